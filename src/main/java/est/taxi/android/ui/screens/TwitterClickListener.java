/*
 * Dispatches clicks from the share screen's two buttons. Log out signs the provider's session out
 * through the adapter and leaves the screen; send posts the current text. Any other view is
 * ignored.
 */
package est.taxi.android.ui.screens;

import android.view.View;

import org.brickred.socialauth.android.SocialAuthAdapter.Provider;

class TwitterClickListener implements View.OnClickListener {

    final TwitterShareFragment fragment;

    TwitterClickListener(TwitterShareFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        if (view == fragment.logOutButton) {
            fragment.socialAuth.signOut(fragment.getAct(),
                    fragment.provider.toString());
            fragment.goBack();
        } else if (view == fragment.sendButton) {
            fragment.sendPost();
        }
    }

}
