/*
 * Receives the contacts loaded for the phone invitation screen, appends them to the fragment's
 * list, refreshes the adapter and hides the progress indicator. Contacts are appended, so a second
 * delivery adds to the existing list.
 */
package est.taxi.android.ui.screens;

import est.taxi.android.json.PhoneContact;

import est.taxi.android.utils.contacts.ContactListListener;

import java.util.ArrayList;

class ContactListLoadedHandler implements ContactListListener {

    final PhoneInvitationFragment fragment;

    ContactListLoadedHandler(PhoneInvitationFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onContactsLoaded(ArrayList<PhoneContact> loadedContacts) {
        fragment.contacts.addAll(loadedContacts);
        fragment.contactsAdapter.notifyDataSetChanged();
        fragment.hideProgress();
    }

}
