package est.taxi.android.network.http_requests;

import est.taxi.android.network.HttpEntities;

import java.util.ArrayList;

import org.apache.http.HttpEntity;
import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class CreateInviteRequest extends LocalApiRequest {

	private CreateInviteRequest$Params params;

	/**
	 * target picks a taxi or an account and is parsed by the params class.
	 */
	public CreateInviteRequest(String phoneNumber, String target) {
		params = new CreateInviteRequest$Params(phoneNumber, target);
	}

	@Override
	public HttpEntity getEntity() {
		ArrayList<NameValuePair> nvps = new ArrayList<NameValuePair>();
		// All parameters travel as one JSON string in the URL-encoded form field "invite".
		nvps.add(new BasicNameValuePair("invite", params.getJson().toString()));
		return HttpEntities.urlEncodedEntity(nvps);
	}

	@Override
	public String getPath() {
		return "/est-taxi/create-invite/1.0/";
	}

}
