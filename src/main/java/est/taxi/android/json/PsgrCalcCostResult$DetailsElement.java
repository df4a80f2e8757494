package est.taxi.android.json;

import est.connection.json.JsonMap;
import est.connection.json.SMapJSON;

import org.json.JSONObject;

/**
 * Built only from a JSONObject. The getters read the JSON on every call and cache nothing.
 */
public class PsgrCalcCostResult$DetailsElement extends SMapJSON {
    public PsgrCalcCostResult$DetailsElement(JSONObject json) {
        this.setJson(json);
    }

    @Override
    public String getKey() {
        return null;
    }

    @Override
    public JsonMap newInstance() {
        return null;
    }

    public Double getSum() {
        return this.optDouble("sum");
    }

    public Double getUnits() {
        return this.optDouble("units");
    }

    public String getCode() {
        return this.optString("code");
    }

    public String getName() {
        return this.optString("name");
    }
}
