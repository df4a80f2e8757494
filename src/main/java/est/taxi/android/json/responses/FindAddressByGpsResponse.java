/*
 * Holds the reply to an address lookup by GPS position. onChanged parses the result block and,
 * when its state is 0, turns the house-addresses array into LocalApiPsgrAddr objects.
 */
package est.taxi.android.json.responses;

import android.util.Log;

import est.connection.json.JsonMap;
import est.connection.json.SMapJSON;
import est.taxi.android.json.LocalApiPsgrAddr;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FindAddressByGpsResponse extends SMapJSON {

	@Override
	public String getKey() {
		return null;
	}

	@Override
	public JsonMap newInstance() {
		return null;
	}

	private EstResult result;
	private ArrayList<LocalApiPsgrAddr> houseAddresses = new ArrayList<LocalApiPsgrAddr>();

	@Override
	protected void onChanged() {
		super.onChanged();
		if(!isEmpty()) {
			result = new EstResult();
			result.setJson((JSONObject) getObject("result"));
			// The list is cleared before the state check, so a failed reply leaves no addresses
			// from an earlier one.
			houseAddresses.clear();
			if(result.getResultState()==0) {
				JSONArray array = getArray("house-addresses");
				if(array!=null && array.length() > 0) {
					for(int i=0; i<array.length(); i++) {
						try {
							houseAddresses.add(new LocalApiPsgrAddr(array.getJSONObject(i)));
						} catch (JSONException e) {
							// A malformed address is logged and skipped.
							Log.e("FindAddressByGpsResponse", "", e);
						}
					}
				}
			}
		}
	}

	public EstResult getResult() {
		return result;
	}

	public ArrayList<LocalApiPsgrAddr> getHouseAddresses() {
		// Returns the live list, which the next onChanged clears and refills.
		return houseAddresses;
	}

}
