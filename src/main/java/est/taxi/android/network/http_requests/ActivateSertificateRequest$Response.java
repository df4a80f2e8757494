package est.taxi.android.network.http_requests;

import est.connection.json.JsonMap;
import est.connection.json.SMapJSON;
import est.taxi.android.json.responses.EstResult;

import org.json.JSONObject;

public class ActivateSertificateRequest$Response extends SMapJSON {

	public ActivateSertificateRequest$Response(String json) {
		super();
		load(json);
	}

	public EstResult getResult() {
		// A new EstResult is built on every call. A "result" entry of another type fails the cast.
		return new EstResult((JSONObject) getObject("result"));
	}

	@Override
	public JsonMap newInstance() {
		return null;
	}

	@Override
	public String getKey() {
		return null;
	}

}
