/*
 * Wraps the system LocationManager around one PendingIntent. start registers the intent with every
 * enabled provider, connect fires it once right away with the newest fix any provider has cached,
 * and stop unregisters it. Because one intent serves every provider, a single removeUpdates clears
 * them all. A missing location permission is logged and swallowed, so start and connect then do
 * nothing.
 */
package est.taxi.android.utils.location;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.util.Log;

/**
 * Location updates from the platform's LocationManager, delivered to a PendingIntent (the app's
 * LocationChangedReceiver) as the KEY_LOCATION_CHANGED extra.
 */
public class LocationTracker {

    /**
     * Each provider is asked for fixes no closer together than 10 s and 10 m.
     */
    private static final long MIN_TIME_MS = 10 * 1000;
    private static final float MIN_DISTANCE_M = 10;

    private final Context context;
    private final PendingIntent intent;
    private final LocationManager manager;

    /**
     * Package-private: code outside this package builds trackers through LocationTrackerFactory.
     */
    LocationTracker(Context context, PendingIntent intent) {
        this.context = context;
        this.intent = intent;
        this.manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    /**
     * Asks every enabled provider for updates. Without the location permission nothing is asked.
     */
    public void start() {
        try {
            for (String provider : manager.getProviders(true)) {
                // The same PendingIntent goes to every provider, so fixes from GPS and from the
                // network both arrive at one receiver.
                manager.requestLocationUpdates(provider, MIN_TIME_MS, MIN_DISTANCE_M, intent);
            }
        } catch (SecurityException e) {
            Log.w("LocationTracker", "", e);
        }
    }

    /**
     * Hands the newest fix the providers already know to the intent, so the app need not wait for
     * the next update.
     */
    public void connect() {
        try {
            Location best = null;
            for (String provider : manager.getProviders(true)) {
                Location loc = manager.getLastKnownLocation(provider);
                // Keeps the fix with the largest timestamp across providers. For example, a fix
                // taken 30 s ago beats one taken 2 min ago from another provider, whatever their
                // accuracy.
                if (loc != null && (best == null || loc.getTime() > best.getTime()))
                    best = loc;
            }
            if (best != null)
                intent.send(context, 0, new Intent().putExtra(LocationManager.KEY_LOCATION_CHANGED, best));
        } catch (SecurityException e) {
            Log.w("LocationTracker", "", e);
        } catch (PendingIntent.CanceledException e) {
            Log.w("LocationTracker", "", e);
        }
    }

    public void stop() {
        manager.removeUpdates(intent);
    }
}
