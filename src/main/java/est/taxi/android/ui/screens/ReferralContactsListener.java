/*
 * When contacts finish loading, appends them all to ReferralsFragment.contacts. It then passes
 * that same list to the adapter again so the adapter can refresh.
 */
package est.taxi.android.ui.screens;

import est.taxi.android.json.PhoneContact;
import est.taxi.android.utils.contacts.ContactListListener;

import java.util.ArrayList;

/**
 * Hands the loaded phone contacts to the referral list, which names referrals by them.
 */
class ReferralContactsListener implements ContactListListener {

    final ReferralsFragment fragment;

    ReferralContactsListener(ReferralsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onContactsLoaded(ArrayList<PhoneContact> loadedContacts) {
        fragment.contacts.addAll(loadedContacts);
        fragment.referralsAdapter.setContacts(fragment.contacts);
    }
}
