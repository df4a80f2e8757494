/*
 * Each instance is bound to one pair of city and office ids. A click asks the network service to
 * make that office the default, while the ActivateCertificateFragment shows progress.
 */
package est.taxi.android.ui.screens;

import android.view.View;

import est.taxi.android.network.NetworkIntents;

class SwitchOfficeClickListener implements View.OnClickListener {
	final ActivateCertificateFragment owner;
	final long cityId;
	final long taxiId;

	SwitchOfficeClickListener(ActivateCertificateFragment owner,long cityId,long taxiId) {
		this.owner = owner;
		this.cityId=cityId;
		this.taxiId=taxiId;
	}
	
	@Override
	public void onClick(View v) {
		// Progress is shown before the request starts, so the UI is already busy when the result
		// arrives. The city and office ids are passed through unchanged.
		owner.showProgress();
		owner.startNetworkService(NetworkIntents.createSetDefaultTaxiIntent(owner.getAct(), cityId,taxiId));
	}

}
