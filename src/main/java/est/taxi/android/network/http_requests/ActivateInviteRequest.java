/*
 * Sends an invite activation to the local API as a form post with one field, invite, which holds
 * JSON with the phone number, activation code and device id. The handler turns the reply into
 * event 5. On success it also marks the device profile as activated in preferences.
 */
package est.taxi.android.network.http_requests;

import est.taxi.android.network.HttpEntities;

import java.util.ArrayList;

import org.apache.http.HttpEntity;
import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import est.taxi.android.App;
import est.taxi.android.json.responses.EstResultBasedResponse;
import est.taxi.android.models.BroadcastEvent;
import est.taxi.android.network.handlers.BaseResponseHandler;
import java.io.Serializable;
import star.taxi.android.R;
import est.connection.json.JsonMap;
import est.connection.json.SMapJSON;

public class ActivateInviteRequest extends LocalApiRequest {

	private ActivateInviteRequest.Params params;

	public ActivateInviteRequest(String phoneNumber, String activationCode, String deviceUid) {
		params = new ActivateInviteRequest.Params(phoneNumber,activationCode,deviceUid);
	}

	@Override
	public String getPath() {
		return "/est-taxi/activate-invite/1.0/";
	}

	@Override
	public HttpEntity getEntity() {
		ArrayList<NameValuePair> nvps = new ArrayList<NameValuePair>();
		nvps.add(new BasicNameValuePair("invite",params.getJson().toString()));
		return HttpEntities.urlEncodedEntity(nvps);
	}

    public static class Handler extends BaseResponseHandler implements Serializable {
    	private static final String TAG = "ActivateInviteHandler";

    	@Override
    	protected BroadcastEvent buildResult(Context context, String answer, Bundle data) {
    		Log.d(TAG, "handleResponse -" + answer);
    		EstResultBasedResponse response = new EstResultBasedResponse();
    		response.load(answer);
    		BroadcastEvent result = null;
    		// Event 5 is posted on all three paths, and only the attached message differs: the
    		// default network error text when the reply is empty, no message on result state 0,
    		// and the server's error text otherwise.
    		if (response.isEmpty()) {
    			result = new BroadcastEvent(5,
    					context.getString(R.string.network_error_default));
    		} else if (response.getResult().getResultState() == 0) {
    			// Only a zero result state sets the activated flag, so a failed activation leaves
    			// the stored flag as it was.
    			App.instance.preferences.setDeviceProfileActivated(true);
    			result = new BroadcastEvent(5);
    		} else {
    			result = new BroadcastEvent(5, response.getResult().getErrorText());
    		}
    		return result;
    	}
    }

    public static class Params extends SMapJSON{
    	/**
    	 * The constructor writes this into the map as device-os-id, next to the fixed application
    	 * acronym.
    	 */
    	private final long deviceOsId = 3L;

    	private String phoneNumber;

    	private String activationCode;

    	private String deviceUid;

    	public Params(String phoneNumber, String activationCode, String deviceUid){
    		this.phoneNumber = phoneNumber;
    		this.activationCode = activationCode;
    		this.deviceUid = deviceUid;
    		putValue("phone-number", this.phoneNumber);
    		putValue("activation-code",this.activationCode);
    		putValue("device-os-id", deviceOsId);
    		putValue("device-uid", this.deviceUid);
    		putValue("application-acronym", "TAXI_STAR");
    	}

    	@Override
    	public JsonMap newInstance(){
    		return null;
    	}

    	@Override
    	public String getKey(){
    		return null;
    	}

    	/**
    	 * Reloads the fields from the map after it changes, so they follow the JSON rather than
    	 * the constructor arguments. An empty map keeps the old values. device-os-id is not read
    	 * back, so deviceOsId stays 3.
    	 */
    	@Override
    	protected void onChanged(){
    		super.onChanged();
    		if (isEmpty())
    			return;
    		this.phoneNumber = optString("phone-number");
    		this.activationCode = optString("activation-code");
    		this.deviceUid = optString("device-uid");
    	}

    }
}
