/*
 * Reads the outcome block of a server reply: a result-state of 0 means ok, and the error text is
 * read alongside.
 */
package est.taxi.android.json.responses;

import est.connection.json.JsonMap;
import est.connection.json.SMapJSON;

import org.json.JSONObject;

public class EstResult extends SMapJSON {

	@Override
	public String getKey() {
		return null;
	}

	@Override
	public JsonMap newInstance() {
		return null;
	}

	/**
	 * Starts at 1, meaning not ok, and stays 1 when the map is empty or has no result-state, so a
	 * missing result is not taken as success.
	 */
	private int resultState = 1;
	private String errorText;

	EstResult() {
		super();
	}

	public EstResult(JSONObject json) {
		setJson(json);
	}

	@Override
	protected void onChanged() {
		if (!isEmpty()) {
			resultState = getInt("result-state", 1);
			errorText = optString("error-text");
		}
	}

	public int getResultState() {
		return resultState;
	}

	public boolean isOk() {
		return resultState == 0;
	}

	public String getErrorText() {
		return errorText;
	}

}
