/*
 * Opens the detail screen for a tapped history row, only when the item's getPosition() is 0; rows
 * with any other value do nothing.
 */
package est.taxi.android.ui.screens;

import android.view.View;
import android.widget.AdapterView;

import est.taxi.android.json.HistorycalOrder;

class OrderItemClickListener implements AdapterView.OnItemClickListener {

	final OrderListFragment olFragment;

	/**
	 * @param olFragment the OrderListFragment parent Fragment
	 */
	OrderItemClickListener(OrderListFragment olFragment) {
		this.olFragment = olFragment;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// request for details
		HistorycalOrder item = (HistorycalOrder) olFragment.orderAdapter.getItem(position);
		if (item.getPosition() == 0) {
			olFragment.getAct().showHistoryOrder(item, olFragment);
		}
	}
}
