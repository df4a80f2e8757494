package est.taxi.android.json;

import est.connection.json.JsonMap;
import est.connection.json.SMapJSON;

import org.json.JSONObject;

/**
 * Nested block built only from a JSONObject. It has no key, and newInstance returns null.
 */
public class PsgrCalcCostResult$Details extends SMapJSON {
    public PsgrCalcCostResult$DetailsGroup tripDetails;
    public PsgrCalcCostResult$DetailsGroup tripDetailsClose;
    public PsgrCalcCostResult$DetailsGroup contractorTripDetailsClose;

    public PsgrCalcCostResult$Details(JSONObject json) {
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
        // Each group stays null when its object is absent, so callers must check every group for
        // null.
        JSONObject details = (JSONObject) getObject("trip-details");
        if(details != null) {
            tripDetails = new PsgrCalcCostResult$DetailsGroup(details);
        }

        details = (JSONObject) getObject("trip-details-close");
        if(details != null) {
            tripDetailsClose = new PsgrCalcCostResult$DetailsGroup(details);
        }

        details = (JSONObject) getObject("contractor-trip-details-close");
        if(details != null) {
            contractorTripDetailsClose = new PsgrCalcCostResult$DetailsGroup(details);
        }
    }
}
