/*
 * Car class reference entry: onChanged reads a "mask" number, -1 when missing, and a name from the
 * JSON map; only the mask has a getter.
 */
package est.taxi.android.json;

import est.connection.json.JsonMap;
import est.connection.json.SMapJSON;

public class PsgrRefCarClass extends SMapJSON {

	private long mask;
	private String name;
	
	public PsgrRefCarClass(String json) {
		load(json);
	}

	@Override
	public String getKey() {
		return "psgr-ref-car-class";
	}

	@Override
	public JsonMap newInstance() {
		return new PsgrRefCarClass(null);
	}

	@Override
	protected void onChanged() {
		if (isEmpty()) {
			return;
		}
		mask = getLong("mask", -1l);
		name = optString("name");
	}
	
	public long getMask() {
		return mask;
	}
}
