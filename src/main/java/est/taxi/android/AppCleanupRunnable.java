package est.taxi.android;

class AppCleanupRunnable implements Runnable {
	final App app;
	
	AppCleanupRunnable(App app) {
		this.app = app;
	}

	@Override
	public void run() {
		// Delegates entirely to App.stopServices, on whichever thread runs this.
		app.stopServices();
	}
}
