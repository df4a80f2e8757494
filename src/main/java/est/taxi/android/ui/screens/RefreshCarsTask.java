/*
 * Every 10 s, requests city map data and a taxi service cars update for the stored city and the
 * current pickup point, then reposts itself. The repost sits outside the try, so a failed request
 * is reported without stopping the loop. Only removing the callbacks ends it.
 */
package est.taxi.android.ui.screens;

import est.taxi.android.App;
import est.taxi.android.network.NetworkIntents;
import est.taxi.android.utils.AnalyticsTracker;
import est.taxi.android.utils.AppHelper;

class RefreshCarsTask implements Runnable {
    final CarsOnMapFragment owner;

    RefreshCarsTask(CarsOnMapFragment owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        try {
            owner.startNetworkService(NetworkIntents.createMapCityInfoIntent(owner.getAct(), ""
                    + App.instance.preferences.getCity().getCityId()));
            owner.startNetworkService(NetworkIntents.createTaxiServiceCarsIntent(owner.getAct(),
                    AppHelper.getPickupLocation(), App.instance.preferences.getCity().getCityId()));
        } catch (Exception e) {
            AnalyticsTracker.trackHandledException(owner.getAct(), e);
        }
        owner.handler.postDelayed(owner.refreshTask, 10000L);
    }
}
