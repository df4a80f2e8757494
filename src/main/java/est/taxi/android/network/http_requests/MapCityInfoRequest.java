/*
 * Requests map information for a city from the site API and, when the reply parses to something
 * non-empty, replaces the stored city info; listeners learn the outcome from event 16.
 */
package est.taxi.android.network.http_requests;

import android.content.Context;
import android.os.Bundle;
import est.taxi.android.App;
import est.taxi.android.json.responses.MapCityInfo;
import est.taxi.android.models.BroadcastEvent;
import est.taxi.android.network.handlers.BaseResponseHandler;
import java.io.Serializable;
import star.taxi.android.R;

public class MapCityInfoRequest extends SiteApiRequest {
	private String cityQuery = "";

	public MapCityInfoRequest(String query) {
		cityQuery = query;
	}

	@Override
	public String getQueryString() {
		// The caller's query string is returned unchanged, so any encoding or separator has to
		// come from the caller.
		return cityQuery;
	}

	@Override
	public String getPath() {
		return "/maps/city/";
	}

    public static class Handler extends BaseResponseHandler implements
    		Serializable {

    	@Override
    	protected BroadcastEvent buildResult(Context context, String result,
    			Bundle sourceRequest) {
    		MapCityInfo info = new MapCityInfo(result);
    		BroadcastEvent event;
    		// An empty parse result leaves the stored city info untouched and sends the default
    		// error text.
    		if (info.isEmpty()) {
    			event = new BroadcastEvent(16,
    					context.getString(R.string.network_error_default));
    		} else {
    			App.instance.appSettings.setCityInfo(info);
    			event = new BroadcastEvent(16);
    		}
    		return event;
    	}

    }
}
