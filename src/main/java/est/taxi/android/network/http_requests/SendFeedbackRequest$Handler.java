package est.taxi.android.network.http_requests;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import est.taxi.android.models.BroadcastEvent;
import est.taxi.android.network.handlers.BaseResponseHandler;

import java.io.Serializable;

import star.taxi.android.R;

public class SendFeedbackRequest$Handler extends BaseResponseHandler implements
		Serializable {

	@Override
	protected BroadcastEvent buildResult(Context context, String result,
			Bundle sourceRequest) {
		Log.d("FeebdackHandler", "handleResponse -" + result);
		BroadcastEvent event;
		if (result != null && result.trim().toLowerCase().equals("ok")) {
			event = new BroadcastEvent(17);
		} else {
			event = new BroadcastEvent(17,
					context.getString(R.string.network_error_default));
		}
		return event;
	}

}
