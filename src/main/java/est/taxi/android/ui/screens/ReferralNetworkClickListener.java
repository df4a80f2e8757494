/*
 * Opens the referrals screen through the activity when ReferralFragment's flMyReffs block is
 * tapped.
 */
package est.taxi.android.ui.screens;

import android.view.View;

class ReferralNetworkClickListener implements View.OnClickListener {
	final ReferralFragment fragment;

	ReferralNetworkClickListener(ReferralFragment f) {
		this.fragment = f;
	}

	@Override
	public void onClick(View v) {
		fragment.getAct().showReferrals(fragment);
	}
}
