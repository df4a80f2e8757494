/*
 * Stand-in for the kankan wheel library (no served jar): the members the app calls, in the forms it
 * calls them.
 */
package kankan.wheel.widget.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

/**
 * A wheel adapter over an array; items in the disabled range are shown disabled.
 */
public class ArrayWheelAdapter<T> extends AbstractWheelTextAdapter {
	private final T[] items;
	private ItemRange disabled;

	public ArrayWheelAdapter(Context context, T[] items) {
		super(context, NO_RESOURCE, NO_RESOURCE);
		this.items = items;
	}

	/**
	 * Sets the item layout.
	 */
	public void setItemResource(int layoutId) {
		itemResourceId = layoutId;
	}

	/**
	 * Sets the disabled range.
	 */
	public void setDisabledRange(ItemRange range) {
		disabled = range;
		notifyDataChangedEvent();
	}

	/**
	 * Clears the disabled range.
	 */
	public void clearDisabledRange() {
		setDisabledRange(null);
	}

	@Override
	public View getItem(int index, View cachedView, ViewGroup parent) {
		View view = super.getItem(index, cachedView, parent);
		view.setEnabled(disabled == null || !disabled.contains(index));
		return view;
	}

	@Override
	public int getItemsCount() {
		return items.length;
	}

	@Override
	protected CharSequence getItemText(int index) {
		// No range check here: an index outside the array throws, while the library's adapter
		// returns null.
		return String.valueOf(items[index]);
	}
}
