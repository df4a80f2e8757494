/*
 * Holds one taxi service entry from a JSON object with upper-case keys. onChanged copies the id,
 * the name, the raw phone string and the PHONE array into public fields, and runs its reads even
 * on an empty map.
 */
package est.taxi.android.json;

import android.util.Log;

import est.connection.json.JsonMap;
import est.connection.json.SMapJSON;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TaxiServiceInfo extends SMapJSON {

	public String name;
	public ArrayList<String> phones;
	public Long id;
	public String phoneRaw;

	@Override
	public String getKey() {
		return null;
	}

	@Override
	public JsonMap newInstance() {
		return new TaxiServiceInfo(null);
	}

	public TaxiServiceInfo(JSONObject taxiServiceJSON) {
		super();
		setJson(taxiServiceJSON);
	}

	@Override
	protected void onChanged() {
		id = optLong("ID");
		name = optString("NAME");
		phoneRaw = optString("PHONE_RAW");
		// The list is replaced rather than cleared, and a bad element is logged and skipped.
		phones = new ArrayList<String>();
		JSONArray array = getArray("PHONE");
		if (array!=null && array.length() > 0) {
			for (int i = 0; i < array.length(); i++) {
				try {
					phones.add(array.getString(i));
				} catch (JSONException e1) {
					Log.w("taxi", "", e1);
				}
			}
		}
	}

	public String getName() {
		return name;
	}

	public ArrayList<String> getPhones() {
		return phones;
	}

	public Long getId() {
		return id;
	}

	/**
	 * The phones here come from splitting PHONE_RAW on commas, not from the PHONE list. Example:
	 * "111,222" with index 1 gives "222"; index 2, or a missing PHONE_RAW, gives null.
	 */
	public String getPhoneAt(int index) {
		String res = null;
		if(phoneRaw!=null) {
			String[] phones = phoneRaw.split("\\,");
			if(index<=phones.length-1) {
				res = phones[index];
			}
		}
		return res;
	}

}
