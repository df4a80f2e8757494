/*
 * Holds a fare calculation reply. onChanged caches the calculation id, cost, distance, contractor
 * id, a list of route PsgrPosition entries from "pos" and an optional Details tree. Details splits
 * into up to three DetailsGroup parts, each holding two lists of DetailsElement lines plus a
 * discount. The from, to and discount values are not cached: their setters write straight to the
 * map and their getters read it back with defaults.
 */
package est.taxi.android.json;

import android.util.Log;

import est.connection.json.JsonMap;
import est.connection.json.SMapJSON;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PsgrCalcCostResult extends SMapJSON {

    /**
     * Package-visible and assigned only when "details" is present, so a later change without that
     * key keeps the earlier Details.
     */
    PsgrCalcCostResult.Details details;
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
		// Missing keys give -1 for the ids and 0 for cost and distance.
		calcCostId = getLong("calc-cost-id", -1l);
		cost = getDouble("cost", 0.0);
		distance = getLong("dist", 0l);
		JSONArray arr = getArray("pos");
		// A fresh list replaces the old one each time; entries that cannot be read as objects are
		// logged as warnings and skipped.
		positions = new ArrayList<PsgrPosition>();
		synchronized (positions) {
			if (arr!=null && arr.length()>0) {
				for (int i = 0; i < arr.length(); ++i) {
					try { positions.add(new PsgrPosition(arr.getJSONObject(i))); } catch (JSONException e) { Log.w("PsgrCalcCostResult", e); }
				}
			}
		}
		contractorId = getLong("contractor-id", -1l);

        JSONObject detailsJson = (JSONObject) getObject("details");
        if(detailsJson != null) {
            details = new PsgrCalcCostResult.Details(detailsJson);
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

	public ArrayList<PsgrPosition> getPositions() {
		// Before any load the list is created empty, and callers always get a copy.
		if (positions==null) {
			positions = new ArrayList<PsgrPosition>();
		}
		synchronized (positions) {
			return new ArrayList<PsgrPosition>(positions);
		}
	}

    public PsgrCalcCostResult.Details getDetails() {
        return details;
    }

    /**
     * Writes only to the map with put; no field mirrors this value, so getFrom reads the map each
     * time.
     */
    public void setFrom(String from) {
		this.put("aFrom", from);
	}
	
	public void setTo(String to) {
		this.put("aTo", to);
	}

    public void setDiscount(double discount) {
        this.put("discount", discount);
    }

    public String getFrom() {
        return getStringOr("aFrom", "");
    }

    public String getTo() {
        return getStringOr("aTo", "");
    }

    public double getDiscount() {
        return getDouble("discount", 0.0);
    }

    /**
     * Node of the cost breakdown built from an existing JSONObject; getKey and newInstance both
     * return null, so nothing can be built through newInstance.
     */
    public static class Details extends SMapJSON {
        public PsgrCalcCostResult.DetailsGroup tripDetails;
        public PsgrCalcCostResult.DetailsGroup tripDetailsClose;
        public PsgrCalcCostResult.DetailsGroup contractorTripDetailsClose;

        public Details(JSONObject json) {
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
            // Each of the three groups stays null when its key is missing.
            JSONObject details = (JSONObject) getObject("trip-details");
            if(details != null) {
                tripDetails = new PsgrCalcCostResult.DetailsGroup(details);
            }

            details = (JSONObject) getObject("trip-details-close");
            if(details != null) {
                tripDetailsClose = new PsgrCalcCostResult.DetailsGroup(details);
            }

            details = (JSONObject) getObject("contractor-trip-details-close");
            if(details != null) {
                contractorTripDetailsClose = new PsgrCalcCostResult.DetailsGroup(details);
            }
        }
    }

    /**
     * One line of a cost breakdown, read straight from its map on each call: sum, units, code and
     * name.
     */
    public static class DetailsElement extends SMapJSON {
        public DetailsElement(JSONObject json) {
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

    /**
     * Both lists are rebuilt on every change. "trip-details" is read with getArray and
     * "additional-trip-details" with getObject, and the discount defaults to 0 when absent.
     */
    public static class DetailsGroup extends SMapJSON {
        public ArrayList<PsgrCalcCostResult.DetailsElement> tripDetails;
        public ArrayList<PsgrCalcCostResult.DetailsElement> additionalTripDetails;
        public float discount;

        public DetailsGroup(JSONObject json) {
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
            // Capacity is set to the array length, the most entries the loop can add.
            this.tripDetails = new ArrayList<PsgrCalcCostResult.DetailsElement>(details.length());
            for(int i = 0; i < details.length(); ++i) {
                try {
                    this.tripDetails.add(new PsgrCalcCostResult.DetailsElement((JSONObject) details.get(i)));
                }
                catch(Exception e) {
                    // entries that are not objects are skipped
                }
            }

            details = (JSONArray) this.getObject("additional-trip-details");
            this.additionalTripDetails = new ArrayList<PsgrCalcCostResult.DetailsElement>(details.length());
            for(int i = 0; i < details.length(); ++i) {
                try {
                    this.additionalTripDetails.add(new PsgrCalcCostResult.DetailsElement((JSONObject) details.get(i)));
                }
                catch(Exception e) {
                    // entries that are not objects are skipped
                }
            }

            this.discount = this.getFloat("discount", 0f);
        }
    }
}
