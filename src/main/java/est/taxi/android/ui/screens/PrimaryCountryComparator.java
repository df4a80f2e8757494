/*
 * Orders countries so selected ones come first, by comparing the flags in reverse.
 * CountriesListFragment applies it after the current-flag sort, which makes it the primary key.
 */
package est.taxi.android.ui.screens;

import est.taxi.android.json.EstCountry;

import java.util.Comparator;

class PrimaryCountryComparator implements Comparator {
    final CountriesListFragment owner;

    PrimaryCountryComparator(CountriesListFragment countriesListFragment) {
        owner = countriesListFragment;
    }

    @Override
    public int compare(Object o1, Object o2) {
        return this.compareByPrimary((EstCountry) o1, (EstCountry) o2);
    }

    public int compareByPrimary(EstCountry first, EstCountry second) {

        // Example: if first is selected and second is not, FALSE.compareTo(true) is -1, so first
        // stays ahead. Equal flags give 0.
        return Boolean.valueOf(second.isSelected()).compareTo(first.isSelected());

    }
}
