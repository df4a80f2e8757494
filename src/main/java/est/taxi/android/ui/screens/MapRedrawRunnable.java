/*
 * Runs 200 ms after setupMap. It scrolls the map container back from its offset start to (0, 0),
 * invalidates it and redraws the map, and any exception is only reported.
 */
package est.taxi.android.ui.screens;

import est.taxi.android.utils.AnalyticsTracker;

class MapRedrawRunnable implements Runnable {
	
	final MapFragment fragment;

    MapRedrawRunnable(MapFragment fragment)
    {
    	this.fragment = fragment;
    }

	@Override
	public void run() {
		try {
			fragment.mapContainer.scrollTo(0, 0);
			fragment.mapContainer.invalidate();
			fragment.mapView.requestRedraw();
		} catch (Exception e) {
			AnalyticsTracker.trackHandledException(fragment.getAct(), e);
		}
	}
}
