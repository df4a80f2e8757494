/*
 * Static helpers for playing a bundled sound, hiding the keyboard, finding a pickup location,
 * masking phone numbers, matching them against contacts and formatting dates. A failed contact
 * lookup falls back to maskPhone.
 */
package est.taxi.android.utils;

import android.app.Activity;
import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.location.Location;
import android.media.MediaPlayer;
import android.text.format.Time;
import android.view.inputmethod.InputMethodManager;

import est.taxi.android.App;
import est.taxi.android.json.PhoneContact;
import est.taxi.android.json.PsgrAddr;
import est.taxi.android.models.BroadcastEvent;
import est.taxi.android.network.socket_requests.PsgrTakeOrder;

import java.util.ArrayList;

public class AppHelper {

	/**
	 * Reads only the event's success field.
	 */
	public static boolean hasFlag(BroadcastEvent event) {
		return event.success;
	}

	/**
	 * Errors are silently ignored. A started player releases itself on completion, a failed one
	 * at once.
	 */
	public static void playAsset(Context context, String fileName) {
		MediaPlayer player = null;
		try {			
			AssetFileDescriptor afd = context.getAssets().openFd(fileName);
			player = new MediaPlayer();
			player.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(),
					afd.getLength());
			// The player has taken its source by this point, so the asset descriptor can be closed
			// before prepare.
			afd.close();
			// prepare is synchronous, so start runs only once the data is ready. The completion
			// listener is attached before start so even a short sound gets released.
			player.prepare();
			player.setOnCompletionListener(new PlayerReleaser());
			player.start();
		} catch (Exception e) {			
			if (player != null)
				player.release();
		}
	}
	
	public static void hideKeyboard(Activity activity){
        InputMethodManager imm=(InputMethodManager)activity
        .getSystemService(Context.INPUT_METHOD_SERVICE);
        // Using the decor view's token hides the keyboard whichever view in the window has focus.
        imm.hideSoftInputFromWindow(activity.getWindow().getDecorView().getWindowToken(), 0);
	}

	/**
	 * Prefers the pickup address of the stored order, then the last saved location, and returns
	 * null if neither is set.
	 */
	public static Location getPickupLocation() {
		Location pickupLoc = null;
		PsgrTakeOrder psgrTakeOrder = App.instance.appSettings.getTakeOrder();
		if (psgrTakeOrder != null) {
			PsgrAddr addr = psgrTakeOrder.getFromAddress();
			if (addr != null)
				pickupLoc = addr.getLocation();
		}
		if (pickupLoc == null) {
			pickupLoc = App.instance.preferences.getLastLocation();
		}
		return pickupLoc;
	}

	/**
	 * Null or numbers shorter than six characters come back unchanged. Otherwise the first
	 * character (two with a leading +) and the last four are kept, so "+12345678" becomes "+1 ****
	 * 5678" and "1234567" becomes "1 **** 4567".
	 */
	public static String maskPhone(String phone) {
		if (phone == null || phone.length() < 6) {
			return phone;
		}
		StringBuilder sb = new StringBuilder();
		int skip = phone.startsWith("+") ? 2 : 1;
		sb.append(phone.substring(0, skip));
		sb.append(" **** ");
		sb.append(phone.substring(phone.length() - 4));
		return sb.toString();
	}
	
	/**
	 * Phones are compared by exact string equality and the first match wins. A null list or no
	 * match returns the masked number instead of a name.
	 */
	public static String getContactName(ArrayList<PhoneContact> contacts, String phone){
        if(contacts != null)
            for(int i = 0; i < contacts.size(); i++){
                PhoneContact contact = contacts.get(i);
                if(contact.getPhone().equals(phone)) return contact.getName();
            }
        return AppHelper.maskPhone(phone);
    }

    public static boolean containsContact(ArrayList<PhoneContact> contacts, String phone){
        if(contacts != null)
            for(int i = 0; i < contacts.size(); i++){
                PhoneContact contact = contacts.get(i);
                if(contact.getPhone().equals(phone)) return true;
            }
        return false;
    }

	/**
	 * Treats utc as milliseconds shown in the default time zone and formats it as two-digit day,
	 * two-digit month and four-digit year, separated by dots.
	 */
	public static String formatDate(long utc){
		Time time = new Time();
		time.set(utc);
		return time.format("%d.%m.%Y");		
	}
}
