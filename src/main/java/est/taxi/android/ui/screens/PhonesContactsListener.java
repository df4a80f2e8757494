/*
 * Receives the loaded contacts, appends them to the fragment's shared list, refreshes the adapter
 * that wraps that list and hides the progress frame shown when loading began.
 */
package est.taxi.android.ui.screens;

import est.taxi.android.json.PhoneContact;
import est.taxi.android.utils.contacts.ContactListListener;

import java.util.ArrayList;

class PhonesContactsListener implements ContactListListener {
	final PhonesListFragment fragment;

	PhonesContactsListener(PhonesListFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onContactsLoaded(ArrayList<PhoneContact> contacts) {
		this.fragment.contacts.addAll(contacts);
		this.fragment.contactAdapter.notifyDataSetChanged();
		this.fragment.hideProgress();
	}
}
