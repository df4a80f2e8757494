/*
 * Reads an address from the JSON map on every call instead of caching it. The type comes from "t",
 * longitude from "lo" and latitude from "la", and missing coordinates read as 0.0.
 */
package est.taxi.android.json;

import android.location.Location;

import est.connection.json.JsonMap;
import est.connection.json.SMapJSON;

public class PdaAddress  extends SMapJSON {

	@Override
	public String getKey() {
		return "pda-address";
	}

	@Override
	public JsonMap newInstance() {
		return new PdaAddress();
	}

	public String getType() {
		return getStringOr("t", null);
	}

	public double getLongitude() {
		return getDouble("lo", 0.0);
	}

	public double getLatitude() {
		return getDouble("la", 0.0);
	}
	
	public Location toLocation() {
		Location result = new Location("EST_RECONSTRUCTED_LOCATION_PROVIDER");
		result.setLatitude(getLatitude());
		result.setLongitude(getLongitude());
		return result;
	}

	/**
	 * Both values must be nonzero, so a point exactly on the equator or the prime meridian counts
	 * as having no coordinates.
	 */
	public boolean hasCoordinates() {
		return getLatitude()!=0.0 && getLongitude()!=0.0;
	}

}
