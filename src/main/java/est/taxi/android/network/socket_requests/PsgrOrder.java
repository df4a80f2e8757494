/*
 * Models one passenger order as a JSON-backed map and turns its fields into display values.
 * onChanged copies the map's short keys ("id", "af", "at", "s", "cts" and so on) into typed
 * fields, and the getters serve those fields; setStatus is the one setter, and it writes to both
 * the field and the map. The status code picks the text and icon resources and decides isFinished.
 * The nested Handler answers the order command by broadcasting event 26 without reading the
 * response body.
 */
package est.taxi.android.network.socket_requests;

import android.util.Log;

import est.connection.json.JsonMap;
import est.connection.json.SMapJSON;
import est.taxi.android.json.PdaAddress;

import java.util.ArrayList;
import java.util.Iterator;

import org.joda.time.DateTimeZone;
import org.joda.time.format.DateTimeFormat;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import star.taxi.android.R;
import android.content.Context;
import android.os.Bundle;
import est.taxi.android.models.BroadcastEvent;
import est.taxi.android.network.handlers.BaseResponseHandler;

public class PsgrOrder extends SMapJSON {
    private long id;
    private int status;
    private PdaAddress firstAddress;
    private ArrayList<PdaAddress> addresses;
    private float distance;
    private String info;
    private long totalTime;
    private int tariffType;
    private int carClass;
    private float cost;
    private long offer;
    private long taxiId;
    private float sum;
    private String carColor;
    private String carNumber;
    private String carName;
    private String driverPhone;

    public PsgrOrder() {
        // Passes null to load; while the map is empty, onChanged fills no field, so the fields
        // keep their Java defaults until a non-empty map is loaded.
        this.load(null);
    }

    @Override
    public String getKey() {
        return "psgr-order";
    }

    @Override
    public JsonMap newInstance() {
        return new PsgrOrder();
    }

    @Override
    protected void onChanged() {
        // On an empty map nothing is reset: every field keeps the value from the previous load.
        if (!this.isEmpty()) {
            this.id = this.getLong("id", -1L);
            PdaAddress firstAddr = new PdaAddress();
            firstAddr.setJson((JSONObject)this.getObject("af"));
            // An "af" that parses to an empty address leaves firstAddress as it was, which is null
            // until a non-empty one arrives.
            if (!firstAddr.isEmpty()) {
                this.firstAddress = firstAddr;
            }

            this.addresses = new ArrayList();
            // Synchronizes on the list held in the field, as getAddresses does while copying it.
            synchronized(this.addresses) {
                JSONArray pdaAddressesJson = this.getArray("at");
                if (pdaAddressesJson != null && pdaAddressesJson.length() > 0) {
                    for(int i = 0; i < pdaAddressesJson.length(); ++i) {
                        PdaAddress pdaAddress = new PdaAddress();

                        // An entry that is not a JSON object is logged and skipped, so the list
                        // can hold fewer addresses than "at" has entries.
                        try {
                            pdaAddress.setJson(pdaAddressesJson.getJSONObject(i));
                            this.addresses.add(pdaAddress);
                        } catch (JSONException e) {
                            Log.w("PsgrOrder", "", e);
                        }
                    }
                }
            }

            this.info = this.optString("i");
            // "tt" is a millisecond instant: formatTotalTime prints it, and 0 counts as no time.
            this.totalTime = this.optLong("tt");
            this.status = this.getInt("s", 0);
            this.tariffType = this.getInt("ttp", 0);
            this.carClass = this.getInt("icl", 0);
            // optFloat yields null for an absent key; cost, sum and distance then keep their
            // earlier values instead of dropping to 0.
            Float aFloat = this.optFloat("cts");
            if (aFloat != null) {
                this.cost = aFloat;
            }

            this.offer = this.getLong("of", 0L);
            this.taxiId = this.getLong("tid", 0L);
            aFloat = this.optFloat("msum");
            if (aFloat != null) {
                this.sum = aFloat;
            }

            this.carColor = this.optString("car-color");
            this.carNumber = this.optString("car-number");
            this.carName = this.optString("car-name");
            this.driverPhone = this.optString("driver-phone");
            aFloat = this.optFloat("distance");
            if (aFloat != null) {
                this.distance = aFloat;
            }

        }
    }

