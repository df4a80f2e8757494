/*
 * Fetches the taxi services for one city from the site API, using the city id as the whole query
 * string. The result is stored in app settings under that id. The handler posts event 2 on every
 * path.
 */
package est.taxi.android.network.http_requests;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import est.taxi.android.App;
import est.taxi.android.json.responses.CityServicesInfo;
import est.taxi.android.models.BroadcastEvent;
import est.taxi.android.network.handlers.BaseResponseHandler;
import java.io.Serializable;
import star.taxi.android.R;

public class CityServicesInfoRequest extends SiteApiRequest {
	private long cityId = 0;

	public CityServicesInfoRequest(long cityId) {
		super();
		this.cityId = cityId;
	}

	public long getCityId() { return cityId; }

	@Override
	public String getPath() {
		return "/taxi/list/city/";
	}

	@Override
	public String getQueryString() {
		// No question mark or key name is added, so city 42 gives the query string 42.
		return ""+cityId;
	}

    public static class Handler extends BaseResponseHandler implements Serializable {
    	private static final String TAG = "CityServicesInfoHandler";

    	@Override
    	protected BroadcastEvent buildResult(Context context, String answer, Bundle data) {
    		Log.d(TAG, "handleResponse -" + answer);
    		CityServicesInfo response = new CityServicesInfo(answer);
    		BroadcastEvent result = null;
    		if (response.isEmpty()) {
    			result = new BroadcastEvent(
    					2,
    					context.getString(R.string.network_error_default));
    		} else {
    			// The city id comes from the request object stored in the bundle under
    			// est.REQUEST_OBJECT, not from the answer. A city id of 0 stores nothing and posts
    			// event 2 with a null message.
    			CityServicesInfoRequest request = (CityServicesInfoRequest) data.getSerializable("est.REQUEST_OBJECT");
    			if (request.getCityId() != 0){
    				App.instance.appSettings.setCityServices(response, request.getCityId());
    				result = new BroadcastEvent(2);
    			} else {
    				result = new BroadcastEvent(2, null);
    			}
    		}
    		return result;
    	}
    }
}
