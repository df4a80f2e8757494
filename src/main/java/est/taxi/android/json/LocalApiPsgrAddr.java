/*
 * Converts an address record keyed in upper case into the app's PsgrAddr form. onChanged copies
 * the keys into fields, using -1 for missing ids and null for missing texts or coordinates.
 * toPsgrAddr then formats those fields into JSON text.
 */
package est.taxi.android.json;

import est.connection.json.JsonMap;
import est.connection.json.SMapJSON;

import org.json.JSONObject;

public class LocalApiPsgrAddr extends SMapJSON {
    private String citySocr;
    private String streetName;
    private long extraId;
    private Double longitude;
    private Double latitude;
    private long settlementId;
    private long cityId;
    private String cityName;
    private long mainSettlementId;
    private long addressId;
    private String streetSocr;
    private long streetId;
    private String house;

    public LocalApiPsgrAddr(JSONObject json) {
        setJson(json);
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
            citySocr = optString("CITY_SOCR");
            streetName = optString("STREET_NAME");
            extraId = -1;
            // Left null when the coordinate is missing; toPsgrAddr then writes JSON null for it.
            longitude = optDouble("LOC_LONGITUDE");
            latitude = optDouble("LOC_LATITUDE");
            settlementId = getLong("ID_SETTLEMENT",-1);
            cityId = getLong("ID_CITY",-1);
            cityName = optString("CITY_NAME");
            mainSettlementId = getLong("ID_MAIN_SETTLEMENT",-1);
            addressId = getLong("ID_ADDRESS",-1);
            streetSocr = optString("STREET_SOCR");
            streetId = getLong("ID_STREET",-1);
            house = optString("HOUSE");
        }
    }

    /**
     * Builds a type 5 address with show-addr set to 1. Name is "socr. street house" and street is
     * "socr. street"; for example, "st", "Main" and "5" give "st. Main 5". A missing socr or house
     * is left out, and the texts are quoted as JSON strings.
     */
    public PsgrAddr toPsgrAddr() {
        String extStr = house != null ? house : "";
        if (extraId > 0) {
            extStr += "/"+extraId;
        }
        String street = streetSocr != null ? streetSocr+". "+streetName : streetName;
        String format = "{\"t\":5,\"id\":%s,\"street-id\":%s,\"name\":%s,\"street\":%s,\"house\":%s,\"lat\":%s,\"long\":%s,\"show-addr\":1}";
        // Ids and coordinates are appended as plain text, so a missing id appears as -1 and a null
        // coordinate as null. Only the three texts go through JSONObject.quote, which adds the
        // quotes and escapes the content. trim drops the trailing space when the house part is
        // empty.
        String json = String.format(format, ""+addressId, ""+streetId, JSONObject.quote((street+" "+extStr).trim()), JSONObject.quote(street), JSONObject.quote(extStr), ""+latitude, ""+longitude);
        return new PsgrAddr(json);
    }

    /**
     * The cached value, -1 when "ID_CITY" was missing.
     */
    public long getCityId() {
        return cityId;
    }
}
