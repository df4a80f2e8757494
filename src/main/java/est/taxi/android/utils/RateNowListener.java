package est.taxi.android.utils;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import est.taxi.android.App;

final class RateNowListener implements DialogInterface.OnClickListener {
    final Context context;

    RateNowListener(Context context) {
        this.context = context;
    }

    @Override
    public void onClick(DialogInterface anInterface, int i) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + context.getPackageName()));
            context.startActivity(intent);
            // Set only after the store opens. If startActivity throws, the prompt stays scheduled.
            App.instance.preferences.setRateAppMessageTime(-1);
        } catch (Exception e) {
            Log.w("DialogUtil", e);
            AnalyticsTracker.trackHandledException(context, e);
        }
    }
}
