/*
 * Orders countries so those marked current come first. The fragment sorts with it before the
 * selected-flag sort, so it only decides the order among countries whose selected flags are equal.
 */
package est.taxi.android.ui.screens;

import est.taxi.android.json.EstCountry;

import java.util.Comparator;

class SecondaryCountryComparator implements Comparator {
    final CountriesListFragment owner;

    SecondaryCountryComparator(CountriesListFragment countriesListFragment) {
        owner = countriesListFragment;
    }

    @Override
    public int compare(Object o1, Object o2) {
        return compareBySecondary((EstCountry) o1, (EstCountry) o2);
    }

    public int compareBySecondary(final EstCountry first, final EstCountry second) {
        // Boolean.compareTo ranks true above false, and comparing second to first reverses that.
        // Two equal flags give 0 and keep their order.
        return Boolean.valueOf(second.isCurrent()).compareTo(first.isCurrent());
    }
}
