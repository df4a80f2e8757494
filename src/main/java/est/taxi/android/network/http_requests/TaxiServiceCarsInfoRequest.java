/*
 * Asks the site API for driver statistics around a point in a city, stores the parsed
 * TaxiServiceCarsInfo in the app settings and signals event 18.
 */
package est.taxi.android.network.http_requests;

import android.content.Context;
import android.os.Bundle;
import est.taxi.android.App;
import est.taxi.android.json.TaxiServiceCarsInfo;
import est.taxi.android.models.BroadcastEvent;
import est.taxi.android.network.handlers.BaseResponseHandler;
import java.io.Serializable;
import star.taxi.android.R;

public class TaxiServiceCarsInfoRequest extends SiteApiRequest {
	private double longitude = 0;
	private double latitude = 0;
	private String cityId = "";

	/**
	 * Arguments come longitude first, while the query below writes latitude first.
	 */
	public TaxiServiceCarsInfoRequest(double lon, double lat, String cityId) {
		this.longitude = lon;
		this.latitude = lat;
		this.cityId = cityId;
	}

	@Override
	public String getQueryString() {
		// The city id becomes a path segment ahead of the parameters: city "7", lat 59.4 and lon
		// 24.7 give 7/?lat=59.4&lon=24.7, with doubles printed by Java's default conversion.
		return cityId + "/?lat=" + latitude + "&lon=" + longitude;
	}

	@Override
	public String getPath() {
		return "/drivers/stat/";
	}

    public static class Handler extends BaseResponseHandler
    		implements Serializable {

    	@Override
    	protected BroadcastEvent buildResult(Context context, String result,
    			Bundle sourceRequest) {
    		TaxiServiceCarsInfo info = new TaxiServiceCarsInfo(result);
    		BroadcastEvent event;
    		// An empty parse sends the default error and keeps the previously stored info.
    		if (info.isEmpty()) {
    			event = new BroadcastEvent(18,
    					context.getString(R.string.network_error_default));
    		} else {
    			App.instance.appSettings.setCarsInfo(info);
    			event = new BroadcastEvent(18);
    		}
    		return event;
    	}

    }
}
