/*
 * Self-repeating refresh step. It requests city map info when a city id is set, ignores any
 * exception, and reposts itself 10 s later until MapFragment removes it in onFragmentHidden.
 */
package est.taxi.android.ui.screens;

import est.taxi.android.App;
import est.taxi.android.network.NetworkIntents;

class MapRefreshRunnable implements Runnable {

	final MapFragment fragment;

	MapRefreshRunnable(MapFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void run() {
		try {
			if (App.instance.preferences.getDeviceProfile().getCityId() != 0) {
				fragment.startNetworkService(NetworkIntents.createMapCityInfoIntent(fragment.getAct(), "" + App.instance.preferences.getDeviceProfile().getCityId()));
			}
		} catch (Exception e) {
			// do nothing
		}
		fragment.handler.postDelayed(fragment.refreshTask, 10 * 1000);
	}
}
