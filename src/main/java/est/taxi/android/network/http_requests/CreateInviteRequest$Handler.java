package est.taxi.android.network.http_requests;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import est.taxi.android.json.responses.EstResultBasedResponse;
import est.taxi.android.models.BroadcastEvent;
import est.taxi.android.network.handlers.BaseResponseHandler;

import java.io.Serializable;

import star.taxi.android.R;

public class CreateInviteRequest$Handler extends BaseResponseHandler implements Serializable {
	private static final String TAG = "CreateInviteHandler";

	@Override
	protected BroadcastEvent buildResult(Context context, String key, Bundle data) {
		Log.d(TAG, "handleResponse -" + key);
		EstResultBasedResponse response = new EstResultBasedResponse();
		response.load(key);
		BroadcastEvent result = null;
		// An empty response gets the default network error text.
		if (response.isEmpty()) {
			result = new BroadcastEvent(7, context.getString(R.string.network_error_default));
		} else if (response.getResult().getResultState() == 0) {
			// State 0 is success. Nothing is stored locally, only the event is posted.
			result = new BroadcastEvent(7);
		} else {
			// Any other state forwards the server's error text.
			result = new BroadcastEvent(7, response.getResult().getErrorText());
		}
		return result;
	}
}
