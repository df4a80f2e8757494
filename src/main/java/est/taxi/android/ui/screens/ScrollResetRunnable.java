package est.taxi.android.ui.screens;

import est.taxi.android.utils.AnalyticsTracker;

class ScrollResetRunnable implements java.lang.Runnable {
	final FindAddressOnMapParentFragment order;

	ScrollResetRunnable(FindAddressOnMapParentFragment fragment) {
		this.order = fragment;
	}

	@Override
	public void run() {
		// Returns the map container to origin and redraws. Any exception is reported to analytics
		// and not rethrown.
		try {
			this.order.mapContainer.scrollTo(0, 0);
			this.order.mapContainer.invalidate();
			this.order.mapView.requestRedraw();
		} catch (Exception e) {
			AnalyticsTracker.trackHandledException(this.order.getAct(), e);
		}

	}
}
