/*
 * Looks up house addresses near a point through the local API, and two handlers read the reply.
 * HandlerByCurrentLocation replaces the local addresses with every address returned and posts
 * event 10. HandlerByGps rebuilds the address list from the addresses in the profile's city only
 * and posts event 11.
 */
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

public class FindAddressByGpsRequest extends LocalApiRequest {

	private double longitude;
	private double latitude;

	public FindAddressByGpsRequest(double longitude, double latitude) {
		this.longitude = longitude;
		this.latitude = latitude;
	}

	@Override
	public String getPath() {
		return "/est-taxi/find-address-by-gps/1.0/";
	}

	@Override
	public String getQueryString() {
		// The radius is fixed at 100 and longitude comes first, for example
		// ?longitude=24.7&latitude=59.4&radius=100.
		return "?longitude="+this.longitude+"&latitude="+this.latitude+ "&radius=100";
	}

    public static class HandlerByCurrentLocation extends BaseResponseHandler implements Serializable {
    	private static final String TAG = "FindAddressByCurrentLocationHandler";

    	@Override
    	protected BroadcastEvent buildResult(Context context, String answer, Bundle data) {
    		Log.d(TAG, "handleResponse -" + answer);
    		FindAddressByGpsResponse response = new FindAddressByGpsResponse();
    		response.load(answer);
    		BroadcastEvent result = null;

    		// The local addresses are cleared before the reply is checked, so an empty or failed
    		// reply leaves the list empty instead of keeping older addresses.
    		App.instance.appSettings.resetLocalAddresses();

    		if (response.isEmpty()) {
    			result = new BroadcastEvent(10, context.getString(R.string.network_error_default));
    		} else if (response.getResult().getResultState() == 0) {
    			// Every returned address is added as it is, with no city filter.
    			for (LocalApiPsgrAddr addr : response.getHouseAddresses()) {
    				App.instance.appSettings.addLocalAddress(addr);
    			}
    			result = new BroadcastEvent(10);
    		} else {
    			result = new BroadcastEvent(10, response.getResult().getErrorText());
    		}
    		return result;
    	}
    }

    public static class HandlerByGps extends BaseResponseHandler implements Serializable {
    	private static final String TAG = "FindAddressByGpsHandler";

    	@Override
    	protected BroadcastEvent buildResult(Context context, String answer, Bundle data) {
    		Log.d(TAG, "handleResponse -" + answer);
    		FindAddressByGpsResponse response = new FindAddressByGpsResponse();
    		response.load(answer);
    		BroadcastEvent result = null;
    		if (response.isEmpty()) {
    			result = new BroadcastEvent(
    					11,
    					context.getString(R.string.network_error_default));
    		} else if (response.getResult().getResultState() == 0) {
    			// Unlike the other handler, this one clears the list only on result state 0, so a
    			// failed lookup keeps the earlier address list.
    			App.instance.appSettings.clearAddressList();
    			// Only addresses in the city of the stored profile are kept. Others in the response
    			// are dropped.
    			long cityId = App.instance.preferences.getDeviceProfile().getCityId();
    			for (LocalApiPsgrAddr addr : response.getHouseAddresses()) {
    				// Each address that is kept is converted with toPsgrAddr before it is added.
    				if (addr.getCityId() == cityId)
    					App.instance.appSettings.addToAddressList(addr.toPsgrAddr());
    			}
    			result = new BroadcastEvent(11);
    		} else {
    			result = new BroadcastEvent(11, response.getResult().getErrorText());
    		}
    		return result;
    	}
    }
}
