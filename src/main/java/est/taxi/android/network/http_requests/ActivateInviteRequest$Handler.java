package est.taxi.android.network.http_requests;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import est.taxi.android.App;
import est.taxi.android.json.responses.EstResultBasedResponse;
import est.taxi.android.models.BroadcastEvent;
import est.taxi.android.network.handlers.BaseResponseHandler;

import java.io.Serializable;

import star.taxi.android.R;

public class ActivateInviteRequest$Handler extends BaseResponseHandler implements Serializable {
	private static final String TAG = "ActivateInviteHandler";

	@Override
	protected BroadcastEvent buildResult(Context context, String key, Bundle data) {
		Log.d(TAG, "handleResponse -" + key);
		EstResultBasedResponse response = new EstResultBasedResponse();
		response.load(key);
		BroadcastEvent result = null;
		// An empty response is reported with the default network error text.
		if (response.isEmpty()) {
			result = new BroadcastEvent(5,
					context.getString(R.string.network_error_default));
		} else if (response.getResult().getResultState() == 0) {
			// State 0 is the only success, and only then is the invite marked activated in
			// preferences.
			App.instance.preferences.setInviteActivated(true);
			result = new BroadcastEvent(5);
		} else {
			// Any nonzero state forwards the server's own error text.
			result = new BroadcastEvent(5, response.getResult().getErrorText());
		}
		return result;
	}
}
