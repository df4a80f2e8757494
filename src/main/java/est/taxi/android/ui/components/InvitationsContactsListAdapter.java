/*
 * Shows phone contacts with check boxes for choosing invitees. Each row shows the name and either
 * the email or the phone, depending on the mode given at construction. Visible rows are kept in
 * contacts and the full set in extendedContacts. Filtering is handed to a ContactFilter that is
 * created on first request.
 */
package est.taxi.android.ui.components;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.Filter;
import android.widget.TextView;

import est.taxi.android.json.PhoneContact;

import java.util.ArrayList;

import star.taxi.android.R;

public class InvitationsContactsListAdapter extends ArrayAdapter {

    private LayoutInflater mInflater;
    /**
     * Visible rows, read by the count, item and view lookups.
     */
    ArrayList<PhoneContact> contacts;
    /**
     * Full contact set; created from the visible list on the first add.
     */
    ArrayList<PhoneContact> extendedContacts;
    private Filter filter;
    /**
     * Chooses which contact field fills the data line; it must be non-null because getView
     * switches on it.
     */
    private InvitationsContactsListAdapter.AdapterMode mode;

    @Override
    public void add(Object object) {
        addContact((PhoneContact) object);
    }

    @Override
    public Object getItem(int i) {
     return getContact(i);
    }

    public InvitationsContactsListAdapter(Context context, ArrayList<PhoneContact> contacts,
            InvitationsContactsListAdapter.AdapterMode mode) {
        super(context, 0, contacts);
        this.contacts = contacts;
        this.mInflater = LayoutInflater.from(context);
        this.mode = mode;
    }

    @Override
    public int getCount() {
        return contacts.size();
    }

    public PhoneContact getContact(int i) {
        return contacts.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public Filter getFilter() {
        if (filter == null) {
            filter = new ContactFilter(this);
        }
        return filter;
    }

    /**
     * Appends only to the full set; the visible list is not changed here.
     */
    public void addContact(PhoneContact contact) {
        if (extendedContacts == null) {
            extendedContacts = new ArrayList<PhoneContact>(contacts);
        }
        extendedContacts.add(contact);
        notifyDataSetChanged();
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        View v;
        if (view == null) {
            v = mInflater.inflate(R.layout.ad_contact_row, viewGroup, false);
        } else {
            v = view;
        }

        final PhoneContact contact = getContact(i);

        ((CheckBox)v.findViewById(R.id.ad_contact_row_checkbox)).setVisibility(View.VISIBLE);
        ((CheckBox)v.findViewById(R.id.ad_contact_row_checkbox)).setChecked(contact.isChecked());

        String dataString = "";

        // EMAIL shows getEmail() and PHONE shows getPhone(); dataString starts out empty.
        switch (mode) {
            case EMAIL:
                dataString = contact.getEmail();
                break;
            case PHONE:
                dataString = contact.getPhone();
                break;
        }

        // With a blank name the data string takes the name view and the second line is hidden; in
        // EMAIL mode such a row shows only the address.
        if (contact.getName() == null || contact.getName().trim().length() <= 0) {
            ((TextView)v.findViewById(R.id.ad_contact_row_phone)).setVisibility(View.GONE);
            ((TextView)v.findViewById(R.id.ad_contact_row_name)).setText(dataString);
        } else {
            ((TextView)v.findViewById(R.id.ad_contact_row_phone)).setVisibility(View.VISIBLE);
            ((TextView)v.findViewById(R.id.ad_contact_row_name)).setText(contact.getName());
            ((TextView)v.findViewById(R.id.ad_contact_row_phone)).setText(dataString);
        }
        return v;
    }

    /**
     * Selects whether rows show email addresses or phone numbers.
     */
    public enum AdapterMode {
        EMAIL, PHONE;

    }
}
