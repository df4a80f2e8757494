/*
 * Static factory giving code outside this package access to LocationTracker's package-private
 * constructor.
 */
package est.taxi.android.utils.location;

import android.app.PendingIntent;
import android.content.Context;

public class LocationTrackerFactory {

    public static LocationTracker createTracker(Context context, PendingIntent intent) {
        return new LocationTracker(context, intent);
    }
}
