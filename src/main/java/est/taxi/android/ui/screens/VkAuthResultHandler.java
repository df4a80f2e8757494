/*
 * Applies a VK sign-in result to the share screen. On success it hides the web login area, keeps
 * the auth data on the fragment and saves it to preferences, so later visits skip login; on
 * failure it leaves the screen.
 */
package est.taxi.android.ui.screens;

import android.view.View;

import est.taxi.android.App;
import est.taxi.android.models.VKAuthData;

class VkAuthResultHandler implements VkAuthCallback {

    final VkShareFragment fragment;

    VkAuthResultHandler(VkShareFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onAuthResult(boolean success, VKAuthData authData) {
        if (success) {
            fragment.authArea.setVisibility(View.GONE);

            fragment.authData = authData;

            App.instance.preferences.setVkAuthData(authData);
        } else {
            fragment.goBack();
        }
    }

}
