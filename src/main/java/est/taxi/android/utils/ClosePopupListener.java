/*
 * Dialog button listener that dismisses the dialog. If dismissing throws, it logs the exception
 * and reports it through AnalyticsTracker with the stored context instead of letting it propagate.
 */
package est.taxi.android.utils;

import android.content.Context;
import android.content.DialogInterface;
import android.util.Log;

final class ClosePopupListener implements DialogInterface.OnClickListener {
    final Context context;

    ClosePopupListener(Context context) {
        this.context = context;
    }

    @Override
    public void onClick(DialogInterface anInterface, int i) {
        try {
            anInterface.dismiss();
        } catch (Exception e) {
            Log.w("DialogUtil", e);
            AnalyticsTracker.trackHandledException(context, e);
        }
    }
}
