package est.taxi.android.network.http_requests;

import est.connection.json.JsonMap;
import est.connection.json.SMapJSON;
import est.taxi.android.json.responses.EstResult;

import org.json.JSONArray;
import org.json.JSONObject;

public class RReferralsList$Response extends SMapJSON {

	public RReferralsList$Response(String json) {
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
