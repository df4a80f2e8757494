/*
 * Collects a passenger's new order and turns it into the take-order request. Callers set the
 * pickup address, stops, comment, scheduled time, car class mask, cost id, bonuses and extra
 * service counts on plain fields, then fillJson copies the filled ones into the map under short
 * keys; service level and contractor ids go into the map directly when set. onChanged reads the
 * same keys back but leaves fromAddress and stops alone, putting parsed extra stops into
 * orderAddresses. The nested Handler turns the command result into event 31.
 */
package est.taxi.android.network.socket_requests;

import android.util.Log;

import est.connection.json.JsonMap;
import est.connection.json.SMapJSON;
import est.taxi.android.App;
import est.taxi.android.json.AddService;
import est.taxi.android.json.PsgrAddr;
import est.taxi.android.json.PsgrOrderAddress;
import est.taxi.android.json.PsgrPosition;
import est.taxi.android.json.PsgrServiceLevel;
import est.taxi.android.utils.AppPreferences;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.joda.time.DateTimeZone;
import org.joda.time.format.DateTimeFormat;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import android.content.Context;
import android.os.Bundle;
import est.taxi.android.json.responses.CmdResultBasedResponse;
import est.taxi.android.models.BroadcastEvent;
import est.taxi.android.network.handlers.BaseResponseHandler;
import java.io.Serializable;
import star.taxi.android.R;

public class PsgrTakeOrder extends SMapJSON {
    /**
     * Offset from UTC in milliseconds, used for both the sent and the displayed form of the
     * scheduled time.
     */
    private int timeZoneOffset;
    /**
     * Index 0 is the destination written under the "ta-" keys; later entries become the "o-a" list
     * and the additional-address count.
     */
    private ArrayList<PsgrAddr> stops;
    /**
     * -1 means no mask; fillJson sends it only when positive.
     */
    private long carClassMask;
    /**
     * The sent form of scheduledTime, "yyyy-MM-dd HH:mm", or "" when no time is set; fillJson
     * sends it as "otime".
     */
    private String scheduledTimeText;
    private int fromType;
    private long fromId;
    private String fromStreet;
    private String fromBuilding;
    private String fromPorch;
    private String fromFloor;
    private String fromInfo;
    private String comment;
    private int toType;
    private long toId;
    private String toStreet;
    private String toBuilding;
    private long scheduledTime;
    /**
     * Same rule as carClassMask: -1 by default and sent only when positive.
     */
    private long costId;
    private PsgrAddr fromAddress;
    /**
     * Read only through isFromAddressFlag; no request key is built from it here.
     */
    private boolean fromAddressFlag;
    /**
     * Counts of extra services by acronym; the additional-address count is never stored here but
     * derived from the stops.
     */
    HashMap<String, Integer> serviceCounts;
    /**
     * Filled only by onChanged from "o-a"; fillJson builds "o-a" from stops, not from this list.
     */
    private ArrayList<PsgrOrderAddress> orderAddresses;
    private double usedBonuses;

    public PsgrTakeOrder() {
        this.carClassMask = -1L;
        this.costId = -1L;
        this.usedBonuses = 0.0D;
        this.fromAddressFlag = true;
        this.serviceCounts = new HashMap();
        this.stops = new ArrayList();
        // One empty stop from the start, so getStop(0) and setStop(0, ...) work before any stop is
        // added.
        this.stops.add(new PsgrAddr());
    }

    @Override
    public String getKey() {
        return "psgr-take-order";
    }

    @Override
    public JsonMap newInstance() {
        return new PsgrTakeOrder();
    }

