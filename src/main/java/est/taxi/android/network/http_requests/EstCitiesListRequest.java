/*
 * Loads the city list for one country from the local API and stores it in app settings under that
 * country id. Event 8 is posted whatever the outcome.
 */
package est.taxi.android.network.http_requests;

import android.content.Context;
import android.os.Bundle;
import est.taxi.android.App;
import est.taxi.android.json.responses.EstCityListResponse;
import est.taxi.android.models.BroadcastEvent;
import est.taxi.android.network.handlers.BaseResponseHandler;
import java.io.Serializable;
import star.taxi.android.R;

public class EstCitiesListRequest extends LocalApiRequest {
	private long countryId = 0;

	public EstCitiesListRequest(long countryId) {
		super();
		this.countryId = countryId;
	}

	public long getCountryId() { return countryId; }

	@Override
	public String getPath() {
		return "/est-taxi/get-est-city/1.0/";
	}

	@Override
	public String getQueryString() {
		// Country 5 gives ?COUNTRY_ID=5, and 0 is still sent.
		return "?COUNTRY_ID="+countryId;
	}

    public static class Handler extends BaseResponseHandler implements Serializable {

    	@Override
    	protected BroadcastEvent buildResult(Context context, String answer, Bundle data) {
    		EstCityListResponse response = new EstCityListResponse(answer);
    		BroadcastEvent result = null;
    		if (response.getResult().isOk()) {
    			// The country id comes from the request object in the bundle. With 0, the list is
    			// not stored and event 8 carries a null message, not the network error text used
    			// when the result is not ok.
    			EstCitiesListRequest request = (EstCitiesListRequest) data.getSerializable("est.REQUEST_OBJECT");
    			if (request.getCountryId() != 0){
    				App.instance.appSettings.setCityList(response, request.getCountryId());
    				result = new BroadcastEvent(8);
    			} else {
    				result = new BroadcastEvent(8, null);
    			}
    		} else {
    			result = new BroadcastEvent(8, context.getString(R.string.network_error_default));
    		}
    		return result;
    	}
    }
}
