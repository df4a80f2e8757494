/*
 * Fetches the taxi services for a city and settlement from the local API and replaces the stored
 * passenger profiles with them. The request carries only query parameters and no body. Handler
 * parses the reply into GetTaxisResponse and reports the outcome as event 14.
 */
package est.taxi.android.network.http_requests;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import est.taxi.android.App;
import est.taxi.android.json.PassengerProfile;
import est.taxi.android.json.responses.GetTaxisResponse;
import est.taxi.android.models.BroadcastEvent;
import est.taxi.android.network.handlers.BaseResponseHandler;
import java.io.Serializable;
import star.taxi.android.R;

public class GetTaxisRequest extends LocalApiRequest {
	private final String deviceUid;
	private final long cityId;
	private final long settlementId;
	private final String settlementName;

	public GetTaxisRequest(long cityId, long settlementId,
			String settlementName, String deviceUid) {
		super();
		this.cityId = cityId;
		this.settlementId = settlementId;
		this.settlementName = settlementName;
		this.deviceUid = deviceUid;
	}

	@Override
	public String getQueryString() {
		// Only the settlement name is encoded; deviceUid "abc", settlement 5 "New Town" and city 2
		// give ?DEVICE_UID=abc&SETTLEMENT_ID=5&SETTLEMENT_NAME=New%20Town&CITY_ID=2.
		return "?DEVICE_UID=" + deviceUid + "&SETTLEMENT_ID=" + settlementId
				+ "&SETTLEMENT_NAME=" + Uri.encode(settlementName)
				+ "&CITY_ID=" + cityId;
	}

	@Override
	public String getPath() {
		return "/est-taxi/get-taxis/1.0/";
	}

    public static class Handler extends BaseResponseHandler implements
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
    			// Profiles are cleared before adding, so the stored list holds exactly this
    			// reply's taxis; an empty taxi list leaves it empty.
    			App.instance.appSettings.resetProfiles();
    			for (PassengerProfile p : response.getTaxis()) {
    				App.instance.appSettings.addProfile(p);
    			}
    			event = new BroadcastEvent(14);
    		}
    		return event;
    	}

    }
}
