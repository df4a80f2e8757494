/*
 * Address as sent with an order, under the short keys "a-id", "a-t", "a-str" and "a-bld". Each
 * setter updates field and map together, and onChanged restores the fields from a loaded map.
 * PsgrAddr.toOrderAddress fills it, setting only the parts it has.
 */
package est.taxi.android.json;

import est.connection.json.JsonMap;
import est.connection.json.SMapJSON;

public class PsgrOrderAddress extends SMapJSON {

	private long addressId;
	private int addressType;
	private String street;
	private String building;
	
	@Override
	public String getKey() {
		return "psgr-order-address";
	}

	@Override
	public JsonMap newInstance() {
		return new PsgrOrderAddress();
	}

	@Override
	protected void onChanged() {
		super.onChanged();
		if (isEmpty()) {
			return;
		}
		// Absent keys give -1 for the id and 0 for the type.
		addressId = getLong("a-id", -1l);
		addressType = getInt("a-t", 0);
		street = optString("a-str");
		building = optString("a-bld");
	}

	public void setAddressId(long addressId) {
		this.addressId = addressId;
		putValue("a-id", addressId);
	}

	public void setAddressType(int addressType) {
		this.addressType = addressType;
		putValue("a-t", addressType);
	}

	public void setStreet(String street) {
		this.street = street;
		putValue("a-str", street);
	}

	public void setBuilding(String building) {
		this.building = building;
		putValue("a-bld", building);
	}

}
