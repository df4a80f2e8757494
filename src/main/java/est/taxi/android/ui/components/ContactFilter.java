/*
 * Filters an invitation adapter's contacts by typed text. performFiltering runs off the main
 * thread and publishResults runs on it. performFiltering first keeps a full copy of the adapter's
 * contacts in extendedContacts, then matches each contact against the constraint. publishResults
 * replaces the adapter's contacts with the result, so after a narrowing search extendedContacts
 * holds the only full list. A null or empty constraint publishes the full copy again.
 */
package est.taxi.android.ui.components;

import android.widget.Filter;

import est.taxi.android.json.PhoneContact;

import java.util.ArrayList;

class ContactFilter extends Filter {

    final InvitationsContactsListAdapter adapter;

    ContactFilter(InvitationsContactsListAdapter adapter) {
        super();
        this.adapter = adapter;
    }

    @Override
    protected FilterResults performFiltering(CharSequence constraint) {
        FilterResults filterResults = new FilterResults();
        final ArrayList<PhoneContact> tempList = new ArrayList<PhoneContact>();
        // The copy is rebuilt when it is missing or when contacts has grown larger than it, so
        // contacts added after an earlier search are picked up; a shorter, filtered contacts list
        // never overwrites it.
        if (adapter.extendedContacts == null || adapter.extendedContacts.size() < adapter.contacts.size()) {
            adapter.extendedContacts = new ArrayList<PhoneContact>(adapter.contacts);
        }
        if (constraint != null
                && constraint.length() != 0) {
            // The text is trimmed and lower-cased once, and each field is trimmed and lower-cased
            // below, so " ann" matches a name "ANNA".
            CharSequence filterSequence = constraint.toString().trim().toLowerCase();
            for (int i = 0; i < adapter.extendedContacts.size(); i++) {
                PhoneContact contact = adapter.extendedContacts.get(i);
                // A contact matches when its phone, email or name contains the text anywhere; a
                // null field counts as no match instead of failing.
                if (
                        (
                                (contact.getPhone() != null) &&
                                        (contact.getPhone().trim().toLowerCase().contains(filterSequence.toString()))
                        ) ||
                                (
                                        (contact.getEmail() != null) &&
                                                (contact.getEmail().trim().toLowerCase().contains(filterSequence.toString()))
                                ) ||
                                (
                                        (contact.getName() != null) &&
                                                (contact.getName().trim().toLowerCase().contains(filterSequence.toString()))
                                )
                ) {
                    tempList.add(contact);
                }
            }
            filterResults.count = tempList.size();
            filterResults.values = tempList;
        } else {
            filterResults.count = adapter.extendedContacts.size();
            filterResults.values = adapter.extendedContacts;
        }

        return filterResults;
    }

    @Override
    protected void publishResults(CharSequence arg0, FilterResults filterResults) {
        // A null result falls back to an empty list, so getCount on the adapter never meets null.
        adapter.contacts = (ArrayList<PhoneContact>) filterResults.values;
        if (adapter.contacts == null) {
            adapter.contacts = new ArrayList<PhoneContact>();
        }
        adapter.notifyDataSetChanged();
    }
}
