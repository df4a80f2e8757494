/*
 * Comparator that places cities flagged current ahead of the others; it compares the flags in
 * reverse order so that true sorts first.
 */
package est.taxi.android.ui.screens;

import est.taxi.android.json.EstCity;

import java.util.Comparator;

class CityComparator implements Comparator {
    final CityListFragment owner;

    CityComparator(CityListFragment cityListFragment) {
        owner = cityListFragment;
    }

    @Override
    public int compare(Object o1, Object o2) {
        return this.compareByFlag((EstCity) o1, (EstCity) o2);
    }

    public int compareByFlag(EstCity first, EstCity second) {

        // Example: if first is not current and second is, TRUE.compareTo(false) is 1, so first
        // goes after second.
        return Boolean.valueOf(second.isCurrent()).compareTo(first.isCurrent());

    }
}
