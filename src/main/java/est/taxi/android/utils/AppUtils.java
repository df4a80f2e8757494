/*
 * Static helpers for app-wide actions: restarting the app or an activity, opening the main screen,
 * dialing, hashing, unit and distance formatting, QR bitmaps, network checks, building Location
 * objects, an alarm that starts the network service, and notification sound with vibration.
 * Scheduling and cancelling that alarm share one PendingIntent identity, so both must build it the
 * same way.
 */
package est.taxi.android.utils;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.location.Location;
import android.media.RingtoneManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Vibrator;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;

import est.map.data.GeoPoint;
import est.taxi.android.Act;
import est.taxi.android.App;
import est.taxi.android.network.NetworkIntents;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import star.taxi.android.R;

public class AppUtils {

	/**
	 * An Activity context first asks the network service to stop, then relaunches with its own
	 * intent. Any other context starts Act with a restart extra in a new task, which a
	 * non-activity context needs to launch an activity.
	 */
	public static void restartApplication(Context context) {
		Log.w("test", "restartApplication");
		if (context instanceof Activity) {
			Activity activity = (Activity) context;
			activity.startService(NetworkIntents.createStopServiceIntent(context));
			Intent i = activity.getIntent();
			activity.finish();
			activity.startActivity(i);
		} else {
			Intent i = new Intent(context, Act.class);
			i.putExtra("est.APP_RESTART", true);
			i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(i);
		}
	}

	/**
	 * Finishing and then starting the same launch intent recreates the activity with its original
	 * extras.
	 */
	public static void restartActivity(Activity activity) {
		Intent i = activity.getIntent();
		activity.finish();
		activity.startActivity(i);
	}

	public static void startMainScreen(Context context) {
		Intent i = new Intent(context, Act.class);
		// CLEAR_TOP removes the activities above an existing Act instance instead of stacking a
		// new one, and NEW_TASK lets a non-activity context launch it.
		i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		i.putExtra("est.APP_RESTART_TO_MAIN_SCREEN", true);
		context.startActivity(i);
	}

	public static void dialPhone(Context context, String phone) {
		Uri number = Uri.parse("tel:" + phone);
		// ACTION_VIEW on a tel: URI opens the dialer with the number filled in rather than placing
		// the call. A null context does nothing.
		Intent callIntent = new Intent(Intent.ACTION_VIEW, number);
		if (context != null)
			context.startActivity(callIntent);
	}

	/**
	 * Returns the MD5 digest of the string's default-charset bytes as 32 lowercase hex characters,
	 * or an empty string if MD5 is unavailable.
	 */
	public static String md5(String s) {
		String str;
		try {
			MessageDigest digest = MessageDigest.getInstance("MD5");
			digest.update(s.getBytes());
			byte messageDigest[] = digest.digest();
			StringBuffer hexString = new StringBuffer();
			for (int i = 0; i < messageDigest.length; i++) {
				// Masking with 0xFF turns a negative byte such as -1 into 255, so it prints as
				// "ff" instead of a sign-extended value.
				hexString.append(String.format("%02x", 0xFF & messageDigest[i]));
			}
			str = hexString.toString();
		} catch (NoSuchAlgorithmException e) {
			Log.w("BaseAppUtils", "Can't create MD5 from string = " + s, e);
			str = "";
		}
		return str;
	}

