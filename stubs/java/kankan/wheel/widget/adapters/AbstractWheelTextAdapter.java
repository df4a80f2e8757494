/*
 * Stand-in for the kankan wheel library (no served jar): the members the app calls.
 */
package kankan.wheel.widget.adapters;

import android.content.Context;
import android.database.DataSetObservable;
import android.database.DataSetObserver;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Gives a wheel its item views: the item layout (or a plain TextView) with the item's text in its
 * text view (or the item view itself).
 */
public abstract class AbstractWheelTextAdapter {
	public static final int NO_RESOURCE = 0;

	protected Context context;
	protected int itemResourceId;
	protected int itemTextResourceId;
	private final DataSetObservable observers = new DataSetObservable();

	protected AbstractWheelTextAdapter(Context context, int itemResource, int itemTextResource) {
		this.context = context;
		itemResourceId = itemResource;
		itemTextResourceId = itemTextResource;
	}

	public void setItemTextResource(int itemTextResourceId) {
		this.itemTextResourceId = itemTextResourceId;
	}

	public abstract int getItemsCount();

	protected abstract CharSequence getItemText(int index);

	/**
	 * Unlike the kankan library's getItem, which returns null for an index outside 0 to
	 * getItemsCount() - 1, this stub has no range check, so such an index reaches getItemText.
	 */
	public View getItem(int index, View cachedView, ViewGroup parent) {
		View view = cachedView;
		if (view == null) {
			view = itemResourceId == NO_RESOURCE ? new TextView(context)
					: LayoutInflater.from(context).inflate(itemResourceId, parent, false);
		}
		TextView text = (TextView) (itemTextResourceId == NO_RESOURCE ? view : view.findViewById(itemTextResourceId));
		text.setText(getItemText(index));
		return view;
	}

	public void notifyDataChangedEvent() {
		observers.notifyChanged();
	}

	public void registerDataSetObserver(DataSetObserver observer) {
		observers.registerObserver(observer);
	}

	public void unregisterDataSetObserver(DataSetObserver observer) {
		observers.unregisterObserver(observer);
	}
}
