/*
 * Scrolls the map container back to its origin, invalidates it and asks the map view to redraw.
 */
package est.taxi.android.ui.screens;

import est.taxi.android.utils.AnalyticsTracker;

class ScrollResetRunnable implements java.lang.Runnable {
	final FindAddressOnMapParentFragment fragment;

	ScrollResetRunnable(FindAddressOnMapParentFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void run() {
		// Any exception here is reported to analytics rather than thrown to whatever posted this
		// runnable.
		try {
			this.fragment.mapContainer.scrollTo(0, 0);
			this.fragment.mapContainer.invalidate();
			this.fragment.mapView.requestRedraw();
		} catch (Exception e) {
			AnalyticsTracker.trackHandledException(this.fragment.getAct(), e);
		}

	}
}
