/*
 * Runs after the search delay. It sends a find-address request for the trimmed input, the search
 * mode and the settlement address id, then raises pendingRequests so
 * AddressSearchFragment.handleEvent can count replies.
 */
package est.taxi.android.ui.screens;

import est.taxi.android.network.NetworkIntents;

class AddressSearchTask implements Runnable {
    final AddressSearchFragment fragment;

    AddressSearchTask(AddressSearchFragment addressSearchFragment) {
        fragment = addressSearchFragment;
    }

    @Override
    public void run() {
        fragment.startNetworkService(NetworkIntents.createFindAddressIntent(fragment.getAct(), fragment.streetInput.getText().toString().trim(), fragment.getSearchMode(), fragment.address.getId()));
        fragment.pendingRequests++;
    }
}
