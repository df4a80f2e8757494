/*
 * Represents one route point as a JSON map with "la" and "lo" keys, built either from JSON or from
 * an Android Location. The coordinates are cached in fields and rebuilt into a new Location on
 * demand.
 */
package est.taxi.android.json;

import android.location.Location;

import est.connection.json.JsonMap;
import est.connection.json.SMapJSON;

import org.json.JSONObject;

public class RoutePoint extends SMapJSON {

	public RoutePoint(JSONObject json) {
		setJson(json);
	}

	public RoutePoint(Location location) {
		latitude = location.getLatitude();
		longitude = location.getLongitude();
		// The coordinates are written into the map so the JSON form matches the fields set just
		// above.
		putValue("lo", longitude);
		putValue("la", latitude);
	}

	private double latitude;
	private double longitude;

	@Override
	public String getKey() {
		return null;
	}

	@Override
	public JsonMap newInstance() {
		return new RoutePoint((JSONObject)null);
	}

	@Override
	protected void onChanged() {
		latitude = getDouble("la", 0);
		longitude = getDouble("lo", 0);
	}

	public Location getLocation() {
		// The result carries only latitude and longitude under a fixed provider name; time,
		// accuracy and other Location data are not kept.
		Location location = new Location("EST_RECONSTRUCTED_LOCATION_PROVIDER");
		location.setLatitude(latitude);
		location.setLongitude(longitude);
		return location;
	}

}
