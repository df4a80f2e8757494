/*
 * Read-only view of one country entry. Id, name and phone code come straight from the JSON, with
 * -1 or an empty string when absent, while the selected and current flags are object-only state.
 */
package est.taxi.android.json;

import est.connection.json.JsonMap;
import est.connection.json.SMapJSON;

import org.json.JSONObject;

public class EstCountry extends SMapJSON {
    /**
     * Public as well as reachable through the setters, so callers can change it either way; it is
     * not written to the JSON.
     */
    public boolean selected = false;
    public boolean current = false;

    public EstCountry(JSONObject json) {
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

    public long getCountryId() {
        return getLong("country-id", -1);
    }

    public String getCountryName() {
        return getStringOr("country-name", "");
    }

    /**
     * Returned as stored, with no formatting added.
     */
    public String getCountryPhoneCode() {
        return getStringOr("country-phone-code", "");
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
}
