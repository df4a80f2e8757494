/*
 * Turns a tapped house into the order's address: the house taken by position from the adapter is
 * applied to a copy of the street address, which is then stored by mode just as the continue
 * button does.
 */
package est.taxi.android.ui.screens;

import android.view.View;
import android.widget.AdapterView;

import est.taxi.android.json.PsgrAddr;
import est.taxi.android.json.PsgrAddrHouse;
import est.taxi.android.utils.AnalyticsTracker;

class HousesItemClickListener implements AdapterView.OnItemClickListener {
	final HousesListFragment fragment;

	HousesItemClickListener(HousesListFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onItemClick(AdapterView<?> v, View itemView, int pos, long id) {
		if(v == this.fragment.housesListView) {
			PsgrAddr address = this.fragment.address.copy();

			try {
				// Any exception from looking up the house or storing the address is reported to
				// analytics, and the screen stays as it is.
				PsgrAddrHouse house = this.fragment.houseAdapter.getHouse(pos);
				address.applyHouse(house);
				// Mode 11 stores the from address and opens the apartment screen, mode 12 stores a
				// stop under returnCode and opens the menu, and other modes do nothing.
				switch(this.fragment.mode) {
				case 11: 
					this.fragment.getOrderService().setFromAddress(address, false);
					this.fragment.getAct().showApartment(this.fragment);
					break;
				case 12: 
					this.fragment.getOrderService().setStop(address, this.fragment.returnCode);
					this.fragment.getAct().showMenuScreen();
				}
			} catch (Exception e) {
				AnalyticsTracker.trackHandledException(this.fragment.getAct(), e);
			}
		}

	}
}
