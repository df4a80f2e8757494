/*
 * Handles a tap on an address search result: it takes the tapped address from the fragment's
 * adapter, sets its settlement name from the fragment's address, and routes by the address type.
 * Types 0, 1, 2 and 5 finish the choice. In mode 11 they go to setFromAddress and the apartment
 * screen opens. In any other mode they are stored as a stop with the settlement id and the menu
 * screen opens. Type 3 opens the house list, and other types do nothing.
 */
package est.taxi.android.ui.screens;

import android.view.View;
import android.widget.AdapterView;

import est.taxi.android.json.PsgrAddr;

class AddressItemClickListener implements AdapterView.OnItemClickListener {
    final AddressSearchFragment fragment;

    AddressItemClickListener(AddressSearchFragment addressSearchFragment) {
        fragment = addressSearchFragment;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View addressView, int addressIdx, long l) {
        if (adapterView == fragment.listView) {
            PsgrAddr addr = fragment.adapter.getAddress(addressIdx);
            // The settlement name is set before the address reaches any service or screen below.
            addr.setSettlementName(fragment.address.getName());
            switch (addr.getType()) {
                case 0:
                case 1:
                case 2:
                case 5:
                    if (fragment.mode == 11) {
                        fragment.getOrderService().setFromAddress(addr, false);
                        fragment.getAct().showApartment(fragment);
                    } else {
                        fragment.getOrderService().setStop(addr, fragment.settlementId);
                        fragment.getAct().showMenuScreen();
                    }
                    break;
                case 3:
                    fragment.getAct().showHouses(fragment.mode, addr, fragment.settlementId, fragment);
                    break;
                default:
                    break;
            }
        }
    }
}
