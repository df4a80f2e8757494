/*
 * Serves as the base shape for replies that carry a "result" object; onChanged wraps that object
 * in a new EstResult.
 */
package est.taxi.android.json.responses;

import est.connection.json.JsonMap;
import est.connection.json.SMapJSON;

import org.json.JSONObject;

public class EstResultBasedResponse extends SMapJSON {

	@Override
	public String getKey() {
		return null;
	}

	@Override
	public JsonMap newInstance() {
		return null;
	}

	private EstResult result;

	@Override
	protected void onChanged() {
		super.onChanged();
		// With an empty map, result keeps its previous value, which is null if it was never set.
		if(!isEmpty()) {
			result = new EstResult();
			result.setJson((JSONObject) getObject("result"));
		}
	}

	public EstResult getResult() {
		return result;
	}

}
