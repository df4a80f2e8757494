/*
 * Wraps one JSONObject with null-tolerant getters and setters, and calls the onChanged hook after
 * each whole replacement or merge so subclasses can refresh cached fields. Reads go through has,
 * so a key holding JSON null behaves like a missing key. putValue writes without the hook, which
 * lets merge copy many keys and then refresh once.
 */
package est.connection.json;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Iterator;

/**
 * A JSON object that a message of the server is keyed by. Subclasses cache fields in onChanged.
 */
public abstract class JsonMap {

    protected JSONObject json = new JSONObject();

    public abstract String getKey();

    public abstract JsonMap newInstance();

    protected void onChanged() {
    }

    /** null, "" or text that is not a JSON object gives an empty map. */
    public void load(String text) {
        JSONObject parsed = null;
        if (text != null) {
            try {
                parsed = new JSONObject(text);
            } catch (JSONException e) {
                parsed = null;
            }
        }
        // A failed parse still replaces the old content with an empty object, so a bad load clears
        // the map.
        json = parsed != null ? parsed : new JSONObject();
        onChanged();
    }

    public void setJson(JSONObject object) {
        json = object != null ? object : new JSONObject();
        onChanged();
    }

    public JSONObject getJson() {
        return json;
    }

    /**
     * Returns the live object, not a copy; changes made through it bypass onChanged.
     */
    public JSONObject toJson() {
        return json;
    }

    public String toJsonString() {
        JSONObject wrapper = new JSONObject();
        try {
            // Nests the content under the subclass key: key "k" with content {"a":1} gives
            // {"k":{"a":1}}.
            wrapper.put(getKey(), json);
        } catch (JSONException e) {
            return "{}";
        }
        return wrapper.toString();
    }

    public boolean isEmpty() {
        return json.length() == 0;
    }

    public boolean has(String key) {
        return json.has(key) && !json.isNull(key);
    }

    public String optString(String key) {
        return has(key) ? json.optString(key) : null;
    }

    public String getStringOr(String key, String def) {
        String value = optString(key);
        return value != null ? value : def;
    }

    public long getLong(String key, long def) {
        // A present value that cannot be read as a number also falls back to def through optLong.
        return has(key) ? json.optLong(key, def) : def;
    }

    public int getInt(String key, int def) {
        return has(key) ? json.optInt(key, def) : def;
    }

    public double getDouble(String key, double def) {
        return has(key) ? json.optDouble(key, def) : def;
    }

    public float getFloat(String key, float def) {
        return (float) getDouble(key, def);
    }

    public Long optLong(String key) {
        // Unlike getLong, a present value that cannot be read as a number gives 0 here, not null.
        return has(key) ? Long.valueOf(json.optLong(key)) : null;
    }

    public Integer optInteger(String key) {
        return has(key) ? Integer.valueOf(json.optInt(key)) : null;
    }

    public Double optDouble(String key) {
        return has(key) ? Double.valueOf(json.optDouble(key)) : null;
    }

    public Float optFloat(String key) {
        return has(key) ? Float.valueOf((float) json.optDouble(key)) : null;
    }

    public JSONArray getArray(String key) {
        return json.optJSONArray(key);
    }

    public Object getObject(String key) {
        return json.opt(key);
    }

    /** Sets a value without onChanged. */
    public void putValue(String key, Object value) {
        try {
            // org.json drops the key when value is null, and it throws for a null key or a
            // non-finite number, which surfaces here as IllegalArgumentException.
            json.put(key, value);
        } catch (JSONException e) {
            throw new IllegalArgumentException(key, e);
        }
    }

    public void put(String key, Object value) {
        putValue(key, value);
        onChanged();
    }

    public void remove(String key) {
        // Unlike put, this does not call onChanged.
        json.remove(key);
    }

    /** Copies the other map's keys into this one. */
    public void merge(JsonMap other) {
        if (other != null) {
            Iterator<String> keys = other.json.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                putValue(key, other.json.opt(key));
            }
        }
        // Also reached when other is null, so the hook runs once on every merge call.
        onChanged();
    }

    public void mergeFrom(JsonMap other) {
        merge(other);
    }

    @Override
    public String toString() {
        return json.toString();
    }
}
