package est.taxi.android.network.handlers;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import est.taxi.android.models.BroadcastEvent;

import java.io.Serializable;

/**
 * Always posts event 3, whatever the response holds. The key is only logged.
 */
public class NoPsgrOrdersHandler extends BaseResponseHandler implements Serializable {
	@Override
	protected BroadcastEvent buildResult(Context context, String key, Bundle data) {
		Log.d("NoPsgrOrdersHandler", "handleResponse -" + key);
		return new BroadcastEvent(3);
	}
}
