/*
 * Stand-in for the kankan wheel library (no served jar): the members the app calls, in the forms it
 * calls them.
 */
package kankan.wheel.widget.a;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import kankan.wheel.widget.adapters.AbstractWheelTextAdapter;

/**
 * A wheel adapter over an array; items in the disabled range are shown disabled.
 */
public class d<T> extends AbstractWheelTextAdapter {
	private final T[] items;
	private c disabled;

	public d(Context context, T[] items) {
		super(context, NO_RESOURCE, NO_RESOURCE);
		this.items = items;
	}

	/**
	 * Sets the item layout.
	 */
	public void d(int layoutId) {
		itemResourceId = layoutId;
	}

	/**
	 * Sets the id of the item layout's text view.
	 */
	public void e(int textViewId) {
		setItemTextResource(textViewId);
	}

	/**
	 * Sets the disabled range.
	 */
	public void a(c range) {
		disabled = range;
		notifyDataChangedEvent();
	}

	/**
	 * Clears the disabled range.
	 */
	public void c() {
		a(null);
	}

	@Override
	public View getItem(int index, View cachedView, ViewGroup parent) {
		View view = super.getItem(index, cachedView, parent);
		view.setEnabled(disabled == null || !disabled.a(index));
		return view;
	}

	@Override
	public int getItemsCount() {
		return items.length;
	}

	@Override
	protected CharSequence getItemText(int index) {
		return String.valueOf(items[index]);
	}
}
