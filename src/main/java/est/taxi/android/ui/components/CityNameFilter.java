/*
 * Filters a CityListAdapter by case-insensitive city-name prefix. performFiltering builds the
 * match list from the adapter's full snapshot, and publishResults swaps that list into
 * displayedCities and refreshes the view. Android's Filter runs performFiltering on a worker
 * thread and publishResults on the UI thread.
 */
package est.taxi.android.ui.components;

import android.widget.Filter;

import est.taxi.android.json.EstCity;

import java.util.ArrayList;

class CityNameFilter extends Filter {
    final CityListAdapter adapter;
    CityNameFilter(CityListAdapter adapter) { this.adapter = adapter; }

    @Override
    protected FilterResults performFiltering(CharSequence constraint) {
        FilterResults results = new FilterResults();

        ArrayList<EstCity> copy = new ArrayList<EstCity>();

        // The first run snapshots the unfiltered list; without it, narrowing one search would make
        // the next search start from the already filtered rows.
        if (adapter.allCities == null) {
            adapter.allCities = new ArrayList<EstCity>(adapter.displayedCities);
        }

        if (constraint != null && constraint.length() != 0) {

            EstCity city;
            String name;

            // Both sides are lower-cased with the default locale before comparing.
            constraint=(constraint.toString()).toLowerCase();
            for (int i = 0; i < adapter.allCities.size(); i++) {
                city = adapter.allCities.get(i);
                name = city.getCityName();
                name=name.toLowerCase();
                // Only prefixes match: "mi" keeps "Minsk" but not "Smila".
                if (name.startsWith(constraint.toString())) {
                    copy.add(city);
                }
            }

            results.count = copy.size();
            results.values = copy;
        } else {
            // A null or empty query restores the full snapshot, the same list object rather than a
            // copy.
            results.count = adapter.allCities.size();
            results.values = adapter.allCities;
        }

        return results;
    }

    @Override
    protected void publishResults(CharSequence constraint, FilterResults results) {
        adapter.displayedCities = (ArrayList<EstCity>) results.values;
        // A null result becomes an empty list, so getCount never sees null.
        if (adapter.displayedCities == null) adapter.displayedCities = new ArrayList<EstCity>();

        adapter.notifyDataSetChanged();
    }
}
