/*
 * Calls sendInvitation on the stored fragment, so the SMS or e-mail version runs according to the
 * fragment's actual class.
 */
package est.taxi.android.ui.screens;

import android.view.View;

/**
 * Sends the invitation of an SMS or e-mail invitation screen.
 */
class InvitationSendClickListener implements View.OnClickListener {
    final PhoneInvitationFragment fragment;

    InvitationSendClickListener(PhoneInvitationFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.sendInvitation();
    }
}
