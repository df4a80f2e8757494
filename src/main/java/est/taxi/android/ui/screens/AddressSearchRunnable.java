package est.taxi.android.ui.screens;

import android.content.Intent;

import est.taxi.android.network.NetworkIntents;

class AddressSearchRunnable implements java.lang.Runnable {
	final FindAddressOnMapParentFragment fragment;

	AddressSearchRunnable(FindAddressOnMapParentFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void run() {
		// Copies the query into lastQuery before use, so the request and later checks see the same
		// text.
		this.fragment.lastQuery = this.fragment.searchQuery;
		Intent intent = NetworkIntents.createFindAddressIntent(this.fragment.getAct(), this.fragment.lastQuery.trim(), this.fragment.getModeIndex());
		this.fragment.startNetworkService(intent);
		// Counted after the service starts; the continue button in FindAddressClickListener acts only
		// while this is zero or results already match the query.
		++this.fragment.pendingSearches;
	}
}
