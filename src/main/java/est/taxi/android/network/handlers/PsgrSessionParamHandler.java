package est.taxi.android.network.handlers;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import est.taxi.android.models.BroadcastEvent;

/**
 * Always posts event 4 regardless of the response. The answer is only logged.
 */
public class PsgrSessionParamHandler extends BaseResponseHandler {
	@Override
	protected BroadcastEvent buildResult(Context context, String answer, Bundle data) {
		Log.d("PsgrSessionParamHandler", "handleResponse -" + answer);
		return new BroadcastEvent(4);
	}
}
