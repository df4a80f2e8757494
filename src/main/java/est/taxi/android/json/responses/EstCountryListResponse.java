/*
 * Holds a country list reply. onChanged wraps the "result" object in an EstResult and fills the
 * countries from "est-countries" only when that result reports success.
 */
package est.taxi.android.json.responses;

import android.util.Log;

import est.connection.json.JsonMap;
import est.connection.json.SMapJSON;
import est.taxi.android.json.EstCountry;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EstCountryListResponse extends SMapJSON {

	@Override
	public String getKey() {
		return null;
	}

	@Override
	public JsonMap newInstance() {
		return null;
	}

	private ArrayList<EstCountry> countries;
	private EstResult result = new EstResult();

	public EstCountryListResponse(String json) {
		super();
		load(json);
	}

	@Override
	protected void onChanged() {
		result = new EstResult((JSONObject) getObject("result"));
		// A new list is built on each change. It stays empty if the result failed or the array is
		// absent, so once onChanged has run, getCountries returns a list rather than null.
		countries = new ArrayList<EstCountry>();
		JSONArray list = getArray("est-countries");
		if(result.isOk() && list!=null && list.length() > 0) {
			for(int i=0; i<list.length(); i++) {
				try{
					countries.add(new EstCountry(list.getJSONObject(i)));
				} catch(JSONException exc) {
					Log.w("EstCountryListResponse", "country format incorrect", exc);
				}
			}
		}
	}

	public ArrayList<EstCountry> getCountries() {
		return countries;
	}

	public EstResult getResult() {
		return result;
	}


}
