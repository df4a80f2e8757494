/*
 * Reply listing houses for a street search. onChanged reads a pattern from "ptrn" and rebuilds a
 * PsgrAddrHouse list from "houses", logging and skipping entries that are not objects.
 */
package est.taxi.android.json;

import android.util.Log;

import est.connection.json.JsonMap;
import est.connection.json.SMapJSON;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

public class PsgrHouses extends SMapJSON {
	
	private String pattern;
	private ArrayList<PsgrAddrHouse> houses;

	public PsgrHouses() {
		load((String) null);
	}

	@Override
	public String getKey() {
		return "psgr-houses";
	}

	@Override
	public JsonMap newInstance() {
		return new PsgrHouses();
	}

	@Override
	protected void onChanged() {
		if (isEmpty()) {
			return;
		}
		pattern = optString("ptrn");
		houses = new ArrayList<PsgrAddrHouse>();
		synchronized (houses) {
			JSONArray array = getArray("houses");
			if (array!=null && array.length()>0) {
				for (int i = 0; i < array.length(); ++i) {
					try { houses.add(new PsgrAddrHouse(array.getJSONObject(i))); } catch (JSONException e) { Log.w("PsgrHouses", e); }
				}
			}
		}
	}
	
	public ArrayList<PsgrAddrHouse> getHouses() {
		// Creates an empty list if none has been loaded yet, and returns a copy so callers may
		// sort or edit it freely.
		if (houses==null) {
			houses = new ArrayList<PsgrAddrHouse>();
		}
		synchronized (houses) {
			return new ArrayList<PsgrAddrHouse>(houses);
		}
	}

}
