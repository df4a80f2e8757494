/*
 * Load callback for EmailInvitationFragment. It appends qualifying contacts to the fragment's
 * contacts list, then refreshes the adapter that shows that list and removes the progress shown
 * when loading began.
 */
package est.taxi.android.ui.screens;

import est.taxi.android.json.PhoneContact;
import est.taxi.android.utils.contacts.ContactListListener;

import java.util.ArrayList;

/**
 * Lists only the loaded contacts that have an e-mail address.
 */
class EmailContactsLoadedHandler implements ContactListListener {

    final EmailInvitationFragment fragment;

    EmailContactsLoadedHandler(EmailInvitationFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onContactsLoaded(ArrayList<PhoneContact> loadedContacts) {
        for (PhoneContact contact : loadedContacts) {
            // A null e-mail is skipped, and so is an empty or blank one; for example "  " trims to
            // length 0.
            if (contact.getEmail() != null && contact.getEmail().trim().length() > 0) {
                fragment.contacts.add(contact);
            }
        }
        fragment.contactsAdapter.notifyDataSetChanged();
        fragment.hideProgress();
    }
}
