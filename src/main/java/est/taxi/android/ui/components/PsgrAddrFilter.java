/*
 * Narrows an address adapter's two address lists by a search string. Each pass first snapshots the
 * owner's visible lists into allPrimaryAddresses and allSecondaryAddresses, then matches against
 * those snapshots. On publish it replaces the owner's primaryAddresses and secondaryAddresses and
 * notifies the owner.
 */
package est.taxi.android.ui.components;

import android.util.SparseArray;
import android.widget.Filter;

import est.taxi.android.json.PsgrAddr;

import java.util.ArrayList;

/**
 * Filters an AddressListAdapter's primary and secondary lists together and passes both back in
 * one SparseArray.
 */
class PsgrAddrFilter extends Filter {
    final AddressListAdapter owner;

    PsgrAddrFilter(AddressListAdapter owner_) {
        this.owner = owner_;
    }

    @Override
    protected FilterResults performFiltering(CharSequence constraint) {
        FilterResults results = new FilterResults();
        ArrayList<PsgrAddr> primary = new ArrayList<PsgrAddr>();
        ArrayList<PsgrAddr> secondary = new ArrayList<PsgrAddr>();
        // Key 0 holds primary matches and key 1 holds secondary matches; publishResults reads the
        // same keys.
        SparseArray<ArrayList<PsgrAddr>> values = new SparseArray<ArrayList<PsgrAddr>>();
        values.put(0, primary);
        values.put(1, secondary);
        results.values = values;

        // Each snapshot is rebuilt from its visible list when it is missing or smaller, so a first
        // pass captures everything shown.
        if (owner.allPrimaryAddresses == null
                || owner.allPrimaryAddresses.size() < owner.primaryAddresses.size()) {
            owner.allPrimaryAddresses = new ArrayList<PsgrAddr>(owner.primaryAddresses);
        }
        
        if (owner.allSecondaryAddresses == null
                || owner.allSecondaryAddresses.size() < owner.secondaryAddresses.size()) {
            owner.allSecondaryAddresses = new ArrayList<PsgrAddr>(owner.secondaryAddresses);
        }

        if (constraint != null && constraint.length() != 0) {
            // Lowercased once; the trim in the tests below also drops edge spaces, so " park "
            // matches the display name "Central Park".
            constraint = constraint.toString().toLowerCase();
            
            for (int i = 0; i < owner.allPrimaryAddresses.size(); i++) {
                PsgrAddr addr = owner.allPrimaryAddresses.get(i);
                // Primary entries match on display name or subtitle by case-insensitive substring;
                // null fields are skipped.
                if ((addr.getDisplayName() != null && addr.getDisplayName().toLowerCase().contains(constraint.toString().trim().toLowerCase()))
                        || (addr.getSubtitle() != null && addr.getSubtitle().trim().toLowerCase().contains(constraint.toString().trim().toLowerCase()))) {
                    primary.add(addr);
                }
            }

            for (int i = 0; i < owner.allSecondaryAddresses.size(); i++) {
                PsgrAddr addr = owner.allSecondaryAddresses.get(i);
                // Secondary entries can also match on getName(), so they are found by a name
                // absent from their display text.
                if ((addr.getDisplayName() != null && addr.getDisplayName().toLowerCase().contains(constraint.toString().trim().toLowerCase()))
                        || (addr.getSubtitle() != null && addr.getSubtitle().trim().toLowerCase().contains(constraint.toString().trim().toLowerCase()))
                        || (addr.getName() != null && addr.getName().trim().toLowerCase().contains(constraint.toString().trim().toLowerCase()))) {
                    secondary.add(addr);
                }
            }
            results.count = owner.allPrimaryAddresses.size() + owner.allSecondaryAddresses.size();
            
        } else {
            results.count = owner.allPrimaryAddresses.size() + owner.allSecondaryAddresses.size();
            // An empty constraint publishes the snapshot lists themselves, so the owner's visible
            // lists become those same objects.
            values.put(0, owner.allPrimaryAddresses);
            values.put(1, owner.allSecondaryAddresses);
            results.values = values;
        }
        return results;
    }

    @SuppressWarnings("unchecked")
    @Override
    protected void publishResults(CharSequence constraint, FilterResults results) {
        SparseArray<ArrayList<PsgrAddr>> values = (SparseArray<ArrayList<PsgrAddr>>) results.values;
        // The owner's lists are replaced by the published ones, not copied into.
        owner.primaryAddresses = values.get(0);
        owner.secondaryAddresses = values.get(1);

        // A missing entry becomes an empty list, so after publishing neither owner list is null.
        if (owner.primaryAddresses == null) {
            owner.primaryAddresses = new ArrayList<PsgrAddr>();
        }
        
        if (owner.secondaryAddresses == null) {
            owner.secondaryAddresses = new ArrayList<PsgrAddr>();
        }
        owner.notifyDataSetChanged();
    }
}
