/*
 * Handles the result of the social login dialog for the share screen. On success it hides the auth
 * area and the progress indicator. On error it posts an AuthErrorToast to the fragment's handler.
 * Cancel or back leaves the screen.
 */
package est.taxi.android.ui.screens;

import android.os.Bundle;
import android.view.View;

import org.brickred.socialauth.android.DialogListener;
import org.brickred.socialauth.android.SocialAuthError;

final class TwitterAuthListener implements DialogListener {

    final TwitterShareFragment fragment;

    TwitterAuthListener(TwitterShareFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onComplete(Bundle values) {
        fragment.authArea.setVisibility(View.GONE);
        fragment.hideProgress();
    }

    @Override
    public void onError(SocialAuthError error) {
        fragment.handler.post(new AuthErrorToast(this, error));
    }

    @Override
    public void onCancel() {
        fragment.goBack();
    }

    @Override
    public void onBack() {
        fragment.goBack();
    }

}