	public static int dpToPx(Context context, int dp) {
		DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
		// The result is truncated: 10 dp at density 1.5 gives 15, and 7 dp gives 10 rather than
		// 10.5.
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, displayMetrics);
	}

	/**
	 * Keeps whole kilometres plus one truncated tenths digit, which is dropped when it is zero.
	 * 12345 m gives "12.3", 12050 m gives "12" and 99 m gives "0"; the text is then placed into
	 * the distance string resource.
	 */
	public static String formatDistance(long meters) {
		long km = meters / 1000;
		long hundredsMeters = (meters / 100) % 10;
		String strDistance = "" + km;
		if (hundredsMeters != 0)
			strDistance = strDistance + "." + hundredsMeters;
		String distance = String.format(App.instance.getString(R.string.main_distance_pattern), strDistance);
		return distance;
	}

	/**
	 * Returns a black-on-white ARGB bitmap of the QR code for url, or null if encoding fails.
	 */
	public static Bitmap createQrCode(String url, int size) {
		Bitmap bitmap = null;
		BarcodeFormat format = BarcodeFormat.QR_CODE;
		MultiFormatWriter qrCodeWriter = new MultiFormatWriter();
		try {
			BitMatrix byteMatrix = qrCodeWriter.encode(url, format, size, size);
			int width = byteMatrix.getWidth();
			int height = byteMatrix.getHeight();
			int[] pixels = new int[width * height];
			for (int y = 0; y < height; y++) {
				int offset = y * width;
				for (int x = 0; x < width; x++) {
					// Pixels are stored row by row, with row y starting at y * width, matching the
					// stride passed to setPixels.
					pixels[offset + x] = byteMatrix.get(x, y) ? Color.BLACK : Color.WHITE;
				}
			}
			bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
			bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
		} catch (WriterException e) {
			Log.w("BaseAppUtils", "", e);
		}
		return bitmap;
	}

	public static boolean isNetworkAvailable(Context context) {
		try {
			ConnectivityManager connectivityManager = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
			// All three checks must hold. A missing active network, or any exception (which is
			// also reported), yields false.
			if (networkInfo != null && networkInfo.isAvailable() && networkInfo.isConnected()) {
				return true;
			} else {
				return false;
			}
		} catch (Exception e) {
			AnalyticsTracker.trackHandledException(context, e);
			Log.w("BaseAppUtils", "No internet connection", e);
			return false;
		}
	}

	public static Location locationFromPoint(GeoPoint point) {
		// Only latitude and longitude are set, under a fixed provider name; the other fields keep
		// their defaults.
		Location location = new Location("EST_RECONSTRUCTED_LOCATION_PROVIDER");
		location.setLatitude(point.getLatitude());
		location.setLongitude(point.getLongitude());
		return location;
	}

	public static Location emptyLocation() {
		Location location = new Location("EST_RECONSTRUCTED_LOCATION_PROVIDER");
		location.setLatitude(0);
		location.setLongitude(0);
		return location;
	}
	
	public static void scheduleNetworkService(Context context, long timeMillis){
		Intent intent = new Intent();
        intent.setAction("est.taxi.android.START_NETWORK_SERVICE");
        // Addressed to this app, so its manifest receiver gets it (an implicit broadcast would not).
        intent.setPackage(context.getPackageName());
        // Request code 1 together with this action and package forms the identity that
        // cancelNetworkService must rebuild. FLAG_UPDATE_CURRENT reuses a matching PendingIntent.
        PendingIntent pintent = PendingIntent.getBroadcast(context, 1, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager alarm = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
        // RTC_WAKEUP takes wall-clock milliseconds and wakes the device. Setting it again with the
        // same PendingIntent replaces the earlier alarm.
        alarm.set(AlarmManager.RTC_WAKEUP, timeMillis, pintent);
	}
	
	public static void cancelNetworkService(Context context){
		Intent intent = new Intent();
        intent.setAction("est.taxi.android.START_NETWORK_SERVICE");
        intent.setPackage(context.getPackageName());
        // Built to match the scheduled PendingIntent exactly, so the cancel reaches that alarm.
        PendingIntent pintent = PendingIntent.getBroadcast(context, 1, intent, 0);
        AlarmManager am = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
        am.cancel(pintent);
	}
	
	/**
	 * A ringtone failure is reported, but the vibration still runs afterwards.
	 */
	public static void playNotification(Context context){
		try {
			RingtoneManager.getRingtone(context, Settings.System.DEFAULT_NOTIFICATION_URI).play();
		} catch (Exception e) {
			AnalyticsTracker.trackHandledException(context, e);
		}
        vibrate(context);
    }
	
	public static void vibrate(Context context) {
		try {
			Vibrator v = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
			// Vibrates for 300 ms; any failure is reported rather than thrown.
			v.vibrate(300);
		} catch (Exception e) {
			AnalyticsTracker.trackHandledException(context, e);
		}
	}
}