    @Override
    protected void onChanged() {
        super.onChanged();
        // An empty map leaves every field unchanged.
        if (!this.isEmpty()) {
            this.fromType = this.getInt("fa-t", -1);
            this.fromId = this.getLong("fa-id", -1L);
            this.fromStreet = this.optString("fa-str");
            this.fromBuilding = this.optString("fa-bld");
            this.fromFloor = this.optString("fa-flt");
            this.fromPorch = this.optString("fa-p");
            this.fromInfo = this.optString("fa-info");
            this.toType = this.getInt("ta-t", -1);
            this.toId = this.getLong("ta-id", -1L);
            this.toStreet = this.optString("ta-str");
            this.toBuilding = this.optString("ta-bld");
            this.comment = this.optString("p-rpl");
            this.scheduledTimeText = this.optString("otime");
            this.carClassMask = this.getLong("car-class-mask", -1L);
            this.costId = this.getLong("cost-id", -1L);
            this.usedBonuses = this.getDouble("used-bonuses", 0.0D);
            if (this.orderAddresses == null) {
                this.orderAddresses = new ArrayList();
            }

            // Cleared first so that loading twice does not pile up addresses; entries that are not
            // JSON objects are logged and dropped.
            this.orderAddresses.clear();
            JSONArray oa = this.getArray("o-a");
            if (oa != null && oa.length() > 0) {
                for (int i = 0; i < oa.length(); ++i) {
                    PsgrOrderAddress orderAddr = new PsgrOrderAddress();

                    try {
                        orderAddr.setJson(oa.getJSONObject(i));
                        this.orderAddresses.add(orderAddr);
                    } catch (JSONException e) {
                        Log.w("PsgrTakeOrder", e);
                    }
                }
            }

        }
    }

    /**
     * Must run after the setters and before the map is sent, since most values live in fields
     * until here. It only adds or overwrites keys and removes none, so a value cleared after an
     * earlier call is not taken out by this method.
     */
    public void fillJson() {
        // The type is always written for a filled pickup; the id only when positive and each text
        // part only when not blank, so blank parts leave no key.
        if (this.fromAddress != null && !this.fromAddress.isEmpty()) {
            this.putValue("fa-t", this.fromAddress.getType());
            if (this.fromAddress.getId() > 0L) {
                this.putValue("fa-id", this.fromAddress.getId());
            }

            if (this.fromAddress.getStreet() != null && this.fromAddress.getStreet().trim().length() > 0) {
                this.putValue("fa-str", this.fromAddress.getStreet());
            }

            if (this.fromAddress.getHouse() != null && this.fromAddress.getHouse().trim().length() > 0) {
                this.putValue("fa-bld", this.fromAddress.getHouse());
            }

            if (this.fromAddress.getFlat() != null && this.fromAddress.getFlat().trim().length() > 0) {
                this.putValue("fa-flt", this.fromAddress.getFlat());
            }

            if (this.fromAddress.getPorch() != null && this.fromAddress.getPorch().trim().length() > 0) {
                this.putValue("fa-p", this.fromAddress.getPorch());
            }

            if (this.fromAddress.getInfo() != null && this.fromAddress.getInfo().trim().length() > 0) {
                this.putValue("fa-info", this.fromAddress.getInfo());
            }
        }

        if (this.stops != null && this.stops.size() > 0) {
            PsgrAddr stop = this.stops.get(0);
            // The destination type is written even for an empty first stop; no "ta-" keys are
            // written if every stop was removed.
            this.putValue("ta-t", stop.getType());
            if (stop.getId() > 0L) {
                this.putValue("ta-id", stop.getId());
            }

            if (stop.getStreet() != null && stop.getStreet().trim().length() > 0) {
                this.putValue("ta-str", stop.getStreet());
            }

            if (stop.getHouse() != null && stop.getHouse().trim().length() > 0) {
                this.putValue("ta-bld", stop.getHouse());
            }

            // Stops after the first one are sent as the additional address list
            if (this.stops.size() > 1 && !this.stops.get(1).isEmpty()) {
                JSONArray stopArray = new JSONArray();

                for(int i = 1; i < this.stops.size(); ++i) {
                    PsgrAddr addr = this.stops.get(i);
                    if (!addr.isEmpty()) {
                        stopArray.put(addr.toOrderAddress().getJson());
                    }
                }

                this.putValue("o-a", stopArray);
            }
        }

        if (this.getComment() != null && this.getComment().trim().length() > 0) {
            this.putValue("p-rpl", this.getComment());
        }

        if (this.scheduledTimeText != null && this.scheduledTimeText.trim().length() > 0) {
            this.putValue("otime", this.scheduledTimeText);
        }

        // The contractor id lives only in the map; this rewrites the same value when it is
        // positive.
        if (this.getContractorId() > 0L) {
            this.putValue("contr-id", this.getContractorId());
        }

        // The default -1 leaves "car-class-mask" out of the request.
        if (this.getCarClassMask() > 0L) {
            this.putValue("car-class-mask", this.carClassMask);
        }

        if (this.getCostId() > 0L) {
            this.putValue("cost-id", this.getCostId());
        }

        // Zero or negative bonuses leave "used-bonuses" out.
        if (this.getUsedBonuses() > 0.0D) {
            this.putValue("used-bonuses", this.usedBonuses);
        }

        JSONArray addServices = this.getAddServicesJson();
        // A null result means there are no counts at all, and the key is left out.
        if (addServices != null) {
            this.putValue("add-services", addServices);
        }

    }

