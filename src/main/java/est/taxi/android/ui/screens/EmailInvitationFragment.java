/*
 * Reuses PhoneInvitationFragment's contact list and send flow. The constructor changes only the
 * layout, adapter mode and load listener, and sendInvitation is overridden to build a mailto
 * intent in place of an SMS one.
 */
package est.taxi.android.ui.screens;

import android.content.Intent;
import android.net.Uri;

import est.taxi.android.json.PhoneContact;
import est.taxi.android.ui.components.InvitationsContactsListAdapter.AdapterMode;
import est.taxi.android.utils.AnalyticsTracker;

import java.util.ArrayList;

import star.taxi.android.R;

/**
 * Hands the referral invitation and the addresses of the ticked contacts to the platform's mail
 * app: the SMS invitation screen listing the contacts' e-mail addresses.
 */
public class EmailInvitationFragment extends PhoneInvitationFragment {

    public EmailInvitationFragment(String message) {
        super(message);
        // Superclass field initialisers have already run, so these assignments replace those
        // values before createView reads them.
        layoutId = R.layout.fr_email_invitation;
        mode = AdapterMode.EMAIL;
        loadListener = new EmailContactsLoadedHandler(this);
    }

    @Override
    void sendInvitation() {
        ArrayList<PhoneContact> chosen = getChosenContacts();
        // With nothing ticked, the click does nothing and the screen stays open.
        if (chosen.size() == 0) {
            return;
        }
        String[] addresses = new String[chosen.size()];
        for (int i = 0; i < addresses.length; i++) {
            // The address is trimmed here as well, matching the trimmed check that admitted the
            // contact to the list.
            addresses[i] = chosen.get(i).getEmail().trim();
        }
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"));
        intent.putExtra(Intent.EXTRA_EMAIL, addresses);
        intent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.invitation_email_subject));
        intent.putExtra(Intent.EXTRA_TEXT, message);
        getAct().startActivity(intent);
        AnalyticsTracker.trackReferralLinkShared(getAct(), "Email", (long) addresses.length);
        goBack();
    }
}
