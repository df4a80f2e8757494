/*
 * Filters a ContactsListAdapter's visible contacts against its full snapshot. Filtering builds the
 * match list from extendedContacts. Publishing refills the adapter's contacts list with the result
 * and notifies the adapter.
 */
package est.taxi.android.ui.components;

import android.widget.Filter;

import est.taxi.android.json.PhoneContact;

import java.util.ArrayList;

class ContactsFilter extends Filter {
    final ContactsListAdapter owner;

    ContactsFilter(ContactsListAdapter owner_) {
        this.owner = owner_;
    }

    @Override
    protected FilterResults performFiltering(CharSequence constraint) {
        FilterResults results = new FilterResults();
        ArrayList<PhoneContact> values = new ArrayList<PhoneContact>();
        // The snapshot is rebuilt from the visible list when it is missing or smaller, so the
        // first filter pass captures every contact shown.
        if (owner.extendedContacts == null || owner.extendedContacts.size() < owner.contacts.size()) {
            owner.extendedContacts = new ArrayList<PhoneContact>(owner.contacts);
        }
        
        if (constraint != null && constraint.length() != 0) {
            constraint = constraint.toString().toLowerCase();
            for (int i = 0; i < owner.extendedContacts.size(); i++) {
                PhoneContact contact = owner.extendedContacts.get(i);
                // Names match by prefix and phones by substring, both ignoring case: "an" matches
                // the name "Anna", and "12" matches the phone "+3712345". A null name only skips
                // the name test; the phone must be non-null.
                if ((contact.getName() != null && contact.getName().toLowerCase().startsWith(constraint.toString()))
                        || (contact.getPhone().toLowerCase().contains(constraint.toString()))) {
                    values.add(contact);
                }
            }
            results.count = values.size();
            results.values = values;
            
        } else {
            // A null or empty constraint returns the whole snapshot list itself.
            results.count = owner.extendedContacts.size();
            results.values = owner.extendedContacts;
        }
        return results;
    }

    @SuppressWarnings("unchecked")
    @Override
    protected void publishResults(CharSequence constraint, FilterResults results) {
        // Clears and refills the adapter's existing list in place rather than swapping in a new
        // list object.
        owner.contacts.clear();

        if (results != null && results.values != null) {
            owner.contacts.addAll((ArrayList<PhoneContact>) results.values);
        }

        if (owner.contacts == null) {
            owner.contacts = new ArrayList<PhoneContact>();
        }
        owner.notifyDataSetChanged();

    }
}
