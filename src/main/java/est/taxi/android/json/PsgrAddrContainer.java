/*
 * Parses a search reply that holds a pattern under "ptrn" and a list of PsgrAddr entries under
 * "addr-list". onChanged rebuilds both when the map is not empty, and the getters hand out a
 * non-null pattern and a copied list.
 */
package est.taxi.android.json;

import android.util.Log;

import est.connection.json.JsonMap;
import est.connection.json.SMapJSON;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

public class PsgrAddrContainer extends SMapJSON {

	private String pattern;
	private ArrayList<PsgrAddr> addresses;

	public PsgrAddrContainer() {
		load((String) null);
	}

	@Override
	public String getKey() {
		return "psgr-addr-container";
	}

	@Override
	public JsonMap newInstance() {
		return new PsgrAddrContainer();
	}

	@Override
	protected void onChanged() {
		super.onChanged();
		if (isEmpty()) {
			return;
		}
		pattern = optString("ptrn");
		// The list is rebuilt on each change and put in place once filled. An entry that cannot be
		// read as an object is logged and skipped.
		ArrayList<PsgrAddr> list = new ArrayList<PsgrAddr>();
		synchronized (list) {
			JSONArray arr = getArray("addr-list");
			if (arr!=null && arr.length()>0) {
				for (int i = 0; i < arr.length(); ++i) {
					try {
						list.add(new PsgrAddr(arr.getJSONObject(i)));
					} catch (JSONException e) {
						Log.e("PsgrAddrContainer", "", e);
					}
				}
			}
		}
		addresses = list;
	}
	
	public String getPattern() {
		// Returns "" when no pattern has been read.
		return pattern!=null ? pattern : "";
	}
	
	public ArrayList<PsgrAddr> getAddresses() {
		// Creates an empty list if none has been loaded yet, and returns a new ArrayList so
		// callers can change it without touching the stored one.
		if (addresses==null)
			addresses = new ArrayList<PsgrAddr>();
		synchronized (addresses) {
			return new ArrayList<PsgrAddr>(addresses);
		}
	}

}
