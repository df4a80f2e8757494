/*
 * Handles the install referrer broadcast: it strips the utm_source prefix and anything after the
 * first "&", then saves the result to app preferences. Other actions are only logged.
 */
package est.taxi.android.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import est.taxi.android.App;

public class ReferrerReceiver extends BroadcastReceiver {
 
    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            Bundle extras = intent.getExtras();
            if (extras != null) {
                // Reading a key forces the extras bundle to be unpacked, so extras that cannot be
                // read end the handler here.
                extras.containsKey(null);
            }
        } catch (Exception e) {
            return;
        }
        String referrer = intent.getStringExtra("referrer");
        
        Log.d("ReferrerReceiver", "Referrer receiver started============================");
        String ref_action = intent.getAction();
        Log.d("ReferrerReceiver", "Intent.getAction=" + ref_action);
        
        if ("com.android.vending.INSTALL_REFERRER".equals(ref_action)) {
        	String refData = referrer;
        	if(refData == null) refData = "";
        	Log.d("ReferrerReceiver", "referrerData=" + refData);
        	// For example, "utm_source=abc&utm_medium=x" becomes "abc". A null referrer is saved
        	// as an empty string.
        	referrer = refData.replace("utm_source=", "");
        	if(referrer.contains("&")) referrer = referrer.substring(0, referrer.indexOf("&"));
        	Log.d("ReferrerReceiver", "referrer=" + referrer);
        	Log.d("ReferrerReceiver", "Referrer receiver ended============================");
        	App.instance.preferences.setReferrerLink(referrer);
        }
    }
}
