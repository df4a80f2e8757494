/*
 * Fetches the full country list from the local API with no query string. The list is saved in app
 * settings only when the result is ok, and event 9 is posted either way.
 */
package est.taxi.android.network.http_requests;

import android.content.Context;
import android.os.Bundle;
import est.taxi.android.App;
import est.taxi.android.json.responses.EstCountryListResponse;
import est.taxi.android.models.BroadcastEvent;
import est.taxi.android.network.handlers.BaseResponseHandler;
import java.io.Serializable;
import star.taxi.android.R;

public class EstCountryListRequest extends LocalApiRequest{

	@Override
	public String getPath() {
		return "/est-taxi/get-est-country/1.0/";
	}

	@Override
	public String getQueryString() {
		return null;
	}

    public static class Handler extends BaseResponseHandler implements Serializable {

    	@Override
    	protected BroadcastEvent buildResult(Context context, String answer, Bundle data) {
    		EstCountryListResponse response = new EstCountryListResponse(answer);
    		BroadcastEvent result = null;
    		if (response.getResult().isOk()) {
    			App.instance.appSettings.setCountryList(response);
    			result = new BroadcastEvent(9);
    		} else {
    			// Any result that is not ok is reported with the default network error text, and
    			// the stored country list is left as it was.
    			result = new BroadcastEvent(9, context.getString(R.string.network_error_default));
    		}
    		return result;
    	}
    }
}
