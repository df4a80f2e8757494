/*
 * Stops location tracking and asks the app's network service to stop, off the main thread. It
 * clears locationStarted even when any of those steps fail.
 */
package est.taxi.android;

import android.os.AsyncTask;
import android.util.Log;

import est.taxi.android.network.NetworkIntents;

class StopSocketTask extends AsyncTask<Void, Void, Void> {
	final App app;

	StopSocketTask(App app) {
		this.app = app;
	}

	@Override
	protected Void doInBackground(Void... params) {
		try {
			if (app.locationTracker != null)
				app.locationTracker.stop();
			app.locationStarted = false;
			app.startService(NetworkIntents.createStopServiceIntent(app));
			Log.e("EstApplication", "Stop Scoket Service");
		} catch (Exception ex) {
			// Any failure, including the app already being gone, is only logged, and
			// locationStarted still ends up false.
			Log.w("EstApplication", "It seems application is already killed", ex);
			app.locationStarted = false;
		}

		return null;
	}
}