    /** The extra services with a count other than zero, as "add-services" is sent; null when none is counted. */
    public JSONArray getAddServicesJson() {
        // Includes the additional-address count derived from the stops. For example, three filled
        // stops add SERVICE_ADDITIONAL_ADDRESS with 2.
        HashMap<String, Integer> serviceCounts = this.getServiceCounts();
        // When every count is zero, the result is an empty array rather than null, and fillJson
        // still sends it.
        if (serviceCounts != null && serviceCounts.size() > 0) {
            JSONArray arr = new JSONArray();
            Iterator iterator = serviceCounts.keySet().iterator();

            while(iterator.hasNext()) {
                String acronym = (String)iterator.next();
                int val = this.getServiceCount(acronym);
                if (val != 0) {
                    JSONObject obj = new JSONObject();

                    try {
                        obj.put("add-service-acronym", acronym);
                        obj.put("nmbr", val);
                        arr.put(obj);
                    } catch (JSONException e) {
                        // An entry whose put fails is left out and the loop goes on with the next
                        // acronym.
                        e.printStackTrace();
                    }
                }
            }

            return arr;
        }
        return null;
    }

    /**
     * The pickup is held by reference and read when fillJson, getPositions or getAddressesJson
     * runs.
     */
    public void setFromAddress(PsgrAddr fromAddress, boolean fromAddressFlag) {
        this.fromAddress = fromAddress;
        this.fromAddressFlag = fromAddressFlag;
    }

    public void setStop(PsgrAddr stop, int stopIdx) {
        try {
            // Replaces the stop in place. An index outside 0 to size-1 throws on remove before add
            // runs, so the list stays as it was; index size does not append.
            this.stops.remove(stopIdx);
            this.stops.add(stopIdx, stop);
        } catch (IndexOutOfBoundsException e) {
            Log.w("PsgrTakeOrder", e);
        }

    }

    public void addStop() {
        // New stops start empty; empty stops are left out of "o-a", the positions and the
        // additional-address count.
        this.stops.add(new PsgrAddr());
    }

    public void removeStop(int stopIdx) {
        try {
            // Removing index 0 makes the next stop the destination; removing the last one leaves
            // no destination, and getStop(0) then returns null.
            this.stops.remove(stopIdx);
        } catch (IndexOutOfBoundsException e) {
            Log.w("PsgrTakeOrder", e);
        }

    }

    public PsgrAddr getFromAddress() {
        return this.fromAddress;
    }

    public boolean isFromAddressFlag() {
        return this.fromAddressFlag;
    }

    public String getComment() {
        return this.comment;
    }

    public long getContractorId() {
        // Read from the map, not a field, since setContractorId and setServiceLevel write the key
        // directly; 0 when absent.
        return this.getLong("contr-id", 0L);
    }

    public long getCarClassMask() {
        return this.carClassMask;
    }

    public long getCostId() {
        return this.costId;
    }

    public PsgrAddr getStop(int stopIdx) {
        PsgrAddr val = null;

        try {
            // Any index outside the list, negative ones included, gives null instead of an
            // exception.
            val = this.stops.get(stopIdx);
        } catch (IndexOutOfBoundsException e) {
            // no stop at this index
        }

        return val;
    }

