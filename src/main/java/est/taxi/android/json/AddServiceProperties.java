/*
 * Takes the list of additional-service definitions stored under "psgr-add-service-properties" and
 * passes each entry to ServiceRegistry.register, the same registry that AddService queries.
 */
package est.taxi.android.json;

import android.util.Log;

import est.taxi.android.utils.ServiceRegistry;
import est.connection.json.JsonMap;
import est.connection.json.SMapJSON;

import org.json.JSONArray;
import org.json.JSONObject;

public class AddServiceProperties extends SMapJSON {
    @Override
    public String getKey() {
        return "psgr-add-service-properties";
    }

    @Override
    public JsonMap newInstance() {
        return new AddServiceProperties();
    }

    @Override
    protected synchronized void onChanged() {
        // A failure on any entry ends the loop and is logged; entries registered before it stay
        // registered.
        try {
            JSONArray srvArray = getArray("add-service-properties");
            for (int i=0; i<srvArray.length(); i++) {
                JSONObject srvJson = srvArray.getJSONObject(i);
                ServiceRegistry.register(srvJson);
            }
        } catch (Exception e) {
            Log.e("test","",e);
        }
    }
}