    /**
     * Maps the status code to a string resource, with several codes sharing one text. For example
     * 6 gives the driver-defined text like 2, and an unknown code such as 42 falls to the canceled
     * text, as 5, 9 and 10 do.
     */
    public int getStatusTextRes() {
        switch(this.status) {
            case 1:
            case 11:
            case 12:
            case 13:
            case 14:
                return R.string.order_status_searching_car;
            case 2:
            case 6:
                return R.string.order_status_driver_defined;
            case 3:
                return R.string.order_status_car_is_here;
            case 4:
                return R.string.order_status_car_is_going;
            case 5:
            case 9:
            case 10:
            default:
                return R.string.order_status_order_is_canceled;
            case 7:
                return R.string.order_status_car_is_waiting;
            case 8:
                return R.string.order_status_order_in_progress;
            case 100:
                return R.string.order_status_order_is_closed;
        }
    }

    /**
     * Follows getStatusTextRes except that 7 shares the arrive icon with 3, and 100 has no case of
     * its own, so a closed order shows the finish icon.
     */
    public int getStatusIconRes() {
        switch(this.status) {
            case 1:
            case 11:
            case 12:
            case 13:
            case 14:
                return R.drawable.ic_order_status_search;
            case 2:
            case 6:
                return R.drawable.ic_order_status_selected;
            case 3:
            case 7:
                return R.drawable.ic_order_status_arrive;
            case 4:
                return R.drawable.ic_order_status_run;
            case 5:
            case 9:
            case 10:
            default:
                return R.drawable.ic_order_status_finish;
            case 8:
                return R.drawable.ic_order_status_work;
        }
    }

    public long getId() {
        return this.id;
    }

    public int getStatus() {
        return this.status;
    }

    public long getTotalTime() {
        return this.totalTime;
    }

    public PdaAddress getFirstAddress() {
        return this.firstAddress;
    }

    /**
     * Creates the list on first use and returns a copy, so callers can change the result without
     * touching the order's own list.
     */
    public ArrayList<PdaAddress> getAddresses() {
        if (this.addresses == null) {
            this.addresses = new ArrayList();
        }

        synchronized(this.addresses) {
            return new ArrayList(this.addresses);
        }
    }

    /**
     * Joins the address types with ", " and skips addresses whose type is null. For example types
     * "A", null, "B" give "A, B". The separator depends on the trimmed text so far, so a blank
     * first type gets none after it.
     */
    public String getAddressesText() {
        ArrayList<PdaAddress> pdaAddresses = this.getAddresses();
        StringBuilder sb = new StringBuilder();
        Iterator iterator = pdaAddresses.iterator();

        while(iterator.hasNext()) {
            PdaAddress address = (PdaAddress)iterator.next();
            String type = address.getType();
            if (type != null) {
                if (sb.toString().trim().length() > 0) {
                    sb.append(", ");
                }

                sb.append(type);
            }
        }

        return sb.toString();
    }

    public String getInfo() {
        return this.info;
    }

    // Canceled (5, 9, 10) and closed (100) orders
    public boolean isFinished() {
        return this.status == 5 || this.status == 9 || this.status == 10 || this.status == 100;
    }

    public String getCarNumber() {
        return this.carNumber;
    }

    public String getCarName() {
        return this.carName;
    }

    public String getDriverPhone() {
        return this.driverPhone;
    }

    public String getCarColor() {
        return this.carColor;
    }

    public void setStatus(int status) {
        this.status = status;
        // Keeps the map in step with the field, so a later onChanged reads back the same status.
        this.putValue("s", status);
    }

    public float getSum() {
        return this.sum;
    }

    public float getCost() {
        return this.cost;
    }

    public float getDistance() {
        return this.distance;
    }

    // The due time as "dd MMMM, HH:mm" at the session's time zone offset (ms), "" for none
    public String formatTotalTime(long tzo) {
        // The long offset is cast to int before use. For example tzo 10800000 prints the instant
        // three hours ahead of UTC.
        return this.totalTime == 0L ? "" : DateTimeFormat.forPattern("dd MMMM, HH:mm").withZone(DateTimeZone.forOffsetMillis((int) tzo)).print(this.totalTime);
    }

    public static class Handler extends BaseResponseHandler {
        public Handler() {
        }

        @Override
        protected BroadcastEvent buildResult(Context ctx, String response, Bundle args) {
            // Logs the response and broadcasts event 26 whatever it contains; no order data is
            // read from it here.
            Log.d("PsgrOrderCommandHandler", "handleResponse -" + response);
            return new BroadcastEvent(26);
        }
    }
}
