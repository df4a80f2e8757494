package est.taxi.android.ui.screens;

import android.content.Intent;

import est.taxi.android.network.NetworkIntents;

class AddressSearchRunnable implements java.lang.Runnable {
	final FindAddressOnMapParentFragment order;

	AddressSearchRunnable(FindAddressOnMapParentFragment fragment) {
		this.order = fragment;
	}

	@Override
	public void run() {
		// Copies the query into lastQuery before use, so the request and later checks see the same
		// text.
		this.order.lastQuery = this.order.searchQuery;
		Intent intent = NetworkIntents.createFindAddressIntent(this.order.getAct(), this.order.lastQuery.trim(), this.order.getModeIndex());
		this.order.startNetworkService(intent);
		// Counted after the service starts; the continue button in OrderClickListener acts only
		// while this is zero or results already match the query.
		++this.order.pendingSearches;
	}
}
