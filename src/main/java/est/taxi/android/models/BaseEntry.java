/*
 * Holds the fixed title, icon and action of a menu row, plus a selected flag, the only part that
 * can change.
 */
package est.taxi.android.models;

/**
 * An entry of the side menu: its title, icon and the action code of the screen it opens.
 */
public class BaseEntry {

	private final String title;
	private final int iconRes;
	private final int action;
	/**
	 * Starts false; it is the only field that changes after construction.
	 */
	private boolean selected;

	public BaseEntry(String title, int iconRes, int action) {
		this.title = title;
		this.iconRes = iconRes;
		this.action = action;
	}

	public String getTitle() {
		return title;
	}

	public int getIconRes() {
		return iconRes;
	}

	public int getAction() {
		return action;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}
}
