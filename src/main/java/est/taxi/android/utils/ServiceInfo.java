/*
 * Holds one service's fields parsed from a JSON object. acronym, name and desc are required
 * strings, and the two flags are optional integers where any non-zero value means true.
 */
package est.taxi.android.utils;

import android.util.Log;

import org.json.JSONObject;

public class ServiceInfo {
	public String acronym; 
	public String name; 
	public String desc;
	public boolean isAuto;
	public boolean isMultiple;

	ServiceInfo(JSONObject jsoService) {
		try {
			acronym = jsoService.getString("acronym");
			name = jsoService.getString("name");
			desc = jsoService.getString("desc");
			isAuto = jsoService.optInt("is-auto", 0) != 0;
			isMultiple = jsoService.optInt("is-multiple", 0) != 0;
		} catch (Exception e) {
			// After a failure, fields read before the failing one stay set and the rest keep their
			// defaults.
			Log.e("AddServicesCollector", "", e);
		}
	}
}
