package est.taxi.android.network.handlers;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import est.taxi.android.models.BroadcastEvent;

/**
 * Always posts event 4 regardless of the response. The key is only logged.
 */
public class PsgrSessionParamHandler extends BaseResponseHandler {
	@Override
	protected BroadcastEvent buildResult(Context context, String key, Bundle data) {
		Log.d("PsgrSessionParamHandler", "handleResponse -" + key);
		return new BroadcastEvent(4);
	}
}
