/*
 * Parses a message once. Then, for each registration in the order it was made, it builds new maps
 * from the part under that key and hands them to that registration's listener. Prototypes and
 * listeners are parallel lists that register keeps in step.
 */
package est.connection.json;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Hands each part of a message to the listener registered for its key, as a fresh instance of
 * the registered class; an array gives one instance per element.
 */
public class JsonRouter {

    private final ArrayList<JsonMap> prototypes = new ArrayList<JsonMap>();
    private final ArrayList<JsonListener> listeners = new ArrayList<JsonListener>();

    public JsonRouter register(JsonMap prototype, JsonListener listener) {
        prototypes.add(prototype);
        listeners.add(listener);
        return this;
    }

    public void dispatch(String msg) {
        JSONObject message;
        try {
            message = new JSONObject(msg);
        } catch (JSONException | NullPointerException e) {
            return;
        }
        for (int i = 0; i < prototypes.size(); i++) {
            Object part = message.opt(prototypes.get(i).getKey());
            if (part instanceof JSONObject) {
                deliver(i, (JSONObject) part);
            } else if (part instanceof JSONArray) {
                JSONArray array = (JSONArray) part;
                for (int j = 0; j < array.length(); j++) {
                    // Array elements that are not objects are skipped.
                    JSONObject element = array.optJSONObject(j);
                    if (element != null) {
                        deliver(i, element);
                    }
                }
            }
        }
    }

    private void deliver(int index, JSONObject object) {
        // A new instance per delivery lets listeners keep the map; setJson runs onChanged before
        // the listener sees it.
        JsonMap map = prototypes.get(index).newInstance();
        map.setJson(object);
        listeners.get(index).onUpdate(map);
    }
}
