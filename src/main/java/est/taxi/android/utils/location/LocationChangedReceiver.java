/*
 * Broadcast receiver that takes the Location from the KEY_LOCATION_CHANGED extra and saves it in
 * the app's preferences. An intent without that extra is ignored, and so is one that arrives while
 * App.instance is null.
 */
package est.taxi.android.utils.location;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;

import est.taxi.android.App;

/**
 * Receives the fixes of the LocationTracker and stores each as the last location.
 */
public class LocationChangedReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Location location = (Location) intent.getParcelableExtra(LocationManager.KEY_LOCATION_CHANGED);
        if (location != null && App.instance != null)
            App.instance.preferences.setLastLocation(location);
    }
}
