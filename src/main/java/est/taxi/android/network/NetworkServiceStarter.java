/*
 * Turns the alarm broadcast into a service start, using the intent that NetworkIntents builds.
 */
package est.taxi.android.network;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Receives the "est.taxi.android.START_NETWORK_SERVICE" alarm that AppUtils sets for a preorder
 * and starts the socket service, which connects and shows the order notification.
 */
public class NetworkServiceStarter extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		Intent start = NetworkIntents.createInitDeviceConnectionIntent(context);
		// No intent means there is nothing to start, so the broadcast is ignored.
		if (start != null) {
			context.startService(start);
		}
	}
}
