/*
 * Polling task that requests map info for the device profile's city, ignoring any exception, and
 * reposts itself every 20 seconds. refreshState starts it for statuses 1 and 12 to 14.
 */
package est.taxi.android.ui.screens;

import est.taxi.android.App;
import est.taxi.android.network.NetworkIntents;

class CarUpdateRunnable implements Runnable {
    final OrderStatusFragment fragment;

    CarUpdateRunnable(OrderStatusFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        try {
            fragment.startNetworkService(NetworkIntents.createMapCityInfoIntent(fragment.getAct(), "" + App.instance.preferences.getDeviceProfile().getCityId()));
        } catch (Exception ignored) {
        }
        fragment.handler.postDelayed(this, 20000L);
    }
}
