package est.taxi.android.json;

import est.connection.json.JsonMap;
import est.connection.json.SMapJSON;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Expects both the "trip-details" and "additional-trip-details" arrays to be present. length() is
 * called on each of them.
 */
public class PsgrCalcCostResult$DetailsGroup extends SMapJSON {
    public ArrayList<PsgrCalcCostResult$DetailsElement> tripDetails;
    public ArrayList<PsgrCalcCostResult$DetailsElement> additionalTripDetails;
    public float discount;

    public PsgrCalcCostResult$DetailsGroup(JSONObject json) {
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
        JSONArray details = this.getArray("trip-details");
        // Sized to the array length. Skipped entries leave the list shorter than that.
        this.tripDetails = new ArrayList<PsgrCalcCostResult$DetailsElement>(details.length());
        for(int i = 0; i < details.length(); ++i) {
            try {
                this.tripDetails.add(new PsgrCalcCostResult$DetailsElement((JSONObject) details.get(i)));
            }
            catch(Exception e) {
                // entries that are not objects are skipped
            }
        }

        details = (JSONArray) this.getObject("additional-trip-details");
        this.additionalTripDetails = new ArrayList<PsgrCalcCostResult$DetailsElement>(details.length());
        for(int i = 0; i < details.length(); ++i) {
            try {
                this.additionalTripDetails.add(new PsgrCalcCostResult$DetailsElement((JSONObject) details.get(i)));
            }
            catch(Exception e) {
                // entries that are not objects are skipped
            }
        }

        // 0 when absent.
        this.discount = this.getFloat("discount", 0f);
    }
}
