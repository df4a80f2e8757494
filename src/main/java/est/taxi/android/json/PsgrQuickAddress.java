/*
 * Turns a saved quick address in the JSON map into a PsgrAddr of type 2, rebuilt each time the map
 * changes; getAddress returns that PsgrAddr.
 */
package est.taxi.android.json;

import est.connection.json.JsonMap;
import est.connection.json.SMapJSON;

public class PsgrQuickAddress extends SMapJSON {
	
	private PsgrAddr address;

	public PsgrQuickAddress() {
		address = new PsgrAddr();
		load((String) null);
	}

	@Override
	public String getKey() {
		return "quick-address";
	}

	@Override
	public JsonMap newInstance() {
		return new PsgrQuickAddress();
	}

	@Override
	protected void onChanged() {
		super.onChanged();
		if (isEmpty()) {
			return;
		}
		address = new PsgrAddr();
		address.setId(optLong("quick-address-id"));
		address.setQuickAddressGroupId(optLong("quick-address-type-id"));
		address.setLatitude(getDouble("latitude", 0.0));
		address.setLongitude(getDouble("longitude", 0.0));
		address.setStreetId(optLong("street-id"));
		address.setStreet(optString("street-name"));
		address.setHouse(optString("house"));
		// These two calls must follow setStreet and setHouse, which reset the type to 0 and
		// overwrite the name with street and house.
		address.setType(2);
		address.setName(optString("quick-address-name"));
	}
	
	public PsgrAddr getAddress() {
		return address;
	}

}
