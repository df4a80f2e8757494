/*
 * Decline button of the rating prompt. It stores -1 as the prompt time, which showRateAppDialog
 * treats as never show again. A failure is logged and reported, not thrown.
 */
package est.taxi.android.utils;

import android.content.Context;
import android.content.DialogInterface;
import android.util.Log;

import est.taxi.android.App;

final class RateNeverListener implements DialogInterface.OnClickListener {
    final Context context;

    RateNeverListener(Context context) {
        this.context = context;
    }

    @Override
    public void onClick(DialogInterface anInterface, int i) {
        try {
            App.instance.preferences.setRateAppMessageTime(-1);
        } catch (Exception e) {
            Log.w("DialogUtil", e);
            AnalyticsTracker.trackHandledException(context, e);
        }
    }
}
