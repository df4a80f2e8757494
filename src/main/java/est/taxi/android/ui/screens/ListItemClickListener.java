/*
 * Handles taps in the owner fragment's address list: types 0, 1, 2 and 5 are applied at once, as
 * the pickup in mode 11 or as the stop at currentIndex otherwise, type 3 goes to showHouses and
 * type 4 to showAddressEdit; other types are ignored.
 */
package est.taxi.android.ui.screens;

import android.view.View;
import android.widget.AdapterView;

import est.taxi.android.json.PsgrAddr;

class ListItemClickListener implements AdapterView.OnItemClickListener {
	final FindAddressOnMapParentFragment owner;

	ListItemClickListener(FindAddressOnMapParentFragment owner) {
		this.owner = owner;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (parent == owner.addressList) {
			// With a footer added, getAdapter returns the wrapping adapter, so a tap on the
			// progress footer yields null and is ignored.
			PsgrAddr addr = (PsgrAddr) owner.addressList.getAdapter().getItem(position);
			if (addr != null)
				switch (addr.getType()) {
				case 0:
				case 1:
				case 2:
				case 5:
					if (owner.mode == 11) {
						owner.getOrderService().setFromAddress(addr, false);
						owner.getAct().showApartment(owner);
					} else {
						owner.getOrderService().setStop(addr, owner.currentIndex);
						owner.getAct().selectMenuItem(1);
					}
					break;
				case 3:
					owner.getAct().showHouses(owner.mode, addr, owner.currentIndex, owner);
					break;
				case 4:
					owner.getAct().showAddressEdit(owner.mode, addr, owner.currentIndex, owner);
					break;
				}
		}
	}
}
