/*
 * Asks the site geocoder about a point and stores the result in app settings. The handler accepts
 * the reply only when its RESULT field is OK, then parses the ITEM object into GeocoderInfo. It
 * posts event 12 on every path.
 */
package est.taxi.android.network.http_requests;

import android.content.Context;
import android.os.Bundle;
import est.taxi.android.App;
import est.taxi.android.json.responses.GeocoderInfo;
import est.taxi.android.models.BroadcastEvent;
import est.taxi.android.network.handlers.BaseResponseHandler;
import java.io.Serializable;
import org.json.JSONException;
import org.json.JSONObject;
import star.taxi.android.R;

public class GeocoderInfoRequest extends SiteApiRequest {
	private double longitude = 0;
	private double latitude = 0;

	/**
	 * Longitude comes first here, and the query keeps that order, e.g. ?geocode=37.6,55.7.
	 */
	public GeocoderInfoRequest(double longitude, double latitude) {
		super();
		this.latitude = latitude;
		this.longitude = longitude;
	}

	@Override
	public String getPath() {
		return "/maps/geocoder/";
	}

	@Override
	public String getQueryString() {
		return "?geocode="+longitude+","+latitude;
	}

    public static class Handler extends BaseResponseHandler implements Serializable {

    	@Override
    	protected BroadcastEvent buildResult(Context context, String answer, Bundle data) {
    		JSONObject json = new JSONObject();
    		boolean result = false;

    		try {
    			json = new JSONObject(answer);
    			// JSON that cannot be parsed, or that has no RESULT field, counts as not OK, just
    			// like any other RESULT value.
    			result = json.getString("RESULT").equals("OK");
    		} catch (JSONException e) {
    			result = false;
    		}

    		BroadcastEvent event = null;
    		if (result) {
    			GeocoderInfo geocoderInfo = null;
    			try {
    				 geocoderInfo = new GeocoderInfo(json.getJSONObject("ITEM").toString());
    			} catch (JSONException e) {
    				// A missing ITEM still yields a GeocoderInfo, built from null, and the isEmpty
    				// check below then decides whether it is an error.
    				geocoderInfo = new GeocoderInfo(null);
    			}

    			if (geocoderInfo.isEmpty()) {
    				event = new BroadcastEvent(
    						12,
    						context.getString(R.string.network_error_default));
    			} else {
    				App.instance.appSettings.setGeocoderInfo(geocoderInfo);
    				event = new BroadcastEvent(12);
    			}
    		} else {
    			// A RESULT other than OK gets a null message, not the network error text. Only an
    			// empty item is reported as a network error.
    			event = new BroadcastEvent(12, null);
    		}
    		return event;
    	}
    }
}
