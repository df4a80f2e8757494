/*
 * Shows phone contacts as rows with name and phone, and supports text filtering. It keeps two
 * lists: contacts holds the visible rows that count, item and view lookups read, and
 * extendedContacts holds the full set that ContactsFilter searches and republishes into contacts.
 * Added contacts go into the full set only.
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

public class ContactsListAdapter extends ArrayAdapter {

    private LayoutInflater mInflater;
    /**
     * Visible rows; ContactsFilter rewrites its contents on each filter pass.
     */
    ArrayList<PhoneContact> contacts;
    /**
     * Full contact set; stays null until the first add or filter pass copies the visible list.
     */
    ArrayList<PhoneContact> extendedContacts;
    private Filter filter;

    /**
     * Routes ArrayAdapter adds through addContact so they land in the full set.
     */
    @Override
    public void add(Object object) {
        addContact((PhoneContact) object);
    }

    @Override
    public Object getItem(int i) {
     return getContact(i);
    }

    public ContactsListAdapter(Context context, ArrayList<PhoneContact> contacts) {
        super(context, 0, contacts);
        this.contacts = contacts;
        this.mInflater = LayoutInflater.from(context);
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
        // Created once and then reused, so every filter request shares one ContactsFilter.
        if (filter == null) {
            filter = new ContactsFilter(this);
        }
        return filter;
    }

    /**
     * Appends to the full set only; the contact appears among the visible rows after the next
     * filter pass republishes it.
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

        ((CheckBox)v.findViewById(R.id.ad_contact_row_checkbox)).setVisibility(View.GONE);

        // A null or blank name, such as "  ", puts the phone in the name view and hides the second
        // line.
        if (contact.getName() == null || contact.getName().trim().length() <= 0) {
            ((TextView)v.findViewById(R.id.ad_contact_row_phone)).setVisibility(View.GONE);
            ((TextView)v.findViewById(R.id.ad_contact_row_name)).setText(contact.getPhone());
        } else {
            ((TextView)v.findViewById(R.id.ad_contact_row_phone)).setVisibility(View.VISIBLE);
            ((TextView)v.findViewById(R.id.ad_contact_row_name)).setText(contact.getName());
            ((TextView)v.findViewById(R.id.ad_contact_row_phone)).setText(contact.getPhone());
        }
        return v;
    }
}
