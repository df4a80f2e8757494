/*
 * Holds a city list reply. onChanged parses the "result" object into an EstResult and fills the
 * cities list from "est-cities" only when that result is ok.
 */
package est.taxi.android.json.responses;

import android.util.Log;

import est.connection.json.JsonMap;
import est.connection.json.SMapJSON;
import est.taxi.android.json.EstCity;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EstCityListResponse extends SMapJSON {

	@Override
	public String getKey() {
		return null;
	}

	@Override
	public JsonMap newInstance() {
		return null;
	}

	private ArrayList<EstCity> cities;
	private EstResult result = new EstResult();

	public EstCityListResponse(String json) {
		super();
		load(json);
	}

	@Override
	protected void onChanged() {
		result = new EstResult((JSONObject) getObject("result"));
		// The list is replaced on every change. It stays empty when the result is not ok or the
		// array is missing, so after onChanged, getCities returns a list, not null.
		cities = new ArrayList<EstCity>();
		JSONArray list = getArray("est-cities");
		if(result.isOk() && list!=null && list.length() > 0) {
			for(int i=0; i<list.length(); i++) {
				try{
					cities.add(new EstCity(list.getJSONObject(i)));
				} catch(JSONException exc) {
					Log.w("EstCityListResponse", "City format incorrect", exc);
				}
			}
		}
	}

	public ArrayList<EstCity> getCities() {
		return cities;
	}

	public EstResult getResult() {
		return result;
	}


}
