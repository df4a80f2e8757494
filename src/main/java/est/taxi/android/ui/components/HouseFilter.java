/*
 * Filters a house-number adapter by substring. On first use it saves the full list into allHouses,
 * and it publishes each result into the adapter's houses list. Both sides are trimmed and
 * lower-cased, so "12a" matches a house " 12A". A null or empty constraint republishes the full
 * list. The saved copy is never refreshed after the first run.
 */
package est.taxi.android.ui.components;

import android.widget.Filter;

import est.taxi.android.json.PsgrAddrHouse;

import java.util.ArrayList;

class HouseFilter extends Filter {

    final HouseListAdapter adapter;

    HouseFilter(HouseListAdapter adapter) {
        super();
        this.adapter = adapter;
    }

    @Override
    protected FilterResults performFiltering(CharSequence constraint) {
        FilterResults filterResults = new FilterResults();
        final ArrayList<PsgrAddrHouse> tempList = new ArrayList<PsgrAddrHouse>();
        if (adapter.allHouses == null) {
            adapter.allHouses = new ArrayList<PsgrAddrHouse>(adapter.houses);
        }
        if (constraint != null
                && constraint.length() != 0) {
            CharSequence filterSequence = constraint.toString().trim().toLowerCase();
            for (int i = 0; i < adapter.allHouses.size(); i++) {
                PsgrAddrHouse house = adapter.allHouses.get(i);
                // Each house value must be non-null, because it is trimmed without a check.
                if (house.getHouse().trim().toLowerCase().contains(filterSequence.toString().trim().toLowerCase())) {
                    tempList.add(house);
                }
            }
            filterResults.count = tempList.size();
            filterResults.values = tempList;
        } else {
            filterResults.count = adapter.allHouses.size();
            filterResults.values = adapter.allHouses;
        }

        return filterResults;
    }

    @Override
    protected void publishResults(CharSequence arg0, FilterResults filterResults) {
        // A null result becomes an empty list, so getCount on the adapter can always call size.
        adapter.houses = (ArrayList<PsgrAddrHouse>) filterResults.values;
        if (adapter.houses == null) {
            adapter.houses = new ArrayList<PsgrAddrHouse>();
        }
        adapter.notifyDataSetChanged();
    }
}
