/*
 * Handles the VK share screen's buttons. Log out clears the stored VK auth data and leaves the
 * screen, so the next visit asks for login again; send starts a post.
 */
package est.taxi.android.ui.screens;

import android.view.View;

import est.taxi.android.App;

class VkClickListener implements View.OnClickListener {

    final VkShareFragment fragment;

    VkClickListener(VkShareFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        if (view == fragment.logOutButton) {
            App.instance.preferences.clearVkAuthData();
            fragment.goBack();
        } else if (view == fragment.sendButton) {
            fragment.sendPost();
        }
    }

}
