package est.taxi.android.network.http_requests;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import est.taxi.android.App;
import est.taxi.android.models.BroadcastEvent;
import est.taxi.android.network.handlers.BaseResponseHandler;

import java.io.Serializable;

import star.taxi.android.R;

public class ActivateSertificateRequest$Handler extends BaseResponseHandler implements Serializable {
	private static final String TAG = "ActivateSertificateHandler";


	@Override
	protected BroadcastEvent buildResult(Context context, String key, Bundle data) {
		Log.w(TAG, "result=" + key);
		ActivateSertificateRequest$Response response = new ActivateSertificateRequest$Response(key);
		BroadcastEvent result = null;
		if (response.getResult().isOk()) {
			// On success the raw response text is attached as "answer" for the receiver to parse.
			result = new BroadcastEvent(6).putExtra("answer", key);
		} else {
			String errorText = response.getResult().getErrorText();
			// A null or empty server message falls back to the localized server error, so a
			// failure always carries text.
			if (errorText == null || errorText.length() == 0) {
				errorText = App.instance.getString(R.string.as_server_error);
			}
			result = new BroadcastEvent(6, errorText);
		}
		return result;
	}
}
