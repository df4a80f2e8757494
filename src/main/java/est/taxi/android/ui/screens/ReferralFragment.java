package est.taxi.android.ui.screens;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import est.taxi.android.App;
import est.taxi.android.json.PsgrBonusInfo;
import est.taxi.android.json.PsgrZeroConfig;
import est.taxi.android.models.BroadcastEvent;
import est.taxi.android.utils.PriceFormatter;

import star.taxi.android.R;

/**
 * Class for sharing zeroconfig information with referral links, SMS, social networks and so on.
 *
 */
public class ReferralFragment extends BaseFragment {

	private TextView networkSizeView;
	LinearLayout shareLetterButton;
	LinearLayout shareSmsButton;
	LinearLayout shareQrButton;
	LinearLayout shareNfcButton;
	LinearLayout shareOdnoklassnikiButton;
	LinearLayout shareVkButton;
	LinearLayout shareFacebookButton;
	LinearLayout shareTwitterButton;
	PsgrZeroConfig zeroConfig;

	/**
	 * One listener serves all eight share buttons and tells them apart by view identity.
	 */
	private View.OnClickListener shareClickListener = new ReferralClickListener(this);

	@Override
	public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflateWithButtons(inflater, container, R.layout.fr_referral_network);

		networkSizeView = (TextView) v.findViewById(R.id.fr_my_referrals_network_size);

		shareLetterButton = (LinearLayout) v.findViewById(R.id.fr_my_referrals_share_via_letter);
		shareLetterButton.setOnClickListener(shareClickListener);

		shareSmsButton = (LinearLayout) v.findViewById(R.id.fr_my_referrals_share_via_sms);
		shareSmsButton.setOnClickListener(shareClickListener);

		shareQrButton = (LinearLayout) v.findViewById(R.id.fr_my_referrals_share_via_qr_code);
		shareQrButton.setOnClickListener(shareClickListener);

		shareNfcButton = (LinearLayout) v.findViewById(R.id.fr_my_referrals_share_via_nfc);
		shareNfcButton.setOnClickListener(shareClickListener);

		shareVkButton = (LinearLayout) v.findViewById(R.id.fr_my_referrals_share_via_vkontakte);
		shareVkButton.setOnClickListener(shareClickListener);

		shareFacebookButton = (LinearLayout) v.findViewById(R.id.fr_my_referrals_share_via_facebook);
		shareFacebookButton.setOnClickListener(shareClickListener);

		shareTwitterButton = (LinearLayout) v.findViewById(R.id.fr_my_referrals_share_via_twitter);
		shareTwitterButton.setOnClickListener(shareClickListener);

		shareOdnoklassnikiButton = (LinearLayout) v.findViewById(R.id.fr_my_referrals_share_via_odnoklassniki);
		shareOdnoklassnikiButton.setOnClickListener(shareClickListener);

		// getBonusInfo must be non-null when the view is created.
		networkSizeView.setText(App.instance.appSettings.getBonusInfo().getFareCount()+"");

		v.findViewById(R.id.flMyReffs).setOnClickListener(new ReferralNetworkClickListener(this));

		// Buttons stay enabled when the profile is not activated or not connected, so a tap
		// reaches ReferralClickListener and prompts the user. Otherwise they are enabled only for
		// an enabled config with a non-blank invite URL.
		if (!App.instance.preferences.isDeviceProfileActivated() || !App.instance.appSettings.isConnected()) {
			// The stored config is filled in place once the app connects, so the buttons share it
			// then.
			this.zeroConfig = App.instance.appSettings.getZeroConfig();
			setShareEnabled(true);
		} else {
			setShareEnabled(false);

			PsgrZeroConfig zeroConfig = App.instance.appSettings.getZeroConfig();
			if (!zeroConfig.isDisabled() && zeroConfig.getInviteUrl() != null && zeroConfig.getInviteUrl().trim().length() > 0) {
				// Stored here too, and left null for a config that shares nothing; while it stays
				// null, getReferralInfo and getReferralCode return an empty string.
				this.zeroConfig = zeroConfig;
				setShareEnabled(true);
			} else {
				setShareEnabled(false);
			}
		}

		return v;
	}

	/**
	 * Enables or disables all sharing buttons at once.  
	 * @param enabled
	 */
	private void setShareEnabled(boolean enabled) {
		shareLetterButton.setEnabled(enabled);
		shareSmsButton.setEnabled(enabled);
		shareQrButton.setEnabled(enabled);
		shareNfcButton.setEnabled(enabled);
		shareVkButton.setEnabled(enabled);
		shareFacebookButton.setEnabled(enabled);
		shareTwitterButton.setEnabled(enabled);
		shareOdnoklassnikiButton.setEnabled(enabled);
	}

	/* (non-Javadoc)
	 * @see est.taxi.android.ui.screens.BaseFragment#getFlags()
	 */
	@Override
	int getFlags() {
		return BaseFragment.FLAG_TOP_LEVEL;
	}

	/**
	 * Method stub.
	 */
	@Override
	public void handleEvent(BroadcastEvent event) {
	}

	/**
	 * Returns referral information with referral link 
	 * @return invite text followed by the referral link
	 */
	final String getReferralInfo() {
		// Invite text, one space, then the invite URL.
		return zeroConfig != null ? zeroConfig.getInviteText() + " " + zeroConfig.getInviteUrl() : "";
	}

	/**
	 * Returns referral information for sharing via social networks
	 * @return referral code with information about bonus invitations
	 */
	final String getShareMessage() {
		// The bonus wording is used only for a positive non-cash bonus, formatted in the country
		// currency. The _address_ and _bonus_ markers in the string resources are replaced
		// literally.
		PsgrBonusInfo bonusInfo = App.instance.appSettings.getBonusInfo();
		String message;
		if (bonusInfo.getNonCashBonus() > 0) {
			String bns = PriceFormatter.formatAmount(App.instance.appSettings.getLocale().getCountryCode(), bonusInfo.getNonCashBonus());
			message = getString(R.string.referral_network_email_text_with_bonus).replace("_address_", this.getReferralCode()).replace("_bonus_", bns);
		} else {
			message = getString(R.string.referral_network_email_text_without_bonus).replace("_address_", this.getReferralCode());
		}
		return message;
	}

	/**
	 * Return referral URL
	 * @return zeroConfig.getInviteUrl()
	 */
	private String getReferralCode() {
		// Returns the invite URL itself, or an empty string without a config.
		return zeroConfig != null ? zeroConfig.getInviteUrl() : "";
	}
}
