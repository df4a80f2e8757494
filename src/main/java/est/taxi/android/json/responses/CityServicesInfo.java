/*
 * Holds a city-level list of taxi services. onChanged takes the city name from CITY_NAME and
 * rebuilds the services list from the ITEMS array, wrapping each element in a TaxiServiceInfo. The
 * list is changed and copied only under its own lock, so getServices returns a snapshot.
 */
package est.taxi.android.json.responses;

import android.util.Log;

import est.connection.json.JsonMap;
import est.connection.json.SMapJSON;
import est.taxi.android.json.TaxiServiceInfo;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

public class CityServicesInfo extends SMapJSON {

	@Override
	public String getKey() {
		return "city-sevice-info";
	}

	@Override
	public JsonMap newInstance() {
		return null;
	}

	private String cityName;
	private final ArrayList<TaxiServiceInfo> services = new ArrayList<TaxiServiceInfo>();

	public CityServicesInfo(String json) {
		super();
		load(json);
	}


	public CityServicesInfo() {
		super();
	}


	@Override
	protected void onChanged() {
		// An empty map leaves the previous name and services in place.
		if(!isEmpty()) {
			cityName = optString("CITY_NAME");
			synchronized(services) {
				services.clear();
				JSONArray list = getArray("ITEMS");
				if(list!=null && list.length() > 0) {
					for(int i=0; i<list.length(); i++) {
						try{
							services.add(new TaxiServiceInfo(list.getJSONObject(i)));
						} catch(JSONException exc) {
							Log.w("CityServicesInfo", "error in taxi services list", exc);
						}
					}
				}
			}
		}
	}

	public String getCityName() {
		return cityName;
	}


	public ArrayList<TaxiServiceInfo> getServices() {
		synchronized(services) {
			return new ArrayList<TaxiServiceInfo>(services);
		}
	}

}
