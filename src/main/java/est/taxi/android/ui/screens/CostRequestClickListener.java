package est.taxi.android.ui.screens;

import android.view.View;

import est.taxi.android.network.NetworkIntents;

class CostRequestClickListener implements View.OnClickListener {
	final ActivateCertificateFragment owner;
	final long rangeStart;
	final long rangeEnd;

	CostRequestClickListener(ActivateCertificateFragment owner,long rangeStart,long rangeEnd) {
		this.owner = owner;
		this.rangeStart=rangeStart;
		this.rangeEnd=rangeEnd;
	}
	
	@Override
	public void onClick(View v) {
		// Progress is shown before the request starts, so the UI is already busy when the result
		// arrives. The range bounds are passed through unchanged.
		owner.showProgress();
		owner.startNetworkService(NetworkIntents.createSetDefaultTaxiIntent(owner.getAct(), rangeStart,rangeEnd));
	}

}
