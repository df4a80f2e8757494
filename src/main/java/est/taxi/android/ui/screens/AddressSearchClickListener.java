/*
 * Handles clicks on the address search screen. The title area goes back. The continue button wraps
 * the typed street text in a new address with the settlement name and opens the house list for it.
 */
package est.taxi.android.ui.screens;

import android.view.View;

import est.taxi.android.json.PsgrAddr;

class AddressSearchClickListener implements android.view.View.OnClickListener {
    final AddressSearchFragment fragment;

    AddressSearchClickListener(AddressSearchFragment addressSearchFragment) {
        fragment = addressSearchFragment;
    }

    @Override
    public void onClick(View view) {
        if (view == fragment.titleArea) {
            fragment.goBack();
        } else
            if (view == fragment.continueButton
                    && (fragment.pendingRequests <= 0 || fragment.container != null
                    && fragment.container.getPattern().equals(fragment.streetInput.getText().toString()))) {
                // Reached only when no search is pending, or when the last stored result's pattern
                // equals the untrimmed input exactly. So continue does nothing while a search for
                // other text is still running.
                PsgrAddr address = new PsgrAddr();
                address.setStreet(fragment.streetInput.getText().toString());
                address.setSettlementName(fragment.address.getName());
                fragment.getAct().showHouses(fragment.mode, address, fragment.settlementId, fragment);
            }
    }
}
