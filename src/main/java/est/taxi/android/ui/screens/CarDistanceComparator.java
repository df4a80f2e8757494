/*
 * Raw Comparator that orders MapCarInfo objects by their stored distance, used to sort the
 * nearest-cars list. compare casts both arguments, so any other element type throws
 * ClassCastException.
 */
package est.taxi.android.ui.screens;

import est.taxi.android.json.MapCarInfo;

import java.util.Comparator;

class CarDistanceComparator implements Comparator {

    final NearestCarsListFragment fragment;

    CarDistanceComparator(NearestCarsListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public int compare(Object o1, Object o2) {
        return compareDistance((MapCarInfo)o1, (MapCarInfo)o2);
    }

    /**
     * Orders cars by ascending distance.
     */
    public int compareDistance(MapCarInfo car1, MapCarInfo car2) {
        // Distances must be updated beforehand. For example, 300 against 1200 gives a negative
        // result, so the nearer car sorts first.
        return Long.valueOf(car1.getDistance()).compareTo(Long.valueOf(car2.getDistance()));
    }
}
