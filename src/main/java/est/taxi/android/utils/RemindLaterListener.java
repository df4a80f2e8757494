/*
 * Later button of the rating prompt. It stores the current time as the prompt time, so
 * showRateAppDialog waits again. Any failure is logged and reported through AnalyticsTracker
 * rather than thrown.
 */
package est.taxi.android.utils;

import android.content.Context;
import android.content.DialogInterface;
import android.util.Log;

import est.taxi.android.App;

final class RemindLaterListener implements DialogInterface.OnClickListener {
    final Context context;

    RemindLaterListener(Context context) {
        this.context = context;
    }

    @Override
    public void onClick(DialogInterface anInterface, int i) {
        try {
            // Restarts the wait: the prompt returns once AppConstants.rateAppIntervalMs has passed
            // from now.
            App.instance.preferences.setRateAppMessageTime(System.currentTimeMillis());
        } catch (Exception e) {
            Log.w("DialogUtil", e);
            AnalyticsTracker.trackHandledException(context, e);
        }
    }
}
