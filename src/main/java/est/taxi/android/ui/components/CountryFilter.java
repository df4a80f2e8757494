/*
 * Narrows a country adapter's list to names that begin with the typed text. On its first run it
 * keeps the unfiltered list in allCountries, then publishes each result into displayedCountries. A
 * null or empty constraint republishes the full list. The full copy is taken once and is not
 * refreshed on later runs.
 */
package est.taxi.android.ui.components;

import android.widget.Filter;

import est.taxi.android.json.EstCountry;

import java.util.ArrayList;

class CountryFilter extends Filter {

    final CountryListAdapter adapter;

    CountryFilter(CountryListAdapter adapter) {
        super();
        this.adapter = adapter;
    }

    @Override
    protected FilterResults performFiltering(CharSequence constraint) {
        FilterResults filterResults = new FilterResults();
        final ArrayList<EstCountry> tempList = new ArrayList<EstCountry>();
        if (adapter.allCountries == null) {
            adapter.allCountries = new ArrayList<EstCountry>(adapter.displayedCountries);
        }
        if (constraint != null
                && constraint.length() != 0) {
            // The text is lower-cased but not trimmed and is matched with startsWith, so "ge"
            // matches "Georgia" but not "Argentina", and " ge" with a leading space matches
            // nothing.
            CharSequence filterSequence = constraint.toString().toLowerCase();
            for (int i = 0; i < adapter.allCountries.size(); i++) {
                EstCountry country = adapter.allCountries.get(i);
                // Each country name must be non-null, because it is lower-cased without a check.
                if ((country.getCountryName()).toLowerCase().startsWith(filterSequence.toString())) {
                    tempList.add(country);
                }
            }
            filterResults.count = tempList.size();
            filterResults.values = tempList;
        } else {
            filterResults.count = adapter.allCountries.size();
            filterResults.values = adapter.allCountries;
        }

        return filterResults;
    }

    @Override
    protected void publishResults(CharSequence arg0, FilterResults filterResults) {
        adapter.displayedCountries = (ArrayList<EstCountry>) filterResults.values;
        if (adapter.displayedCountries == null) {
            adapter.displayedCountries = new ArrayList<EstCountry>();
        }
        adapter.notifyDataSetChanged();
    }
}
