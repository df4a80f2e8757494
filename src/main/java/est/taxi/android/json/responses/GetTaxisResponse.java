/*
 * Holds a reply that lists taxis. onChanged wraps the "result" object in an EstResult and rebuilds
 * the taxis list as PassengerProfile objects. Unlike the city and country lists, the taxis are
 * read whatever the result state is.
 */
package est.taxi.android.json.responses;

import android.util.Log;

import est.connection.json.JsonMap;
import est.connection.json.SMapJSON;
import est.taxi.android.json.PassengerProfile;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetTaxisResponse extends SMapJSON {

    @Override
    public String getKey() {
        return null;
    }

    @Override
    public JsonMap newInstance() {
        return null;
    }

    private EstResult result;
    private final ArrayList<PassengerProfile> taxis = new ArrayList<PassengerProfile>();

    @Override
    protected void onChanged() {
        result = new EstResult((JSONObject) getObject("result"));
        // Both rebuilding and copying hold the list's lock, so getTaxis never sees a half-filled
        // list.
        synchronized (taxis) {
            taxis.clear();
            JSONArray list = getArray("taxis");
            if (list != null && list.length() > 0) {
                for (int i = 0; i < list.length(); i++) {
                    try {
                        taxis.add(new PassengerProfile(list.getJSONObject(i)));
                    } catch (JSONException exc) {
                        // A bad element is logged and skipped; the rest of the list still loads.
                        Log.w("GetTaxisResponse", exc);
                    }
                }
            }
        }
    }

    public EstResult getResult() {
        return result;
    }

    public ArrayList<PassengerProfile> getTaxis() {
        synchronized (taxis) {
            return new ArrayList<PassengerProfile>(taxis);
        }
    }

}
