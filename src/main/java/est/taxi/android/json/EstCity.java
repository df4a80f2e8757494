/*
 * Read-only view of one city entry. Each getter reads its JSON key on every call and returns -1
 * for a missing id or an empty string for a missing name. The selected and current flags live only
 * in the object, not in the JSON, and callers set them.
 */
package est.taxi.android.json;

import est.connection.json.JsonMap;
import est.connection.json.SMapJSON;

import org.json.JSONObject;

public class EstCity extends SMapJSON {
    /**
     * Local state only; it starts false and is never read from or written to the JSON.
     */
    private boolean selected = false;
    private boolean current = false;

    public EstCity(JSONObject json) {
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

    public long getMainCityId() {
        return getLong("main-city-id", -1);
    }

    public long getCityId() {
        return getLong("city-id", -1);
    }

    public long getCityWwwId() {
        return getLong("city-www-id", -1);
    }

    public long getSettlementId() {
        return getLong("settlement-id", -1);
    }

    public String getCityName() {
        return getStringOr("city-name", "");
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setCurrent(boolean current) {
        this.current = current;
    }

    public boolean isCurrent() {
        return current;
    }

    public String getRegionName() {
        return getStringOr("region-name", "");
    }

    /**
     * True only when "is-supported" is exactly 1.
     */
    public boolean isSupported() {
        return getInt("is-supported",0) == 1;
    }
}
