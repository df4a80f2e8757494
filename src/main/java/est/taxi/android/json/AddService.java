/*
 * Wraps one additional-service entry from JSON. onChanged copies its acronym, flags and cost
 * figures into fields, and the other methods use the acronym to pick an icon or to look up a name
 * and flags in ServiceRegistry. Keys that are missing leave the numbers at zero. The two icon
 * tables are static: the first iconFor call builds them and every instance shares them.
 */
package est.taxi.android.json;

import android.util.Log;

import est.taxi.android.utils.ServiceRegistry;
import est.connection.json.JsonMap;
import est.connection.json.SMapJSON;

import java.util.HashMap;

import org.json.JSONObject;

import star.taxi.android.R;

public class AddService extends SMapJSON {
    /**
     * Kept as the raw integer; isDefaultOn turns it into a boolean.
     */
    private int defaultOn;
    public double costPerMinDowntime;
    public double costPerMin;
    public double costPerDistUnit;
    public double cost;
    /**
     * Integer flag from "is-required"; 0 when the key is missing.
     */
    public int required;
    public String acronym;
    private static HashMap<String,Integer> iconsOff = null;
    private static HashMap<String,Integer> iconsOn = null;

    public AddService(JSONObject json) {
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
        // Skipped on an empty map, so the fields keep their previous values, which are zero or
        // null on a fresh object.
        if (!isEmpty()) {
            acronym = optString("add-service-acronym");
            Log.e("test", "AddService " + acronym);
            required = getInt("is-required", 0);
            defaultOn = getInt("is-default-on", 0);
            cost = getDouble("cost", 0.0);
            costPerDistUnit = getDouble("add-cost-4-dist-unit", 0.0);
            costPerMin = getDouble("add-cost-4-min", 0.0);
            costPerMinDowntime = getDouble("add-cost-4-min-downtime", 0.0);
        }
    }

    /**
     * Uses the acronym set by onChanged. While it is still null, HashMap.get finds nothing and the
     * fallback icon comes back.
     */
    public int getIcon(int state) {
        return iconFor(acronym,state);
    }

    /**
     * State 0 picks the inactive "_d" image and any other state the active "_a" image. An acronym
     * that is not in the table gets the number-18 image in the matching variant. Example:
     * ("SERVICE_WIFI", 1) gives ic_addservice_14_a, and ("UNKNOWN", 0) gives ic_addservice_18_d.
     */
    public static int iconFor(String acronym, int state) {
        // Both tables are filled once, on first use, and list the same sixteen acronyms, so each
        // service has an image for both states.
        if (iconsOff == null) {
            iconsOff = new HashMap<>();
            iconsOff.put("SERVICE_CHILD_SEAT", R.drawable.ic_addservice_06_d);
            iconsOff.put("SERVICE_FEMALE_DRIVER", R.drawable.ic_addservice_05_d);
            iconsOff.put("SERVICE_LARGE_TRUNK", R.drawable.ic_addservice_03_d);
            iconsOff.put("SERVICE_UNIVERSAL_CAR", R.drawable.ic_addservice_04_d);
            iconsOff.put("SERVICE_FOREIGN_CAR_ONLY", R.drawable.ic_addservice_01_d);
            iconsOff.put("SERVICE_AIR_CONDITIONING", R.drawable.ic_addservice_02_d);
            iconsOff.put("SERVICE_CHILD_BOOSTER", R.drawable.ic_addservice_07_d);
            iconsOff.put("SERVICE_SMOKING_INTERIOR", R.drawable.ic_addservice_08_d);
            iconsOff.put("SERVICE_ANIMAL_TRANSPORTATION", R.drawable.ic_addservice_09_d);
            iconsOff.put("SERVICE_NEWSPAPERS", R.drawable.ic_addservice_10_d);
            iconsOff.put("SERVICE_MEETING_WITH_PLATE", R.drawable.ic_addservice_11_d);
            iconsOff.put("SERVICE_QUIET_DRIVER", R.drawable.ic_addservice_12_d);
            iconsOff.put("SERVICE_NO_BRANDING", R.drawable.ic_addservice_13_d);
            iconsOff.put("SERVICE_WIFI", R.drawable.ic_addservice_14_d);
            iconsOff.put("SERVICE_LUGGAGE_CARRYING", R.drawable.ic_addservice_15_d);
            iconsOff.put("SERVICE_ADDITIONAL_ADDRESS", R.drawable.ic_addservice_17_d);
        }
        if (iconsOn == null) {
            iconsOn = new HashMap<>();
            iconsOn.put("SERVICE_CHILD_SEAT", R.drawable.ic_addservice_06_a);
            iconsOn.put("SERVICE_FEMALE_DRIVER", R.drawable.ic_addservice_05_a);
            iconsOn.put("SERVICE_LARGE_TRUNK", R.drawable.ic_addservice_03_a);
            iconsOn.put("SERVICE_UNIVERSAL_CAR", R.drawable.ic_addservice_04_a);
            iconsOn.put("SERVICE_FOREIGN_CAR_ONLY", R.drawable.ic_addservice_01_a);
            iconsOn.put("SERVICE_AIR_CONDITIONING", R.drawable.ic_addservice_02_a);
            iconsOn.put("SERVICE_CHILD_BOOSTER", R.drawable.ic_addservice_07_a);
            iconsOn.put("SERVICE_SMOKING_INTERIOR", R.drawable.ic_addservice_08_a);
            iconsOn.put("SERVICE_ANIMAL_TRANSPORTATION", R.drawable.ic_addservice_09_a);
            iconsOn.put("SERVICE_NEWSPAPERS", R.drawable.ic_addservice_10_a);
            iconsOn.put("SERVICE_MEETING_WITH_PLATE", R.drawable.ic_addservice_11_a);
            iconsOn.put("SERVICE_QUIET_DRIVER", R.drawable.ic_addservice_12_a);
            iconsOn.put("SERVICE_NO_BRANDING", R.drawable.ic_addservice_13_a);
            iconsOn.put("SERVICE_WIFI", R.drawable.ic_addservice_14_a);
            iconsOn.put("SERVICE_LUGGAGE_CARRYING", R.drawable.ic_addservice_15_a);
            iconsOn.put("SERVICE_ADDITIONAL_ADDRESS", R.drawable.ic_addservice_17_a);
        }
        Integer resId;
        // Only 0 counts as off; negative values and values above 1 are treated as on.
        if (state == 0) {
            resId = iconsOff.get(acronym);
            return resId != null ? resId : R.drawable.ic_addservice_18_d;
        } else {
            resId = iconsOn.get(acronym);
            return resId != null ? resId : R.drawable.ic_addservice_18_a;
        }
    }

    /**
     * The display name comes from ServiceRegistry, not from this object's JSON.
     */
    public String getLabel() {
        return ServiceRegistry.getServiceName(acronym);
    }

    /**
     * Reads the isAuto flag of the registry entry for this acronym.
     */
    public boolean isMandatory() {
        return ServiceRegistry.getService(acronym).isAuto;
    }

    /**
     * Reads the isMultiple flag of the registry entry for this acronym.
     */
    public boolean isAvailable() {
        return ServiceRegistry.getService(acronym).isMultiple;
    }

    /**
     * Only the value 1 counts as on; 0, a missing key or any other number is off.
     */
    public boolean isDefaultOn() {
        return defaultOn == 1;
    }
}
