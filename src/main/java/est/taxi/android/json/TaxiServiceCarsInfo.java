/*
 * Holds car counts for a taxi service at one point. onChanged reads them from the upper-case keys
 * LAT, LON, ONLINE, FREE and NEAR into public fields, but only when the map is not empty.
 */
package est.taxi.android.json;

import est.connection.json.JsonMap;
import est.connection.json.SMapJSON;

public class TaxiServiceCarsInfo extends SMapJSON {

	@Override
	public String getKey() {
		return null;
	}

	@Override
	public JsonMap newInstance() {
		return new TaxiServiceCarsInfo(null);
	}

	public double latitude;
	public double longitude;
	/**
	 * The counts start at 0; after onChanged runs on a non-empty map they hold whatever optInteger
	 * returns for each key.
	 */
	public Integer onlineCount = 0;
	public Integer freeCount = 0;
	public Integer nearCount = 0;

	public TaxiServiceCarsInfo(String json) {
		super();
		load(json);
	}

	@Override
	protected void onChanged() {
		super.onChanged();
		if(!isEmpty()) {
			latitude = getDouble("LAT", 0);
			longitude = getDouble("LON", 0);
			onlineCount = optInteger("ONLINE");
			freeCount = optInteger("FREE");
			nearCount = optInteger("NEAR");
		}
	}

	public Integer getOnlineCount() {
		return onlineCount;
	}

	public Integer getFreeCount() {
		return freeCount;
	}

	public Integer getNearCount() {
		return nearCount;
	}

	/**
	 * The service's cars on the line: the online count.
	 */
	public Integer getCarsCount() {
		return onlineCount;
	}
}
