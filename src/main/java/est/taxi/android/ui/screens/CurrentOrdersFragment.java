/*
 * Top-level screen listing the orders stored in app settings. The fragment owns one list that the
 * adapter displays. createView, onFragmentShown and flagged type 26 or 27 events refill that list
 * from appSettings and notify the adapter. A tap hands the order to the activity through
 * CurrentOrdersItemClickListener.
 */
package est.taxi.android.ui.screens;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import est.taxi.android.App;
import est.taxi.android.models.BroadcastEvent;
import est.taxi.android.network.socket_requests.PsgrOrder;
import est.taxi.android.ui.components.OrderListAdapter;
import est.taxi.android.utils.AppHelper;

import java.util.ArrayList;

import star.taxi.android.R;

public class CurrentOrdersFragment extends BaseFragment {

	/**
	 * Refilled in place with clear and addAll, so the adapter built on it keeps seeing current
	 * data.
	 */
	private ArrayList<PsgrOrder> orders = new ArrayList<PsgrOrder>();

    ///////////////////////////////////////////////////////////////////////////
	// Click listener
    ///////////////////////////////////////////////////////////////////////////

    private AdapterView.OnItemClickListener itemClickListener =
            new CurrentOrdersItemClickListener(this);

	private ListView ordersList;
	/**
	 * Package-visible so the item click listener can look up the order at a tapped position.
	 */
	OrderListAdapter ordersAdapter;

	@Override
	public void handleEvent(BroadcastEvent event) {
		if (event.type == 26 ||
			event.type == 27) {
			
			// Events without the flag change nothing and leave progress as it was.
			if (AppHelper.hasFlag(event)) {
				orders.clear();
				orders.addAll(App.instance.appSettings.getOrders());
				ordersAdapter.notifyDataSetChanged();
                hideProgress();
				Log.d("CurrentOrdersFragment", "Broadcast received - list updated!");
			}
		}
	}

	@Override
	int getFlags() {
		return FLAG_TOP_LEVEL;
	}
	
	@Override
	public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View res = inflateWithButtons(inflater, container, R.layout.fr_current_orders_list);
		
		ordersList = (ListView) res.findViewById(R.id.fr_current_orders_list_view);
		ordersList.setOnItemClickListener(itemClickListener);
		
        ArrayList<PsgrOrder> curr = App.instance.appSettings.getOrders();
		orders.clear();
		orders.addAll(curr);
		setupAdapter();

		return res;
	}
	
	/**
	 * Must run after ordersList is bound in createView, because the adapter is attached to it.
	 */
	private void setupAdapter() {
		ordersAdapter = new OrderListAdapter(getAct(), orders);
		ordersList.setAdapter(ordersAdapter);
		ordersAdapter.notifyDataSetChanged();
		
	}
	
	@Override
	public void onFragmentShown() {
		super.onFragmentShown();
        // Relies on createView having already built ordersAdapter.
        orders.clear();
        orders.addAll(App.instance.appSettings.getOrders());
		ordersAdapter.notifyDataSetChanged();
	}
}
