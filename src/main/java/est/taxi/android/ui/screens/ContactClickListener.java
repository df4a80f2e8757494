/*
 * Toggles the primary flag of a tapped contact in the phone invitation list and notifies the
 * adapter so the row redraws. Taps from any list other than the fragment's listView are ignored,
 * and a second tap on the same contact toggles it back.
 */
package est.taxi.android.ui.screens;

import android.view.View;
import android.widget.AdapterView;

import est.taxi.android.json.PhoneContact;

class ContactClickListener implements AdapterView.OnItemClickListener {

    final PhoneInvitationFragment fragment;

    ContactClickListener(PhoneInvitationFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (parent == fragment.listView) {
            final PhoneContact contact = fragment.contactsAdapter.getContact(position);
            contact.setPrimary(!contact.isPrimary());
            fragment.contactsAdapter.notifyDataSetChanged();
        }
    }

}
