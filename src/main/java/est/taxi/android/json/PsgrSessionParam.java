/*
 * Holds the passenger session parameters from the server's JSON map and caches them in fields when
 * onChanged runs: server time, time zone offset, phone number, balance, transfer sums, default car
 * class and the double-tariff value. The offset between the device clock and server time is
 * computed from "dt" and written back into the map as "time-diff", so later onChanged runs reuse
 * it. merge drops that stored value first, so the offset is worked out again from the merged data.
 * getServerTime applies the offset to the device clock. Loading, change handling and merging lock
 * on this object, and transferSums has its own lock for readers.
 */
package est.taxi.android.json;

import android.util.Log;

import est.connection.json.JsonMap;
import est.connection.json.SMapJSON;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

public class PsgrSessionParam extends SMapJSON {

    @Override
    public String getKey() {
        return "psgr-session-param";
    }

    @Override
    public JsonMap newInstance() {
        return new PsgrSessionParam(null);
    }

    private long time;
    private long timeZoneOffset;
    private long timeDiff; //- разница между системным временем на клиенте и времени сервера
    private String phoneNumber;
    private float balanceValue;
    private final ArrayList<Double> transferSums = new ArrayList<Double>();
    private long carClassDefault;
    private int doubleTariff = 0;

    public PsgrSessionParam(String json) {
        super();
        synchronized(this) {
            load(json);
        }
    }

    @Override
    protected void onChanged() {
        synchronized(this) {
            if (!isEmpty()) {
                time = getLong("dt", 0);
                timeZoneOffset = getLong("tzo", 0);
                // A stored time-diff wins over a new computation, which keeps the offset stable
                // across repeated change handling.
                if(optLong("time-diff")!=null) {
                    timeDiff = getLong("time-diff", 0);
                } else {
                    // Example: a device clock of 1,000,500 ms and a dt of 1,000,000 give a
                    // timeDiff of 500. With dt 0, timeDiff keeps its previous value.
                    if(time!=0) {
                        timeDiff = System.currentTimeMillis() - time;
                        putValue("time-diff", timeDiff);
                    }
                }

                phoneNumber = optString("phone-number");
                balanceValue = getFloat("balance-value", 0);

                synchronized (transferSums) {
                    transferSums.clear();
                    JSONArray array = getArray("transfer-sums");
                    if (array != null && array.length() > 0) {
                        for (int i = 0; i < array.length(); i++) {
                            try {
                                transferSums.add(array.getDouble(i));
                            } catch (JSONException e) {
                                Log.w("PsgrSessionParam", "", e);
                            }
                        }
                    }
                }

                carClassDefault = getLong("car-class-default", 0);

                doubleTariff = getInt("double-tariff", 0);
            }
        }
    }

    @Override
    public void merge(JsonMap other) {
        synchronized(this) {
            // Clearing both the key and the field makes the next onChanged compute a new offset
            // from the incoming dt instead of keeping the old one.
            remove("time-diff");
            timeDiff = 0;
            super.merge(other);
        }
    }

    public long getTimeZoneOffset() {
        return timeZoneOffset;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public long getBalance() {
        // Negative balances clamp to 0 and the fraction is dropped: -5.5 gives 0, and 12.9 gives
        // 12.
        return balanceValue >= 0 ? (long) balanceValue : 0;
    }

    public ArrayList<Double> getTransferSums() {
        synchronized(transferSums) {
            return new ArrayList<Double>(transferSums);
        }
    }

    public long getTimeDiff() {
        return timeDiff;
    }

    public long getServerTime() {
        // While no offset is known, timeDiff is 0 and this returns plain device time.
        return System.currentTimeMillis() - timeDiff;
    }

    public int getDoubleTariff() {
        return doubleTariff;
    }

    /**
     * True when the server sent its time zone offset ("tzo"), which times are then shown in.
     */
    public boolean isTimeZoneUsed() {
        return has("tzo");
    }

    /**
     * No session is held: none came with a login answer yet, or the store was reset since.
     */
    public boolean isBlocked() {
        return isEmpty();
    }

    /**
     * The session is over (see isBlocked): the service stops reconnecting for its orders.
     */
    public boolean isFinished() {
        return isEmpty();
    }

    /**
     * Включен ли режим "Тариф 2.0"
     * @return true - включен, false - выключен (по умолчанию)
     */
    public boolean isTariff20(){
        return getInt("tariff-2-0", 0) == 1;//по умолчанию - выключено
    }
}
