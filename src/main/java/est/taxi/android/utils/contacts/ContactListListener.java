/*
 * Callback that gets the contact list once a load has finished.
 */
package est.taxi.android.utils.contacts;

import est.taxi.android.json.PhoneContact;

import java.util.ArrayList;

public interface ContactListListener {
    void onContactsLoaded(ArrayList<PhoneContact> contacts);
}
