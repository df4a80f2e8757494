/*
 * Static helpers that build and show AlertDialogs titled with the app name. Each one wraps the
 * whole build-and-show in a try block. Any exception is reported through AnalyticsTracker, and the
 * caller never sees it or learns whether the dialog appeared. Button behaviour comes from the
 * small listener classes in this package or from listeners the caller passes in.
 */
package est.taxi.android.utils;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

import est.taxi.android.App;
import est.taxi.android.AppConstants;

import star.taxi.android.R;

public class DialogUtil {

    /**
     * Has a single OK button that just dismisses, and tapping outside also closes the dialog.
     */
    public static void showMessage(Context context, String text) {
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setTitle(context.getString(R.string.app_name));
            builder.setMessage(text);
            builder.setNeutralButton(context.getString(R.string.main_ok), new DismissClickListener());
            Dialog dialog = builder.create();
            dialog.setCanceledOnTouchOutside(true);
            dialog.show();
        } catch (Exception e) {
            AnalyticsTracker.trackHandledException(context, e);
        }
    }

    /**
     * Works like showMessage, except that the caller's listener runs on OK. Outside taps close the
     * dialog only when isCanceledOnTouchOutside is true.
     */
    public static void showMessageWithListener(Context context, String text, boolean isCanceledOnTouchOutside, DialogInterface.OnClickListener listener) {
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setTitle(context.getString(R.string.app_name));
            builder.setMessage(text);
            builder.setNeutralButton(context.getString(R.string.main_ok), listener);
            Dialog dialog = builder.create();
            dialog.setCanceledOnTouchOutside(isCanceledOnTouchOutside);
            dialog.show();
        } catch (Exception e) {
            AnalyticsTracker.trackHandledException(context, e);
        }
    }

    /**
     * OK runs the caller's listener, while Cancel only dismisses through CancelClickListener.
     */
    public static void showConfirmDialog(Context context, String text, boolean isCanceledOnTouchOutside, DialogInterface.OnClickListener listener) {
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setTitle(context.getString(R.string.app_name));
            builder.setMessage(text);
            builder.setPositiveButton(context.getString(R.string.main_ok), listener);
            builder.setNegativeButton(context.getString(R.string.main_cancel), new CancelClickListener());
            Dialog dialog = builder.create();
            dialog.setCanceledOnTouchOutside(isCanceledOnTouchOutside);
            dialog.show();
        } catch (Exception e) {
            AnalyticsTracker.trackHandledException(context, e);
        }
    }

    /**
     * The three buttons write the stored prompt time read below. RateNowListener and
     * RateNeverListener store -1, and RemindLaterListener stores the current time.
     */
    public static void showRateAppDialog(Context context) {
        try {
            AppPreferences pref = App.instance.preferences;
            long rateMessageTime = pref.getRateAppMessageTime();
            long delay = System.currentTimeMillis() - rateMessageTime;
            // A stored -1 means the user rated or declined, so the prompt never shows again.
            // Otherwise it waits until more than AppConstants.rateAppIntervalMs has passed since
            // the stored time.
            if (rateMessageTime >= 0 && delay > AppConstants.rateAppIntervalMs) {
                AlertDialog.Builder ad = new AlertDialog.Builder(context);
                // The dialog is not cancelable, so back cannot close it and the user has to pick
                // one of the three buttons.
                ad.setCancelable(false);
                ad.setTitle(R.string.app_name);
                ad.setMessage(context.getString(R.string.rate_app_text));
                ad.setPositiveButton(context.getString(R.string.rate_app_positive_button), new RateNowListener(context));
                ad.setNegativeButton(context.getString(R.string.rate_app_negative_button), new RateNeverListener(context));
                ad.setNeutralButton(context.getString(R.string.rate_app_neutral_button), new RemindLaterListener(context));
                ad.create().show();
            }
        } catch (Exception e) {
            AnalyticsTracker.trackHandledException(context, e);
        }
    }

    /**
     * Positive runs showListener, negative runs callListener and neutral closes through
     * ClosePopupListener. The dialog is cancelable, so back closes it without running either
     * caller listener.
     */
    public static void showOrderDialog(Context context, String text, DialogInterface.OnClickListener callListener, DialogInterface.OnClickListener showListener) {
        try {
            AlertDialog.Builder ad = new AlertDialog.Builder(context);
            ad.setCancelable(true);
            ad.setTitle(R.string.app_name);
            ad.setMessage(text);
            ad.setPositiveButton(context.getString(R.string.create_order_yes_show_catalog), showListener);
            ad.setNegativeButton(context.getString(R.string.create_order_no_call_taxi), callListener);
            ad.setNeutralButton(context.getString(R.string.main_cancel), new ClosePopupListener(context));
            ad.create().show();
        } catch (Exception e) {
            AnalyticsTracker.trackHandledException(context, e);
        }
    }
}
