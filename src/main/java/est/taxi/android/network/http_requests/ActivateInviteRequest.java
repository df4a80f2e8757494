package est.taxi.android.network.http_requests;

import est.taxi.android.network.HttpEntities;

import java.util.ArrayList;

import org.apache.http.HttpEntity;
import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class ActivateInviteRequest extends LocalApiRequest {

	private ActivateInviteRequest$Params params;

	/**
	 * All three values are copied into the JSON map at construction.
	 */
	public ActivateInviteRequest(String phoneNumber, String activationCode, String deviceUid) {
		params = new ActivateInviteRequest$Params(phoneNumber,activationCode,deviceUid);
	}

	@Override
	public String getPath() {
		return "/est-taxi/activate-invite/1.0/";
	}

	@Override
	public HttpEntity getEntity() {
		ArrayList<NameValuePair> nvps = new ArrayList<NameValuePair>();
		// The whole parameter map is sent as one JSON string in the URL-encoded form field
		// "invite", not as separate fields.
		nvps.add(new BasicNameValuePair("invite",params.getJson().toString()));
		return HttpEntities.urlEncodedEntity(nvps);
	}

}
