package est.taxi.android.ui.screens;

/**
 * Wraps refreshRoute so it can be passed wherever a Runnable is accepted.
 */
class RefreshRunnable implements java.lang.Runnable {
	final FindAddressOnMapParentFragment order;

	RefreshRunnable(FindAddressOnMapParentFragment fragment) {
		this.order = fragment;
	}

	@Override
	public void run() {
		this.order.refreshRoute();
		// Like the other map screens, the cover over the new map fades out 400 ms after setupMap.
		this.order.hideForegroundAnimated();
	}
}
