/*
 * Orders cities so that selected ones come first; CityListFragment uses it as the second, stable
 * sort after priority order.
 */
package est.taxi.android.ui.screens;

import est.taxi.android.json.EstCity;

import java.util.Comparator;

class SelectedFirstComparator implements Comparator {

    final CityListFragment fragment;

    SelectedFirstComparator(CityListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public int compare(Object o1, Object o2) {
        return compareSelected((EstCity)o1, (EstCity)o2);
    }

    public int compareSelected(EstCity one, EstCity another) {
        // Arguments are swapped so true sorts before false: a selected one against an unselected
        // another gives -1, so one comes first.
        return Boolean.valueOf(another.isSelected()).compareTo(Boolean.valueOf(one.isSelected()));
    }
}
