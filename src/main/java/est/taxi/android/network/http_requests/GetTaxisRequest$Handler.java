package est.taxi.android.network.http_requests;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import est.taxi.android.App;
import est.taxi.android.json.PassengerProfile;
import est.taxi.android.json.responses.GetTaxisResponse;
import est.taxi.android.models.BroadcastEvent;
import est.taxi.android.network.handlers.BaseResponseHandler;

import java.io.Serializable;

import star.taxi.android.R;

public class GetTaxisRequest$Handler extends BaseResponseHandler implements
		Serializable {

	@Override
	protected BroadcastEvent buildResult(Context context, String result,
			Bundle sourceRequest) {
		Log.d("GetTaxisRequestHandler", "handleResponse -" + result);
		GetTaxisResponse response = new GetTaxisResponse();
		response.load(result);
		BroadcastEvent event;
		if (response.isEmpty()) {
			event = new BroadcastEvent(14,
					context.getString(R.string.network_error_default));
		} else if (response.getResult().getResultState() != 0) {
			event = new BroadcastEvent(14, response
					.getResult().getErrorText());
		} else {
			App.instance.appSettings.clearTaxis();
			for (PassengerProfile p : response.getTaxis()) {
				App.instance.appSettings.saveProfile(p);
			}
			event = new BroadcastEvent(14);
		}
		return event;
	}

}
