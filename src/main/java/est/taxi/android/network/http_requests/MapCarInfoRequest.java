/*
 * Requests details for one car from the site API, merges the cars in the reply into the app
 * settings and reports the outcome as event 15.
 */
package est.taxi.android.network.http_requests;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import android.content.Context;
import android.os.Bundle;
import est.taxi.android.App;
import est.taxi.android.json.responses.MapCityInfo;
import est.taxi.android.models.BroadcastEvent;
import est.taxi.android.network.handlers.BaseResponseHandler;
import java.io.Serializable;
import star.taxi.android.R;

public class MapCarInfoRequest extends SiteApiRequest {
	private String carId = "";

	public MapCarInfoRequest(String carId) {
		this.carId = carId;
	}

	@Override
	public String getQueryString() {
		// The query is just the URL-encoded car id with no leading question mark, so "ab 12"
		// becomes "ab+12"; if the encoding were refused the query would stay empty.
		String query = "";
		try {
			query = URLEncoder.encode(carId, "UTF-8");
		} catch (UnsupportedEncodingException e) {
		}
		return query;
	}

	@Override
	public String getPath() {
		return "/drivers/info/";
	}

    public static class Handler extends BaseResponseHandler implements
    		Serializable {

    	@Override
    	protected BroadcastEvent buildResult(Context context, String result,
    			Bundle sourceRequest) {
    		MapCityInfo info = new MapCityInfo(result);
    		BroadcastEvent event;
    		// There are three outcomes. An empty reply sends the default error, and a reply with
    		// cars adds them to the stored ones. A reply without cars changes nothing and sends
    		// event 15 with a null message.
    		if (info.isEmpty()) {
    			event = new BroadcastEvent(15,
    					context.getString(R.string.network_error_default));
    		} else if (info.getCars().size() > 0) {
    			App.instance.appSettings.addCars(info.getCars());
    			event = new BroadcastEvent(15);
    		} else {
    			event = new BroadcastEvent(15, null);
    		}
    		return event;
    	}

    }
}
