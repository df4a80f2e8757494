/*
 * Sends Google Analytics events through EasyTracker from static helpers. Each helper fetches the
 * tracker for the given context, builds one event with MapBuilder.createEvent from a fixed
 * category, an action and a label, and sends it at once. No state is kept between calls. Only the
 * handled-exception helper logs locally and wraps its work in a try, so a failure while reporting
 * never reaches its caller.
 */
package est.taxi.android.utils;

import android.content.Context;
import android.util.Log;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;

import java.io.PrintWriter;
import java.io.StringWriter;

public class AnalyticsTracker {

    /**
     * The status string becomes the event label, and the event carries no numeric value.
     */
    public static void trackDummyOrderStatusShowed(Context context, String status) {
        EasyTracker tracker =
                EasyTracker.getInstance(context);

        MapBuilder eventBuilder =
                MapBuilder.createEvent("Exceptional_Events", "Dummy_Order_Status_Showed",
                                status, null);

        tracker.send(eventBuilder.build());
    }

    public static void trackDeviceServerConnectionException(Context context, String message) {
        EasyTracker tracker =
                EasyTracker.getInstance(context);

        MapBuilder eventBuilder =
                MapBuilder.createEvent("Exceptional_Events", "Exception_On_Device_Server_Connection",
                        message, null);

        tracker.send(eventBuilder.build());
    }

    public static void trackNetworkEvent(Context context, String action, String label) {
        EasyTracker tracker =
                EasyTracker.getInstance(context);

        MapBuilder eventBuilder =
                MapBuilder.createEvent("Network_Event", action, label, null);

        tracker.send(eventBuilder.build());
    }

    /**
     * Logs the message first, then sends the full stack trace as the label, printed into a
     * StringWriter through a PrintWriter. Any exception thrown while building or sending the event
     * is caught and dropped.
     */
    public static void trackHandledException(Context context, Exception e) {
        Log.i("GOOGLEANAL", "pokemonExceptionHandled " + e.getMessage());
        try {
            EasyTracker tracker =
                    EasyTracker.getInstance(context);

            StringWriter errors = new StringWriter();
            e.printStackTrace(new PrintWriter(errors));

            MapBuilder eventBuilder =
                    MapBuilder.createEvent("Exceptional_Events", "Pokemon_Exception_Handled",
                            errors.toString(), null);

            tracker.send(eventBuilder.build());
        } catch (Exception anotherException) {

        }
    }

    /**
     * The only helper here that passes a numeric event value. A null value sends the event without
     * one, as the other helpers do.
     */
    public static void trackReferralLinkShared(Context context, String service, Long value) {
        EasyTracker tracker =
                EasyTracker.getInstance(context);

        MapBuilder eventBuilder =
                MapBuilder.createEvent("UI_Event", "Referral_Link_Shared",
                        service, value);

        tracker.send(eventBuilder.build());
    }
}
