/*
 * Handles taps on every share button of ReferralFragment, checking in order. An unactivated
 * profile gets a two-button dialog whose first button opens registration through
 * ReferralDialogClickListener. A disconnected app gets a confirm dialog whose
 * ConnectDialogClickListener restarts the app. Otherwise the tapped view picks the channel: email,
 * VK, Facebook and Odnoklassniki send getShareMessage, SMS and Twitter send getReferralInfo, and
 * QR sends the invite URL.
 */
package est.taxi.android.ui.screens;

import android.view.View;

import est.taxi.android.App;

import star.taxi.android.R;

import est.taxi.android.utils.DialogUtil;

class ReferralClickListener implements View.OnClickListener {
    final ReferralFragment fragment;

    ReferralClickListener(ReferralFragment fragment)
    {
    	this.fragment = fragment;
    }

	@Override
	public void onClick(View v) {
		if (!App.instance.preferences.isDeviceProfileActivated()) {
			// The second button gets a null listener.
			fragment.getAct().showTwoButtonDialog(App.instance.getString(R.string.rn_forbid_func), App.instance.getString(R.string.rn_register), new ReferralDialogClickListener(this), App.instance.getString(R.string.rn_continue_look), null,
					2);
		} else if (!App.instance.appSettings.isConnected()) {
			DialogUtil.showConfirmDialog(fragment.getAct(), App.instance.getString(R.string.rn_ask_connect), true, new ConnectDialogClickListener(this));
		} else {
			// Views are matched by reference, so v must be one of the button instances that
			// createView stored in the fragment.
			if (v == fragment.shareLetterButton) {
				fragment.getAct().showEmailInvitation(fragment.getShareMessage(), fragment);
			} else if (v == fragment.shareSmsButton) {
				fragment.getAct().showPhoneInvitation(fragment.getReferralInfo(), fragment);
		    } else if (v == fragment.shareQrButton) {
				// Reads zeroConfig directly. createView sets it whenever the buttons are enabled.
				fragment.getAct().showQrCode(fragment.zeroConfig.getInviteUrl(), fragment);
		    } else if (v == fragment.shareNfcButton) {
				// NFC sharing does nothing
		    } else if (v == fragment.shareVkButton) {
				fragment.getAct().showVkShare(fragment.getShareMessage(), fragment);
		    } else if (v == fragment.shareFacebookButton) {
				fragment.getAct().showFacebookShare(fragment.getShareMessage(), fragment);
		    } else if (v == fragment.shareTwitterButton) {
				fragment.getAct().showTwitterShare(fragment.getReferralInfo(), fragment);
		    } else if (v == fragment.shareOdnoklassnikiButton) {
				fragment.getAct().showOkShare(fragment.getShareMessage(), fragment);
		    }
		}
	}
}
