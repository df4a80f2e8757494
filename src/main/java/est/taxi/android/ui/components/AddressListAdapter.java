/*
 * Reads its three lists as one run of rows in the order given, and getCount and getAddress both
 * follow that order.
 */
package est.taxi.android.ui.components;

import android.content.Context;
import android.widget.Filter;

import est.taxi.android.json.PsgrAddr;

import java.util.ArrayList;

/**
 * The address list of the find-address screen, in PsgrAddrListAdapter's rows: the quick addresses
 * (primary) and the passenger's addresses (secondary), both narrowed by PsgrAddrFilter, then the
 * server's search results.
 */
public class AddressListAdapter extends PsgrAddrListAdapter {

    /**
     * This list starts empty, so counts and lookups work before setQuickAddresses runs. All
     * setters need non-null lists, because getCount reads all three sizes.
     */
    ArrayList<PsgrAddr> primaryAddresses = new ArrayList<PsgrAddr>();
    ArrayList<PsgrAddr> secondaryAddresses;
    ArrayList<PsgrAddr> allPrimaryAddresses;
    ArrayList<PsgrAddr> allSecondaryAddresses;
    private ArrayList<PsgrAddr> searchResults = new ArrayList<PsgrAddr>();

    public AddressListAdapter(Context context, ArrayList<PsgrAddr> addresses) {
        super(context, addresses);
        // The list handed to the superclass is also the secondary list, as the same object.
        secondaryAddresses = addresses;
    }

    /**
     * The list is the caller's and is read as it changes.
     */
    public void setSearchResults(ArrayList<PsgrAddr> searchResults) {
        this.searchResults = searchResults;
    }

    public void setQuickAddresses(ArrayList<PsgrAddr> addresses) {
        primaryAddresses = addresses;
        // Replacing a list sets its matching "all" field back to null.
        allPrimaryAddresses = null;
    }

    public void setAddresses(ArrayList<PsgrAddr> addresses) {
        secondaryAddresses = addresses;
        allSecondaryAddresses = null;
    }

    @Override
    public int getCount() {
        return primaryAddresses.size() + secondaryAddresses.size() + searchResults.size();
    }

    @Override
    public PsgrAddr getAddress(int i) {
        // With 2 quick, 3 own and 4 search rows, index 6 becomes 4 after the quick rows. That is
        // past the 3 own rows, so it reads search result 1. An index at or past getCount throws
        // from the list.
        if (i < primaryAddresses.size()) {
            return primaryAddresses.get(i);
        }
        i -= primaryAddresses.size();
        return i < secondaryAddresses.size() ? secondaryAddresses.get(i) : searchResults.get(i - secondaryAddresses.size());
    }

    @Override
    public Filter getFilter() {
        // Each call builds a new filter over this adapter.
        return new PsgrAddrFilter(this);
    }
}
