/*
 * Receives the outcome of a status update from the social auth adapter. On success it records a
 * referral-share analytics event under the fragment's network name, shows a short sent message and
 * leaves the screen. On error it shows the error's localized message as a long toast and also
 * leaves.
 */
package est.taxi.android.ui.screens;

import android.widget.Toast;

import org.brickred.socialauth.android.SocialAuthError;
import org.brickred.socialauth.android.SocialAuthListener;

import est.taxi.android.utils.AnalyticsTracker;

import star.taxi.android.R;

final class TwitterPostListener implements SocialAuthListener {

    final TwitterShareFragment fragment;

    TwitterPostListener(TwitterShareFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onExecute(String provider, Object response) {
        onTwitterSuccess(provider, (Integer) response);
    }

    public void onTwitterSuccess(String provider, Integer response) {
        AnalyticsTracker.trackReferralLinkShared(fragment.getAct(), fragment.networkName, null);

        Toast.makeText(fragment.getAct(),
                fragment.getAct().getString(R.string.referral_network_message_sent),
                Toast.LENGTH_SHORT).show();

        fragment.goBack();
    }

    @Override
    public void onError(SocialAuthError error) {
        Toast.makeText(fragment.getAct(), error.getLocalizedMessage(), Toast.LENGTH_LONG)
                .show();

        fragment.goBack();
    }

}
