/*
 * Wraps one past order from JSON with upper-case keys and derives display values from it.
 * Addresses prefer the short form. The car title and registration number are split out of the car
 * name when the separate fields are missing. Distance and duration become whole kilometres and
 * minutes. The position field is local list state and is not taken from the JSON.
 */
package est.taxi.android.json;

import est.connection.json.JsonMap;
import est.connection.json.SMapJSON;

import org.json.JSONObject;

public class HistorycalOrder extends SMapJSON {
    private int position = 0;

    public HistorycalOrder(JSONObject json) {
        super();
        setJson(json);
    }

    /**
     * Sets no JSON, only a position.
     */
    public HistorycalOrder(int position) {
        super();
        this.position = position;
    }

    @Override
    public String getKey() {
        return null;
    }

    @Override
    public JsonMap newInstance() {
        return null;
    }

    public Long getOrderId() {
        return optLong("ID_ORDER");
    }
    public String getCarName() {
        return optString("CAR_NAME");
    }

    public int getOrderStatus() {
        return getInt("ID_ORDER_STATUS",0);
    }

    public long getStartTime() {
        return getLong("START_DT",0);
    }
    public long getFinishTime() {
        return getLong("FINISH_DT",0);
    }

    /**
     * The short address wins unless it is missing or empty; otherwise the full address is
     * returned, which may itself be null.
     */
    public String getFromAddress() {
        String s = optString("QUICK_ADDRESS_FROM");
        if (s == null || s.length() <= 0) {
            s = optString("ADDRESS_FROM");
        }
        return s;
    }

    public String getToAddress() {
        String s = optString("QUICK_ADDRESS_TO");
        if (s == null || s.length() <= 0) {
            s = optString("ADDRESS_TO");
        }
        return s;
    }

    public String getOfficeName() {
        return optString("OFFICE_NAME");
    }

    public String getCityName() {
        return optString("CITY_NAME");
    }

    public int getPaySum() {
        return getInt("PAY_SUM",0);
    }

    public int getDistanceKm() {
        // Integer division truncates: 2750 gives 2, and anything under 1000 gives 0.
        return (int)(getLong("DISTANCE",0)/1000l);
    }

    public int getDurationMinutes() {
        // Treats both times as milliseconds: two times 150000 apart give 2.
        return (int)((getFinishTime()-getStartTime())/60000l);
    }

    public String getCarTitle() {
        String car_model = optString("CAR_MODEL");
        String car_brand = optString("CAR_BRAND");
        String car_name = null;
        // Brand and model are used only when both are present. Otherwise the car name loses its
        // last word, so "Lada Vesta A123" becomes "Lada Vesta", and a name without a space is
        // returned whole.
        if (car_model != null && car_brand != null) {
            car_name = car_brand + " " + car_model;
        } else {
            car_name = optString("CAR_NAME");
            int index = -1;
            if (car_name != null && (index = car_name.lastIndexOf(" ")) != -1) {
                car_name = car_name.substring(0, index);
            }
        }
        return car_name;
    }

    public String getCarColor() {
        String car_color = optString("CAR_COLOR");
        // Never returns null: a missing colour becomes an empty string.
        if (car_color == null) car_color = "";
        return car_color;
    }

    public String getCarRegNum() {
        String car_regnum = optString("CAR_REGNUM");
        // When there is no separate registration field, the last word of the car name is used,
        // e.g. "A123" from "Lada Vesta A123". The result is null when the name is missing or has
        // no space.
        if (car_regnum == null) {
            String car_name = getCarName();
            car_regnum = null;
            if (car_name != null && (car_name.lastIndexOf(" ") != -1)) {
                car_regnum = car_name.substring(car_name.lastIndexOf(" ") + 1);
            }
        }
        return car_regnum;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public PsgrCalcCostResult.Details getCostDetails() {
        // Returns null when the order carries no cost calculation.
        JSONObject json = (JSONObject) getObject("TRIP_COST_CALCULATION_RESULT");
        return json == null ? null : new PsgrCalcCostResult.Details(json);
    }
}
