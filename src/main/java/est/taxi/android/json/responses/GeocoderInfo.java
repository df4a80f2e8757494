/*
 * Reads a geocoder record stored under the "geocoder-info" key. The id, name and the two ORA ids
 * are read from the map on each call, with 0 for a missing number.
 */
package est.taxi.android.json.responses;

import est.connection.json.JsonMap;
import est.connection.json.SMapJSON;

public class GeocoderInfo extends SMapJSON {

	@Override
	public String getKey() {
		return "geocoder-info";
	}

	@Override
	public JsonMap newInstance() {
		return new GeocoderInfo(null);
	}

	public GeocoderInfo(String json) {
		super();
		load(json);
	}

	public long getId() {
		return getLong("ID", 0);
	}

	public String getName() {
		return optString("NAME");
	}
	
	public long getOraId() {
		return getLong("ORA_ID", 0);
	}
	
	public long getCountryOraId() {
		return getLong("COUNTRY_ORA_ID", 0);
	}
}
