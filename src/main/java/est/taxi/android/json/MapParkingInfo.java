/*
 * Wraps one parking area on the map. onChanged copies the id, name and coordinates and builds a
 * list of MapCarInfo from the "cars" array. The getters count all cars or only free ones, or hand
 * out a copy of the list. The list is guarded by locking on itself, and each getter creates an
 * empty list when onChanged has not built one.
 */
package est.taxi.android.json;

import android.location.Location;
import android.util.Log;

import est.connection.json.JsonMap;
import est.connection.json.SMapJSON;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MapParkingInfo extends SMapJSON {
    private Double alt;
    private Double lat;
    private Double lon;
    private String areaName;
    private Long areaId;
    private ArrayList<MapCarInfo> cars;

    public MapParkingInfo(JSONObject json) {
        super();
        setJson(json);
    }

    @Override
    public String getKey() {
        return null;
    }

    @Override
    public JsonMap newInstance() {
        return new MapParkingInfo(null);
    }

    @Override
    protected void onChanged() {
        if (!isEmpty()) {
            areaId = optLong("id_area");
            areaName = optString("area_name");
            lon = optDouble("lon");
            lat = optDouble("lat");
            alt = optDouble("alt");
            // Each run replaces the list with a new one, so clear() has nothing to remove. A car
            // entry that is not a JSON object is logged and skipped.
            cars = new ArrayList<>();
            synchronized (cars) {
                cars.clear();
                JSONArray carArray = getArray("cars");
                if (carArray != null && carArray.length() > 0) {
                    for (int i = 0; i <carArray.length(); i++) {
                        try {
                            JSONObject carJson = carArray.getJSONObject(i);
                            MapCarInfo car = new MapCarInfo(carJson);
                            cars.add(car);
                        } catch (JSONException e) {
                            Log.w("MapParkingInfo",e);
                        }
                    }
                }
            }
        }
    }

    public double getLon() {
        return lon;
    }

    public double getLat() {
        return lat;
    }

    public int getCarCount() {
        if (cars == null) {
            cars = new ArrayList<>();
        }
        synchronized (cars) {
            return cars.size();
        }
    }

    /**
     * Status 3 is the value that MapCarInfo.getPinIcon shows with the free pin.
     */
    public int getFreeCarCount() {
        if (cars == null) {
            cars = new ArrayList<>();
        }
        synchronized (cars) {
            int count = 0;
            for (MapCarInfo car : cars) {
                if (car.getStatusId() == 3) {
                    count ++;
                }
            }
            return count;
        }
    }

    public ArrayList<MapCarInfo> getCars() {
        if (cars == null) {
            cars = new ArrayList<>();
        }
        synchronized (cars) {
            // Returns a copy, so callers can iterate without holding the lock.
            return new ArrayList<>(cars);
        }
    }

    public Location getLocation() {
        // Uses the same provider label as MapCarInfo.getLocation.
        Location loc = new Location("EST_RECONSTRUCTED_LOCATION_PROVIDER");
        loc.setLatitude(lat);
        loc.setLongitude(lon);
        return loc;
    }
}
