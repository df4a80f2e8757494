/*
 * Describes the passenger's current profile: city, settlement, taxi service and that service's
 * server list. onChanged copies the JSON into fields, builds the server list from "hosts" and
 * derives a profile type when none is stored. The setters write both the JSON value and the cached
 * field. equals and hashCode compare the cached fields, not the raw JSON.
 */
package est.taxi.android.json;

import est.taxi.android.AppConstants;
import est.connection.data.EstServerList;
import est.connection.json.JsonMap;
import est.connection.json.SMapJSON;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PassengerProfile extends SMapJSON {
    private long cityId;
    private String cityName;
    private long settlementId;
    private String settlementName;
    private String taxiName;
    private EstServerList servers;
    private long taxiId;
    /**
     * 1 marks the default profile; see isDefault.
     */
    private int defaultFlag = 0;
    private long mainCityId;
    /**
     * As derived in onChanged: 1 means no taxi, 2 a taxi with servers, 3 a taxi without servers. A
     * stored 0 is always replaced by one of these.
     */
    private int profileType = 0;

    public PassengerProfile(JSONObject json) {
        // Created before setJson, so servers is never null, even when the JSON is empty.
        servers = new EstServerList();
        setJson(json);
    }

    public PassengerProfile(String json) {
        servers = new EstServerList();
        load(json);
    }

    @Override
    public String getKey() {
        return "passenger-profile";
    }

    @Override
    public JsonMap newInstance() {
        return new PassengerProfile((String)null);
    }

    @Override
    protected void onChanged() {
        super.onChanged();
        if (!isEmpty()) {
            cityId = getLong("city-id", -1);
            cityName = optString("city-name");
            settlementId = getLong("settlement-id", -1);
            settlementName = optString("settlement-name");
            mainCityId = getLong("main-city-id", -1);
            taxiId = getLong("taxi-id", -1);
            taxiName = optString("taxi-name");
            defaultFlag = getInt("is-default", 0);
            JSONArray srvsArray = getArray("hosts");
            String[] srvs = null;
            // Each host becomes "ip:port-tcp". A host that fails to parse leaves null in its slot,
            // and an empty or missing array keeps the previous list.
            if (srvsArray != null && srvsArray.length() > 0) {
                srvs = new String[srvsArray.length()];
                for (int i = 0; i < srvsArray.length(); i++) {
                    try {
                        JSONObject srvJson = srvsArray.getJSONObject(i);
                        srvs[i] = srvJson.getString("ip") + ":" + srvJson.getInt("port-tcp");
                    } catch (JSONException e) {
                    }
                }
            }
            if (srvs != null) {
                servers = new EstServerList(srvs);
            }
            // A list set in AppConstants overrides whatever the hosts gave, so the type check
            // below counts that list.
            if (AppConstants.serverList != null) {
                servers = AppConstants.serverList;
            }
            profileType = getInt("profile-type", 0);
            // Only an absent or zero type is derived: no taxi id gives 1, a taxi with an empty
            // server list gives 3, and otherwise the type is 2. For example, taxi-id 7 with two
            // hosts gives 2.
            if (profileType == 0) {
                if (taxiId == -1) {
                    profileType = 1;
                } else if (servers.getCount() == 0) {
                    profileType = 3;
                } else {
                    profileType = 2;
                }
            }
        }
    }

    public long getCityId() {
        return cityId;
    }

    public String getCityName() {
        return cityName;
    }

    public long getSettlementId() {
        return settlementId;
    }

    public String getSettlementName() {
        return settlementName;
    }


    public long getTaxiId() {
        return taxiId;
    }

    public String getTaxiName() {
        return taxiName;
    }

    public long getMainCityId() {
        return mainCityId;
    }

    /**
     * Updates the JSON through putValue and the field directly, so the getter sees the new value
     * at once.
     */
    public void setMainCityId(long id) {
        putValue("main-city-id", id);
        mainCityId = id;
    }

    public EstServerList getServers() {
        return servers;
    }

    public void setCityId(long id) {
        putValue("city-id", id);
        cityId = id;
    }

    public void setCityName(String name) {
        putValue("city-name", name);
        cityName = name;
    }

    public void setSettlementName(String name) {
        putValue("settlement-name", name);
        settlementName = name;
    }

    public void setProfileType(int type) {
        putValue("profile-type", type);
        profileType = type;
    }

    public int getProfileType() {
        return profileType;
    }

    public boolean isDefault() {
        return defaultFlag == 1;
    }

    /**
     * Type 3 (no servers to log in to) allows only the catalogue and the map, no orders.
     */
    public boolean isBlocked() {
        return profileType == 3;
    }

    /**
     * Names the profile in analytics events.
     */
    public String getTrackingLabel() {
        return "taxi " + taxiId + " " + taxiName + ", city " + cityId + " " + cityName;
    }

    @Override
    public boolean equals(Object other) {
        // Compares profileType directly and the other fields through valuesEqual, which boxes the
        // numbers; servers match only as far as EstServerList.equals says.
        if (this == other) return true;
        if (other == null || getClass() != other.getClass()) return false;
        PassengerProfile that = (PassengerProfile) other;
        return profileType == that.profileType &&
                valuesEqual(cityId, that.cityId) &&
                valuesEqual(cityName, that.cityName) &&
                valuesEqual(mainCityId, that.mainCityId) &&
                valuesEqual(settlementId, that.settlementId) &&
                valuesEqual(settlementName, that.settlementName) &&
                valuesEqual(taxiId, that.taxiId) &&
                valuesEqual(taxiName, that.taxiName) &&
                valuesEqual(defaultFlag, that.defaultFlag) &&
                valuesEqual(servers, that.servers);
    }

    /**
     * Two nulls are equal; a single null is not.
     */
    private boolean valuesEqual(Object a, Object b) {
        if (a == null && b == null) return true;
        if (a == null || b == null) return false;
        return a.equals(b);
    }

    @Override
    public int hashCode() {
        // Mixes the same ten fields that equals compares, each with its own multiplier. Null texts
        // and a null server list add 1, and the long ids are cut to int first.
        int result = 1;
        result = 11 * result + (cityName == null ? 1 : cityName.hashCode());
        result = 13 * result + (settlementName == null ? 1 : settlementName.hashCode());
        result = 19 * result + (taxiName == null ? 1 : taxiName.hashCode());
        result = 21 * result + (servers == null ? 1 : servers.hashCode());
        result = 23 * result + defaultFlag;
        result = 27 * result + profileType;
        result = 33 * result + (int)cityId;
        result = 35 * result + (int)taxiId;
        result = 37 * result + (int)settlementId;
        result = 39 * result + (int)mainCityId;
        return result;
    }
}
