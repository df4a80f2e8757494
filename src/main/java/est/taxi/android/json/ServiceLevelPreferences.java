/*
 * Stores passenger preferences for one service level: the settlement, taxi and service level ids,
 * plus the chosen additional services keyed by acronym. When built from stored JSON, onChanged
 * fills the fields. When built from values, the constructor writes them into a JSON object with
 * the same keys and installs it with setJson, so both forms agree.
 */
package est.taxi.android.json;

import android.util.Log;

import est.connection.json.JsonMap;
import est.connection.json.SMapJSON;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ServiceLevelPreferences extends SMapJSON {

	private long settlementId;
	private long taxiId;
	private long serviceLevelId;
	/**
	 * Keyed by acronym; when parsing, a later entry with the same acronym replaces an earlier one.
	 */
	private Map<String, AddServicePreferences> addServices;

	public ServiceLevelPreferences(JSONObject preferencesJson) {
		setJson(preferencesJson);
	}

	public ServiceLevelPreferences(
			long settlementId,
			long taxiId,
			long serviceLevelId,
			Map<String, AddServicePreferences> addServices) {
		this.settlementId = settlementId;
		this.taxiId = taxiId;
		this.serviceLevelId = serviceLevelId;
		this.addServices = addServices;

		//Теперь заполним JSON
		JSONObject json = new JSONObject();
		try {
			json.put("settlement-id", settlementId);
			json.put("taxi-id", taxiId);
			json.put("service-level-id", serviceLevelId);
			JSONArray addServicesJson = new JSONArray();
			// Only the map's values go into the array. The acronym keys are not written
			// separately; parsing recovers them from each element's getAcronym.
			for (String acronym: addServices.keySet()) {
				AddServicePreferences addServicePreferences = addServices.get(acronym);
				addServicesJson.put(addServicePreferences.getJson());
			}
			json.put("add-services", addServicesJson);
		} catch (JSONException e) {
			Log.e("ServiceLevelPreferences", "", e);
		}
		//Заполняем содержимое SMAP JSON.
		setJson(json);
	}

	public long getSettlementId() {
		return settlementId;
	}

	public long getTaxiId() {
		return taxiId;
	}

	public long getServiceLevelId() {
		return serviceLevelId;
	}

	public Map<String, AddServicePreferences> getAddServices() {
		return addServices;
	}

	@Override
	public String getKey() {
		return null;
	}

	@Override
	public JsonMap newInstance() {
		return null;
	}

	@Override
	protected void onChanged() {
		super.onChanged();
		if (!isEmpty()) {
			settlementId = getLong("settlement-id", 0);
			taxiId = getLong("taxi-id", 0);
			serviceLevelId = getLong("service-level-id", 0);

			// A new map is made each time, so a map returned earlier by getAddServices is not
			// changed.
			addServices = new HashMap<String, AddServicePreferences>();
			JSONArray addServicesJSON = getArray("add-services");
			try {
				// A JSONException stops the loop, so elements after a malformed one are dropped
				// while those before it stay.
				for (int i = 0; addServicesJSON != null && i < addServicesJSON.length(); i++) {
					JSONObject jsonObject = addServicesJSON.getJSONObject(i);
					AddServicePreferences addServicePreferences = new AddServicePreferences(jsonObject);
					addServices.put(addServicePreferences.getAcronym(), addServicePreferences);
				}
			} catch (JSONException e) {
				Log.e("ServiceLevelPreferences", "", e);
			}
		}
	}
}
