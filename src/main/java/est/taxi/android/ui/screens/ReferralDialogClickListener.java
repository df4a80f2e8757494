package est.taxi.android.ui.screens;

import android.view.View;

/**
 * Dialog OnClick listener, starts registration for referrals,
 * if user not registered.  
 *
 */
class ReferralDialogClickListener implements View.OnClickListener {
	final ReferralClickListener rcListener;

	/**
	 * Constructor for ReferralDialogClickListener class
	 * @param listener
	 */
	ReferralDialogClickListener(ReferralClickListener listener) {
		this.rcListener = listener;
	}

	@Override
	public void onClick(View v) {
		// Reached from the dialog shown for an unactivated profile. It opens registration through
		// the hosting activity.
		rcListener.fragment.getAct().openRegistration();
	}
}
