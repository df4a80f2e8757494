/*
 * Holds the saved on/off choice for one additional service as a two-key JSON object with "acronym"
 * and "state". The object is either built from values or read back from stored JSON by onChanged.
 */
package est.taxi.android.json;

import android.util.Log;

import est.connection.json.JsonMap;
import est.connection.json.SMapJSON;

import org.json.JSONException;
import org.json.JSONObject;

public class AddServicePreferences extends SMapJSON {
    private String acronym;
    private int state;

    /**
     * Sets the fields first and then puts the same values into JSON, so the object can be stored
     * and later restored through the JSONObject constructor.
     */
    public AddServicePreferences(String acronym, int isOn) {
        this.acronym = acronym;
        this.state = isOn;
        JSONObject json = new JSONObject();
        try {
            json.put("acronym",this.acronym);
            json.put("state",this.state);
        } catch (JSONException e) {
            // On failure the error is logged and the partly filled JSON is still set.
            Log.e("AddServiceState","",e);
        }
        setJson(json);
    }

    public AddServicePreferences(JSONObject json) {
        setJson(json);
    }

    public String getAcronym() {
        return acronym;
    }

    public int getState() {
        return state;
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
        // A missing "state" reads as 0.
        if (!isEmpty()) {
            acronym = optString("acronym");
            state = getInt("state",0);
        }
    }
}
