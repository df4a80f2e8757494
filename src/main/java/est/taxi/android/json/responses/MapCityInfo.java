/*
 * Holds map data for a city. onChanged rebuilds the CARS list as MapCarInfo objects and the
 * PARKINGS list as MapParkingInfo objects. Each list has its own lock, taken both when it is
 * refilled and when getCars or getParkings copies it, so readers get whole snapshots.
 */
package est.taxi.android.json.responses;

import android.util.Log;

import est.connection.json.JsonMap;
import est.connection.json.SMapJSON;
import est.taxi.android.json.MapCarInfo;
import est.taxi.android.json.MapParkingInfo;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

public class MapCityInfo extends SMapJSON {

	public MapCityInfo(String json) {
		super();
		load(json);
	}

	@Override
	public String getKey() {
		return null;
	}

	@Override
	public JsonMap newInstance() {
		return new MapCityInfo(null);
	}

	private final ArrayList<MapCarInfo> cars = new ArrayList<MapCarInfo>();
	private final ArrayList<MapParkingInfo> parkings = new ArrayList<MapParkingInfo>();

	@Override
	protected void onChanged() {
		// There is no isEmpty check, so both lists are cleared on every change. They are refilled
		// one after the other under separate locks, so a reader may briefly see new cars alongside
		// old parkings.
		synchronized(cars) {
			cars.clear();
			JSONArray array;
			array = getArray("CARS");
			if(array!=null && array.length() > 0) {
				for(int i=0; i<array.length(); i++) {
					try{
						cars.add(new MapCarInfo(array.getJSONObject(i)));
					} catch(JSONException exc) {
						// A malformed car is logged and skipped; parkings are handled the same way
						// below.
						Log.w("MapCityInfo", exc);
					}
				}
			}
		}

		synchronized(parkings) {
			parkings.clear();
			JSONArray array = getArray("PARKINGS");
			if(array!=null && array.length() > 0) {
				for(int i=0; i<array.length(); i++) {
					try{
						parkings.add(new MapParkingInfo(array.getJSONObject(i)));
					} catch(JSONException exc) {
						Log.w("MapCityInfo", exc);
					}
				}
			}
		}
	}

	public ArrayList<MapCarInfo> getCars() {
		synchronized(cars) {
			return new ArrayList<MapCarInfo>(cars);
		}
	}

	public ArrayList<MapParkingInfo> getParkings() {
		synchronized(parkings) {
			return new ArrayList<MapParkingInfo>(parkings);
		}
	}

}
