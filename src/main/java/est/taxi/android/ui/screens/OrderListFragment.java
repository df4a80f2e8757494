package est.taxi.android.ui.screens;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Toast;

import est.taxi.android.App;
import est.taxi.android.json.HistorycalOrder;
import est.taxi.android.models.BroadcastEvent;
import est.taxi.android.network.NetworkIntents;
import est.taxi.android.ui.components.HistoryListAdapter;
import est.taxi.android.utils.AppHelper;

import java.util.ArrayList;

import star.taxi.android.R;

/**
 * Top-level order history list. It is shown from cached orders and refreshed over the network.
 */
public class OrderListFragment extends BaseFragment {

	ListView orderList;
	HistoryListAdapter orderAdapter;

	public OrderListFragment() {
		super();
	}

	/**
	 * Sends network request:GetHystory,
	 * Sets onItemClickListener and HistoryListAdapter. 
	 */
	@Override
	public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflateWithButtons(inflater, container, R.layout.fr_history_list);

		orderList = (ListView) view.findViewById(R.id.lvOrderList);
		orderAdapter = new HistoryListAdapter(inflater);

		// Cached orders appear at once. A null cache leaves the adapter empty.
		ArrayList<HistorycalOrder> oList = App.instance.appSettings.getHistoryOrders();
		if (oList != null) {
			orderAdapter.setOrders(oList);
		}

		orderList.setCacheColorHint(Color.TRANSPARENT);
		orderList.setAdapter(orderAdapter);
		orderList.setOnItemClickListener(new OrderItemClickListener(this));

		// With nothing cached, fetch 10 orders from the saved offset behind a progress indicator.
		// Otherwise, quietly fetch the 3 newest from offset 0.
		if (orderAdapter.getCount() == 0) {
			// have no orders in state
			showProgress();
			startNetworkService(NetworkIntents.createGetHistoryIntent(getAct(), App.instance.preferences.getDeviceId().trim(), App.instance.appSettings.historyCache.totalCount, 10));
		} else {
			// refresh list
			startNetworkService(NetworkIntents.createGetHistoryIntent(getAct(), App.instance.preferences.getDeviceId().trim(), 0, 3));
		}

		return view;
	}

	@Override
	public void handleEvent(BroadcastEvent event) {
		// Progress is hidden for every event, including those of other types.
		hideProgress();

		if (event.type == 1) {

			if (AppHelper.hasFlag(event)) {
				ArrayList<HistorycalOrder> oList = App.instance.appSettings.getHistoryOrders();
				if (oList != null) {
					orderAdapter.setOrders(oList);
				}
			} else {
				// add Error item to list
				ArrayList<HistorycalOrder> oList = App.instance.appSettings.getHistoryOrders();
				// On failure, an item built with argument 3 is appended to the list from
				// getHistoryOrders, or to a new list when that is null.
				if (oList == null) {
					oList = new ArrayList<HistorycalOrder>();
				}
				oList.add(new HistorycalOrder(3));
				orderAdapter.setOrders(oList);

				if (event.message != null) {
					Toast.makeText(getAct(), event.message, Toast.LENGTH_SHORT).show();
				}
			}
		}
	}

	/* (non-Javadoc)
	 * @see est.taxi.android.ui.screens.BaseFragment#getFlags()
	 */
	@Override
	int getFlags() {
		return BaseFragment.FLAG_TOP_LEVEL;
	}
}
