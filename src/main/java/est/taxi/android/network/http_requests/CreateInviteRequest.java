/*
 * Asks the local API to create an invite for a phone number aimed at either a taxi or a passenger
 * account, sent as form field invite holding JSON. Params parses the target string into one of the
 * two ids. The handler reports the outcome as event 7 and stores nothing.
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
import est.taxi.android.json.responses.EstResultBasedResponse;
import est.taxi.android.models.BroadcastEvent;
import est.taxi.android.network.handlers.BaseResponseHandler;
import java.io.Serializable;
import star.taxi.android.R;
import est.connection.json.JsonMap;
import est.connection.json.SMapJSON;

public class CreateInviteRequest extends LocalApiRequest {

	private CreateInviteRequest.Params params;

	public CreateInviteRequest(String phoneNumber, String target) {
		params = new CreateInviteRequest.Params(phoneNumber, target);
	}

	@Override
	public HttpEntity getEntity() {
		ArrayList<NameValuePair> nvps = new ArrayList<NameValuePair>();
		nvps.add(new BasicNameValuePair("invite", params.getJson().toString()));
		return HttpEntities.urlEncodedEntity(nvps);
	}

	@Override
	public String getPath() {
		return "/est-taxi/create-invite/1.0/";
	}

    public static class Handler extends BaseResponseHandler implements Serializable {
    	private static final String TAG = "CreateInviteHandler";

    	@Override
    	protected BroadcastEvent buildResult(Context context, String answer, Bundle data) {
    		Log.d(TAG, "handleResponse -" + answer);
    		EstResultBasedResponse response = new EstResultBasedResponse();
    		response.load(answer);
    		BroadcastEvent result = null;
    		if (response.isEmpty()) {
    			result = new BroadcastEvent(7, context.getString(R.string.network_error_default));
    		} else if (response.getResult().getResultState() == 0) {
    			result = new BroadcastEvent(7);
    		} else {
    			result = new BroadcastEvent(7, response.getResult().getErrorText());
    		}
    		return result;
    	}
    }

    public static class Params extends SMapJSON {

    	/**
    	 * -1 marks an id that is not set, and only positive ids are written to the JSON.
    	 */
    	private long accountId = -1;
    	private long taxiId = -1;
    	private String phoneNumber;

    	public Params(String phoneNumber, String target) {
    		this.phoneNumber = phoneNumber;

    		// target is "o:<taxi id>" or "p:<account id>"
    		if (target != null && target.trim().length() > 0) {
    			// For example, o:15 sets taxiId to 15 and p:7 sets accountId to 7. A target with
    			// neither prefix, or a number that fails to parse, leaves both at -1, so only the
    			// phone number and acronym are sent.
    			if (target.startsWith("o:")) {
    				try {
    					// replace removes every o: in the string and trim drops the spaces, so o:
    					// 15 also parses as 15.
    					taxiId = Long.valueOf(target.replace("o:", "").trim());
    				} catch (NumberFormatException e) {
    					Log.w("CreateInviteRequestParams", "", e);
    					taxiId = -1;
    				}
    			}
    			else if (target.startsWith("p:")) {
    				try {
    					accountId = Long.valueOf(target.replace("p:", "").trim());
    				} catch (NumberFormatException e) {
    					Log.w("CreateInviteRequestParams", "", e);
    					accountId = -1;
    				}
    			}
    		}

    		putValue("phone-number", this.phoneNumber);
    		// An id of 0 or below is left out, so a parsed 0 behaves like no target at all.
    		if (taxiId > 0)
    			putValue("taxi-id", taxiId);
    		if (accountId > 0)
    			putValue("account-id", accountId);
    		putValue("application-acronym", "TAXI_STAR");
    	}

    	@Override
    	public JsonMap newInstance() {
    		return null;
    	}

    	@Override
    	public String getKey() {
    		return null;
    	}

    	@Override
    	protected void onChanged() {
    		super.onChanged();
    		if (isEmpty())
    			return;
    		this.phoneNumber = optString("phone-number");
    		// A missing id falls back to -1, the same value the constructor uses for an unset id.
    		this.accountId = getLong("account-id", -1L);
    		this.taxiId = getLong("taxi-id", -1L);
    	}

    }
}
