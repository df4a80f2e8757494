/*
 * Maps a response key to a handler, then turns a raw server answer into a BroadcastEvent and posts
 * it to the current activity. Subclasses implement buildResult. dispatch cleans up the answer,
 * calls buildResult, and posts the event only when it is not null.
 */
package est.taxi.android.network.handlers;

import android.content.Context;
import android.os.Bundle;

import est.taxi.android.Act;
import est.taxi.android.App;
import est.taxi.android.models.BroadcastEvent;
import est.taxi.android.network.socket_requests.PsgrOrder;
import est.taxi.android.network.socket_requests.PsgrOrderDel;

import java.io.Serializable;

public abstract class BaseResponseHandler implements Serializable {

	/**
	 * Compares the trimmed key with the keys of newly built PsgrOrder and PsgrOrderDel objects.
	 * Any other key gets the null handler, so its responses produce no event. A null key throws on
	 * trim.
	 */
	public static BaseResponseHandler handlerFor(String responseKey) {
		if (responseKey.trim().equals(new PsgrOrder().getKey())) {
			return new PsgrOrder.Handler();
		}
		if (responseKey.trim().equals(new PsgrOrderDel().getKey())) {
			return new PsgrOrderDel.Handler();
		}

		return createNullHandler();
	}

	// Handler that never produces an event.
	public static BaseResponseHandler createNullHandler() {
		return new BaseResponseHandler() {
			@Override
			protected BroadcastEvent buildResult(Context context, String answer, Bundle data) {
				return null;
			}
		};
	}

	public void dispatch(Context context, String answer, Bundle data) {
		// A null answer becomes an empty string, so buildResult never receives null.
		if (answer == null) {
			answer = "";
		}
		BroadcastEvent result = buildResult(context, answer, data);
		if (result != null) {
			// If there is no current activity, the event is discarded rather than kept for later.
			Act act = App.instance.getActivity();
			if (act != null)
				act.postMenuUpdate(result);
		}
	}

	abstract protected BroadcastEvent buildResult(Context context, String answer, Bundle data);
}
