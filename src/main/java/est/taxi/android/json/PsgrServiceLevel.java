/*
 * Reads one passenger service level from a JSON map. The name, id, prepay, per-unit costs and
 * cashless/default flags are read from the map on each getter call. The list of additional
 * services is rebuilt in onChanged and handed out only as copies.
 */
package est.taxi.android.json;

import android.util.Log;

import est.connection.json.JsonMap;
import est.connection.json.SMapJSON;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Passenger service level read from the "psgr-service-level" map. onChanged refills the
 * add-services list from "service-level-elements".
 */
public class PsgrServiceLevel extends SMapJSON {

	@Override
	public String getKey() {
		return "psgr-service-level";
	}

	@Override
	public JsonMap newInstance() {
		return new PsgrServiceLevel(null);
	}

	private ArrayList<AddService> services = new ArrayList<AddService>();

	public PsgrServiceLevel(String json) {
		super();
		load(json);
	}

	@Override
	protected synchronized void onChanged() {
		// A fresh list is assigned rather than cleared, so a copy taken earlier by getAddServices
		// is not altered. An empty map leaves the list empty.
		services = new ArrayList<AddService>();
		if(!isEmpty()) {
			try{
				JSONArray array = getArray("service-level-elements");
				if(array!=null) {
					for(int i=0; i<array.length(); i++) {
						// Each element is parsed on its own, so one malformed entry is logged and
						// skipped while the rest are kept.
						try {
							services.add(new AddService(array.getJSONObject(i)));
						} catch(JSONException e) {
							Log.e("PsgrServiceLevel", "", e);
						}
					}
				}
			} catch(Exception e){
				Log.e("PsgrServiceLevel", "", e);
			}
		}
	}


	public String getName() {
		return getStringOr("name", "");
	}

	public long getServiceLevelId() {
		long res = getLong("id-office-service-level", 0);
		//если уровень обслуживания офиса не задан - отрицательный id подрядчика
		if(res==0) {
			res = -getLong("id-contractor", 0);
		}
		return res;
	}

	public float getPrepay() {
		return getFloat("prepay", 0);
	}

	public int getPrepaidDistance() {
		// The value is read as a float and truncated, so 2.9 becomes 2; getPrepaidTime does the
		// same.
		return (int)getFloat("prepaid-distance", 0);
	}

	public int getPrepaidTime() {
		return (int)getFloat("prepaid-time", 0);
	}

	public float getCostPerDistanceUnit() {
		return getFloat("cost-per-distance-unit", 0);
	}

	public float getCostPerTimeUnit() {
		return getFloat("cost-per-time-unit", 0);
	}

	public float getCostPerDowntimeUnit() {
		return getFloat("cost-per-downtime-unit", 0);
	}

	public boolean isCashless() {
		// Only the value 1 counts as true; 0, 2 or a missing key give false.
		return getLong("is-cashless", 0) == 1;
	}

	public boolean isDefault() {
		return getLong("is-default", 0) == 1;
	}

	public ArrayList<AddService> getAddServices() {
		// The copy keeps callers from changing the cached list.
		return new ArrayList<AddService>(services);
	}
}
