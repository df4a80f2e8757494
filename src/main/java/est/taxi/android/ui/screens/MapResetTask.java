/*
 * Posted 200 ms into showMap, it scrolls the map container back to 0,0 and redraws. Any exception,
 * such as a map view already cleared by a hide, is reported instead of thrown.
 */
package est.taxi.android.ui.screens;

import est.taxi.android.utils.AnalyticsTracker;

class MapResetTask implements Runnable {
    final CarsOnMapFragment owner;

    MapResetTask(CarsOnMapFragment owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        try {
            owner.mapContainer.scrollTo(0, 0);
            owner.mapContainer.invalidate();
            owner.mapView.requestRedraw();
        } catch (Exception e) {
            AnalyticsTracker.trackHandledException(owner.getAct(), e);
        }
    }
}
