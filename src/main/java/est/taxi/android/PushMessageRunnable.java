/*
 * Applies one pushed server event to the activity on whichever thread runs it. Type 26 reruns the
 * orders poll, 27 shows a toast for a closed order, 25 starts an address request and 18 may
 * refresh a catalogue item. Types 26, 27, 3, 25 and 4 also refresh the menu counters, and every
 * event is then handed to the current fragment, if one is set.
 */
package est.taxi.android;

import android.content.Intent;
import android.widget.Toast;

import est.taxi.android.models.BroadcastEvent;
import est.taxi.android.utils.AppHelper;
import est.taxi.android.network.NetworkIntents;

import star.taxi.android.R;

class PushMessageRunnable implements Runnable {
	final Act activity;
	final BroadcastEvent message;
	
	PushMessageRunnable(Act act, BroadcastEvent msg) {
		activity = act;
		message = msg;
	}

	@Override
	public void run() {
		// A successful type 26 runs the orders poll now, in place of its pending run.
		if (message.type == 26) {
			if (message.success) {
				activity.handler.removeCallbacks(activity.ordersPollRunnable);
				activity.handler.post(activity.ordersPollRunnable);
			}
		} else if (message.type == 27) {
			if (message.success) {
				// A missing close_status counts as 100, which gets the deleted toast; any other
				// value, such as 101, gets the canceled toast.
				int status =
					message.extras.getInt("close_status", 100);
				if (status == 100)
					Toast.makeText(
						activity,
						activity.getString(R.string.order_status_toast_deleted),
						Toast.LENGTH_LONG
					).show();
				else
					Toast.makeText(
						activity,
						activity.getString(R.string.order_status_toast_canceled),
						Toast.LENGTH_LONG
					).show();					
			}
		}
		
		// Counters refresh for these types whether or not they succeeded.
		if (message.type == 26 ||
			message.type == 27 ||
			message.type == 3 ||
			message.type == 25 ||
			message.type == 4) {
			activity.refreshMenuCounters();
		}
		
		if (message.type == 25) {
			if (message.success) {
				// The ids 21 and 3 are fixed here, not taken from the event, so every successful
				// type 25 sends the same request.
				Long cities[] = { 21L, 3L };
				Intent in =	NetworkIntents.createAddressesByClassIntent(App.instance.getActivity(),
						cities);
				App.instance.startService(in);
			}
		}
		
		if (message.type == 18) {
			if (AppHelper.hasFlag(message))
				activity.updateCatalogueItem();
		}
		
		// This runs last and for every type, after the activity-level handling above, so the
		// fragment sees the counters already refreshed.
		if (activity.fragment != null) {
			activity.fragment.handleEvent(message);
		}
	}
}
