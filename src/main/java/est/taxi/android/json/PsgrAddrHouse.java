/*
 * One house of a street, read from a JSON map. onChanged caches the address id from "address-id"
 * (default -1), the house label, and coordinates from "lat" and "long" (default 0.0);
 * PsgrAddr.applyHouse copies all four onto an address.
 */
package est.taxi.android.json;

import est.connection.json.JsonMap;
import est.connection.json.SMapJSON;

import org.json.JSONObject;

public class PsgrAddrHouse extends SMapJSON {

	private long addressId;
	private String house;
	private double latitude;
	private double longitude;
	
	public PsgrAddrHouse() {
		load((String) null);
	}

	public PsgrAddrHouse(JSONObject json) {
		setJson(json);
	}

	@Override
	public String getKey() {
		return "psgr-addr-house";
	}

	@Override
	public JsonMap newInstance() {
		return new PsgrAddrHouse();
	}

	@Override
	protected void onChanged() {
		// An empty map leaves the fields at their Java defaults, so on a fresh instance the id is
		// then 0, not -1.
		if (isEmpty()) {
			return;
		}
		addressId = getLong("address-id", -1l);
		house = optString("house");
		latitude = this.getDouble("lat", 0.0);
		longitude = this.getDouble("long", 0.0);
	}

	public long getAddressId() {
		return addressId;
	}

	public String getHouse() {
		return house;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

}
