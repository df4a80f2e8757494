package est.taxi.android.ui.screens;

/**
 * Wraps refreshRoute so it can be passed wherever a Runnable is accepted.
 */
class RefreshRunnable implements java.lang.Runnable {
	final FindAddressOnMapParentFragment fragment;

	RefreshRunnable(FindAddressOnMapParentFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void run() {
		this.fragment.refreshRoute();
		// Like the other map screens, the cover over the new map fades out 400 ms after setupMap.
		this.fragment.hideForegroundAnimated();
	}
}
