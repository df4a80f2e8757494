package est.taxi.android.json;

import android.util.Log;

import est.connection.json.JsonMap;
import est.connection.json.SMapJSON;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Result of a cost calculation. Route and discount values kept through setFrom, setTo and
 * setDiscount live only in the JSON, with no cached field.
 */
public class PsgrCalcCostResult extends SMapJSON {

    PsgrCalcCostResult$Details details;
    private long calcCostId;
	private double cost;
	private long distance;
	private long contractorId;
    private ArrayList<PsgrPosition> positions;
	
	public PsgrCalcCostResult() {
		load((String) null);
	}

	@Override
	public String getKey() {
		return "psgr-calc-cost-result";
	}

	@Override
	public JsonMap newInstance() {
		return new PsgrCalcCostResult();
	}

	@Override
	protected void onChanged() {
		super.onChanged();
		if (isEmpty()) {
			return;
		}
		// calcCostId and contractorId are -1 when absent, and cost and distance are 0.
		calcCostId = getLong("calc-cost-id", -1l);
		cost = getDouble("cost", 0.0);
		distance = getLong("dist", 0l);
		JSONArray arr = getArray("pos");
		// Rebuilt on each change. Positions that cannot be read as objects are logged and skipped.
		positions = new ArrayList<PsgrPosition>();
		synchronized (positions) {
			if (arr!=null && arr.length()>0) {
				for (int i = 0; i < arr.length(); ++i) {
					try { positions.add(new PsgrPosition(arr.getJSONObject(i))); } catch (JSONException e) { Log.w("PsgrCalcCostResult", e); }
				}
			}
		}
		contractorId = getLong("contractor-id", -1l);

        // details is replaced only when the new JSON carries the object, so a load without it
        // keeps the earlier value.
        JSONObject detailsJson = (JSONObject) getObject("details");
        if(detailsJson != null) {
            details = new PsgrCalcCostResult$Details(detailsJson);
        }
	}

	public long getCalcCostId() {
		return calcCostId;
	}

	public double getCost() {
		return cost;
	}
	
	public long getDistance() {
		return distance;
	}

	public long getContractorId() {
		return contractorId;
	}

	/**
	 * Returns a copy so callers cannot change the cached list.
	 */
	public ArrayList<PsgrPosition> getPositions() {
		if (positions==null) {
			positions = new ArrayList<PsgrPosition>();
		}
		synchronized (positions) {
			return new ArrayList<PsgrPosition>(positions);
		}
	}

    public PsgrCalcCostResult$Details getDetails() {
        return details;
    }

    public void setFrom(String from) {
		this.put("aFrom", from);
	}
	
	public void setTo(String to) {
		this.put("aTo", to);
	}

    public void setDiscount(double discount) {
        this.put("discount", discount);
    }

    /**
     * Read straight from JSON, with "" when unset.
     */
    public String getFrom() {
        return getStringOr("aFrom", "");
    }

    public String getTo() {
        return getStringOr("aTo", "");
    }

    public double getDiscount() {
        return getDouble("discount", 0.0);
    }

}
