/*
 * Asks the local API for the referrals of a device in an office. On an ok result, it stores the
 * "referrals" array in the app settings and posts event 34 with the raw answer. The path itself
 * carries device_uid and id_office.
 */
package est.taxi.android.network.http_requests;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import est.taxi.android.App;
import est.taxi.android.models.BroadcastEvent;
import est.taxi.android.network.handlers.BaseResponseHandler;
import java.io.Serializable;
import est.connection.json.JsonMap;
import est.connection.json.SMapJSON;
import est.taxi.android.json.responses.EstResult;
import org.json.JSONArray;
import org.json.JSONObject;

public class ReferralsListRequest extends LocalApiRequest {
	String deviceUid;
	long officeId;

	public ReferralsListRequest(String uid, long officeId) {
		this.deviceUid = uid;
		this.officeId = officeId;
	}

	@Override
	protected String getPath() {
		return "/est-taxi/get-referrals/1.0/?device_uid=" + deviceUid
				+ "&id_office=" + officeId;
	}

    public static class Handler extends BaseResponseHandler implements
    		Serializable {

    	@Override
    	protected BroadcastEvent buildResult(Context context, String result,
    			Bundle sourceRequest) {
    		Log.w("ReferralsListHandler", "result=" + result);
    		ReferralsListRequest.Response response = new ReferralsListRequest.Response(result);
    		BroadcastEvent event = null;
    		// A result that is not ok builds no event, so the method returns null and
    		// updateReferral is never called.
    		if (response.getResult().isOk()) {
    			// The settings are updated before the event is built, so a receiver of event 34
    			// already finds the new referrals there.
    			App.instance.appSettings.updateReferral(response.getReferrals());
    			event = new BroadcastEvent(34)
    					.putExtra("answer", result);
    		}
    		return event;
    	}

    }

    public static class Response extends SMapJSON {

    	public Response(String json) {
    		load(json);
    	}

    	@Override
    	public String getKey() {
    		return null;
    	}

    	@Override
    	public JsonMap newInstance() {
    		return null;
    	}

    	public EstResult getResult() {
    		return new EstResult((JSONObject) getObject("result"));
    	}

    	public JSONArray getReferrals() {
    		return getArray("referrals");
    	}

    }
}
