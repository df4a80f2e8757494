/*
 * One geographic point kept as "lat" and "long" in a JSON map, with cached copies filled by
 * onChanged or setLocation; PsgrCalcCostResult builds its route list from these.
 */
package est.taxi.android.json;

import android.location.Location;

import est.connection.json.JsonMap;
import est.connection.json.SMapJSON;

import org.json.JSONObject;

public class PsgrPosition extends SMapJSON {

	private double latitude;
	private double longitude;
	
	public PsgrPosition() {
		load((String) null);
	}

	public PsgrPosition(JSONObject json) {
		setJson(json);
	}

	@Override
	public String getKey() {
		return "psgr-position";
	}

	@Override
	public JsonMap newInstance() {
		return new PsgrPosition();
	}

	@Override
	protected void onChanged() {
		super.onChanged();
		if (isEmpty()) {
			return;
		}
		latitude = getDouble("lat", 0.0);
		longitude = getDouble("long", 0.0);
	}

	/**
	 * Field and map are updated together so the cached values and the JSON stay equal.
	 */
	public void setLocation(Location loc) {
		latitude = loc.getLatitude();
		putValue("lat", loc.getLatitude());
		longitude = loc.getLongitude();
		putValue("long", loc.getLongitude());
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}
	
	@Override
	public boolean equals(Object object) {
		boolean result = false;
		if (object instanceof PsgrPosition) {
			PsgrPosition p = (PsgrPosition) object;
			// Equality needs all four coordinates nonzero and exactly equal, so a position with a
			// zero latitude or longitude equals no other position, not even itself.
			if (latitude!=0.0 && longitude!=0.0 && p.getLatitude()!=0.0 && p.getLongitude()!=0.0) {
				if (p.getLatitude()==latitude && p.getLongitude()==longitude) {
					result = true;
				}
			}
		}
		return result;
	}

}