    // A contractor id is stored positive and replaces any chosen service level
    public void setContractorId(long contractorId) {
        // For example -7 and 7 both store 7. Removing "id-of-sl" keeps only one of the two keys in
        // the map.
        this.putValue("contr-id", contractorId < 0L ? -contractorId : contractorId);
        this.remove("id-of-sl");
    }

    public double getUsedBonuses() {
        return this.usedBonuses;
    }

    public void setUsedBonuses(double usedBonuses) {
        // Kept in the field only; fillJson sends it when positive.
        this.usedBonuses = usedBonuses;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public void setCarClassMask(long carClassMask) {
        this.carClassMask = carClassMask;
    }

    public void setScheduledTime(long time, int timeZoneOffset) {
        this.scheduledTime = time;
        this.timeZoneOffset = timeZoneOffset;
        // The text is fixed when this runs; the offset is stored alongside for getDisplayTime. For
        // example offset 7200000 formats the instant two hours ahead of UTC, and time 0 gives "",
        // which fillJson skips.
        this.scheduledTimeText = this.formatTimestamp();
    }

    public String getDisplayTime() {
        // Display form with day and month name, using the same offset as the sent text; "" when no
        // time is set.
        return this.scheduledTime == 0L ? "" : DateTimeFormat.forPattern("dd MMMM, HH:mm").withZone(DateTimeZone.forOffsetMillis(this.timeZoneOffset)).print(this.scheduledTime);
    }

    private String formatTimestamp() {
        return this.scheduledTime == 0L ? "" : DateTimeFormat.forPattern("yyyy-MM-dd HH:mm").withZone(DateTimeZone.forOffsetMillis(this.timeZoneOffset)).print(this.scheduledTime);
    }

    public long getScheduledTime() {
        return this.scheduledTime;
    }

    public void setCostId(long costId) {
        this.costId = costId;
    }

    public ArrayList<PsgrAddr> getStops() {
        // Returns the live list: changes by the caller alter the order's stops, unlike
        // PsgrOrder.getAddresses, which copies.
        return this.stops;
    }

    public ArrayList<PsgrPosition> getPositions() {
        ArrayList<PsgrPosition> positions = new ArrayList();
        // The pickup must be filled and have coordinates, or no route points are returned at all.
        // Stops with coordinates follow in order, and empty stops without coordinates are skipped;
        // for example a pickup and stops A (with coordinates) and empty give two positions.
        if (this.fromAddress != null && this.fromAddress.hasCoordinates() && !this.fromAddress.isEmpty()) {
            PsgrPosition pos = new PsgrPosition();
            pos.setLocation(this.fromAddress.getLocation());
            positions.add(pos);
            if (this.stops != null && this.stops.size() > 0) {
                Iterator iterator = this.stops.iterator();

                while(iterator.hasNext()) {
                    PsgrAddr stop = (PsgrAddr)iterator.next();
                    if (stop.hasCoordinates()) {
                        pos = new PsgrPosition();
                        pos.setLocation(stop.getLocation());
                        positions.add(pos);
                    } else if (!stop.isEmpty()) {
                        // a filled stop without coordinates: no route can be built
                        return new ArrayList();
                    }
                }
            }

            return positions;
        } else {
            return new ArrayList();
        }
    }

    // Positive ids are service levels, the others stand for contractors with a negated id
    public void setServiceLevel(PsgrServiceLevel serviceLevel) {
        // For example id 12 sets "id-of-sl" 12 and drops "contr-id"; id -5 sets "contr-id" 5. Id 0
        // takes the second branch and stores "contr-id" 0.
        long slId = serviceLevel.getServiceLevelId();
        if (slId > 0L) {
            this.putValue("id-of-sl", slId);
            this.remove("contr-id");
        } else {
            this.putValue("contr-id", -slId);
            this.remove("id-of-sl");
        }

        (new AppPreferences()).setDefaultServiceLevel(slId);
        // All earlier counts are dropped, including optional ones chosen by the user; then each
        // service the level marks required gets count 1.
        this.serviceCounts.clear();
        if (serviceLevel.getAddServices() != null) {
            Iterator iterator = serviceLevel.getAddServices().iterator();

            while(iterator.hasNext()) {
                AddService as = (AddService)iterator.next();
                if (as.required == 1) {
                    this.setServiceCount(as.acronym, 1);
                }
            }
        }

    }

    // Without a chosen level, applies the saved or the app's default one when it is known
    public long resolveServiceLevelId() {
        // Reverses setServiceLevel's sign rule: "contr-id" 5 gives -5.
        long slId = this.getLong("id-of-sl", 0L);
        if (slId == 0L) {
            slId = -this.getLong("contr-id", 0L);
        }

        if (slId == 0L) {
            // The saved default is used only when it is non-zero and still among the known levels;
            // otherwise the app's active level is asked for.
            long defaultId = (new AppPreferences()).getDefaultServiceLevel();
            if (defaultId == 0L || !App.instance.appSettings.getServiceLevels().containsKey(defaultId)) {
                defaultId = App.instance.appSettings.findActiveLevelId();
            }

            PsgrServiceLevel sl = App.instance.appSettings.getServiceLevels().get(defaultId);
            // Applying the level also saves it as default and resets the service counts. If no
            // level is found, slId is still 0 and 0 is returned.
            if (sl != null) {
                this.setServiceLevel(sl);
                return defaultId;
            }
        }

        return slId;
    }

    public JSONArray getAddressesJson() {
        JSONArray arr = new JSONArray();
        // Pickup first, then every filled stop including the destination. fromAddress must be set,
        // since it is dereferenced without a null check.
        arr.put(this.fromAddress.toOrderAddress().getJson());

        for(int i = 0; i < this.stops.size(); ++i) {
            PsgrAddr addr = this.stops.get(i);
            if (!addr.isEmpty()) {
                arr.put(addr.toOrderAddress().getJson());
            }
        }

        return arr;
    }

    // Additional addresses are counted from the filled stops beyond the first one
    public int getServiceCount(String acronym) {
        if (acronym.equals("SERVICE_ADDITIONAL_ADDRESS")) {
            // For example, three filled stops give 2. Empty stops are left out, as from "o-a", and
            // an empty or null list gives 0.
            int cnt = 0;
            for (int i = 1; this.stops != null && i < this.stops.size(); ++i) {
                if (!this.stops.get(i).isEmpty()) cnt++;
            }
            return cnt;
        } else {
            Integer ret = this.serviceCounts.get(acronym);
            return ret != null ? ret : 0;
        }
    }

    public void setServiceCount(String acronym, int val) {
        // The additional-address count is derived from stops, so setting it is ignored.
        if (!acronym.equals("SERVICE_ADDITIONAL_ADDRESS")) {
            this.serviceCounts.put(acronym, val);
        }

    }

    public HashMap<String, Integer> getServiceCounts() {
        // A copy of the caller's counts plus the derived additional-address count when it is above
        // 0; changing the result does not alter the order.
        HashMap<String, Integer> serviceCounts = new HashMap();
        serviceCounts.putAll(this.serviceCounts);
        int cnt = this.getServiceCount("SERVICE_ADDITIONAL_ADDRESS");
        if (cnt > 0) {
            serviceCounts.put("SERVICE_ADDITIONAL_ADDRESS", cnt);
        }

        return serviceCounts;
    }

    public static class Handler extends BaseResponseHandler implements Serializable {
        public Handler() {
        }

        @Override
        protected BroadcastEvent buildResult(Context ctx, String response, Bundle requestArgs) {
            Log.d("PsgrTakeOrderRequestHandler", "handleResponse -" + response);
            CmdResultBasedResponse cmdResultBasedResponse = new CmdResultBasedResponse();
            cmdResultBasedResponse.load(response);
            // An empty reply gives event 31 with the default network error text, ok equal to 1 a
            // bare event 31, and any other ok event 31 with the server's err text.
            return cmdResultBasedResponse.isEmpty() ? new BroadcastEvent(31, ctx.getString(R.string.network_error_default)) : (cmdResultBasedResponse.getCmdResult().getOk() == 1 ? new BroadcastEvent(31) : new BroadcastEvent(31, cmdResultBasedResponse.getCmdResult().getErr()));
        }
    }
}
