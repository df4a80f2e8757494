/*
 * An immutable result record with a mutable Bundle of extras, filled through chained putExtra
 * calls.
 */
package est.taxi.android.models;

import android.os.Bundle;

/**
 * An event of the app, handed from the network handlers to the screens.
 * Of type N, it either succeeded or failed with a message (which may be null).
 */
public class BroadcastEvent {

	public final int type;
	public final boolean success;
	public final String message;
	public final Bundle extras = new Bundle();

	public BroadcastEvent(int type) {
		this.type = type;
		this.success = true;
		this.message = null;
	}

	public BroadcastEvent(int type, String message) {
		this.type = type;
		// Any event built with a message counts as failed, even when that message is null.
		this.success = false;
		this.message = message;
	}

	public BroadcastEvent putExtra(String key, String value) {
		extras.putString(key, value);
		// Returns this so extras can be chained onto the constructor call.
		return this;
	}

	public BroadcastEvent putExtra(String key, int value) {
		extras.putInt(key, value);
		return this;
	}
}
