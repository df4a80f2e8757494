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

public class FindAddressByGpsRequest$HandlerByGps extends BaseResponseHandler implements Serializable {
	private static final String TAG = "FindAddressByGpsHandler";

	@Override
	protected BroadcastEvent buildResult(Context context, String key, Bundle data) {
		Log.d(TAG, "handleResponse -" + key);
		FindAddressByGpsResponse response = new FindAddressByGpsResponse();
		response.load(key);
		BroadcastEvent result = null;
		if (response.isEmpty()) {
			result = new BroadcastEvent(
					11,
					context.getString(R.string.network_error_default));
		} else if (response.getResult().getResultState() == 0) {
			// GPS addresses are cleared only on success, so a failed lookup keeps the previous
			// list.
			App.instance.appSettings.clearGpsAddresses();
			// Only addresses in the currently selected city are kept. Others in the response are
			// dropped.
			long cityId = App.instance.preferences.getSelectedCity().getId();
			for (LocalApiPsgrAddr addr : response.getHouseAddresses()) {
				if (addr.getCityId() == cityId)
					App.instance.appSettings.addGpsAddress(addr.toPsgrAddr());
			}
			result = new BroadcastEvent(11);
		} else {
			BroadcastEvent me = new BroadcastEvent(11, response.getResult().getErrorText());
			result = me;
		}
		return result;
	}
}
