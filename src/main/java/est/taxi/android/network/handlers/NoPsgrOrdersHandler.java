package est.taxi.android.network.handlers;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import est.taxi.android.models.BroadcastEvent;

import java.io.Serializable;

/**
 * Always posts event 3, whatever the response holds. The answer is only logged.
 */
public class NoPsgrOrdersHandler extends BaseResponseHandler implements Serializable {
	@Override
	protected BroadcastEvent buildResult(Context context, String answer, Bundle data) {
		Log.d("NoPsgrOrdersHandler", "handleResponse -" + answer);
		return new BroadcastEvent(3);
	}
}
