/*
 * Listener interface with separate no-argument hooks for opening and closing.
 */
package est.taxi.android.ui.views;

public interface OpenCloseListener {
	public void onOpen();
	public void onClose();
}
