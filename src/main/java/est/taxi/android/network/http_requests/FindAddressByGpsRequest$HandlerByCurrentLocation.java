package est.taxi.android.network.http_requests;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import est.taxi.android.App;
import est.taxi.android.json.LocalApiPsgrAddr;
import est.taxi.android.json.responses.FindAddressByGpsResponse;
import est.taxi.android.models.BroadcastEvent;
import est.taxi.android.network.handlers.BaseResponseHandler;

import java.io.Serializable;

import star.taxi.android.R;

public class FindAddressByGpsRequest$HandlerByCurrentLocation extends BaseResponseHandler implements Serializable {
	private static final String TAG = "FindAddressByCurrentLocationHandler";

	@Override
	protected BroadcastEvent buildResult(Context context, String key, Bundle data) {
		Log.d(TAG, "handleResponse -" + key);
		FindAddressByGpsResponse response = new FindAddressByGpsResponse();
		response.load(key);
		BroadcastEvent result = null;

		// Cleared before the outcome is checked, so an empty or failed response leaves the list
		// empty rather than stale.
		App.instance.appSettings.clearCurrentAddresses();

		if (response.isEmpty()) {
			result = new BroadcastEvent(10, context.getString(R.string.network_error_default));
		} else if (response.getResult().getResultState() == 0) {
			// Every house address is stored with no city filter.
			for (LocalApiPsgrAddr addr : response.getHouseAddresses()) {
				App.instance.appSettings.addAddress(addr);
			}
			result = new BroadcastEvent(10);
		} else {
			BroadcastEvent me = new BroadcastEvent(10, response.getResult().getErrorText());
			result = me;
		}
		return result;
	}
}
