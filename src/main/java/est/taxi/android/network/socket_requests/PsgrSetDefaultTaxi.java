/*
 * Builds the command that makes a taxi service the passenger's default in a city, sending
 * "taxi-id" and "city-id". Its nested Handler turns the command result into event 29.
 */
package est.taxi.android.network.socket_requests;

import est.connection.json.JsonMap;
import est.connection.json.SMapJSON;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import est.taxi.android.json.responses.CmdResultBasedResponse;
import est.taxi.android.models.BroadcastEvent;
import est.taxi.android.network.handlers.BaseResponseHandler;
import java.io.Serializable;
import star.taxi.android.R;

public class PsgrSetDefaultTaxi extends SMapJSON {
    private long cityId;
    private long taxiId;

    /**
     * Both ids are required and go into the map as soon as the object is built; onChanged reads
     * them back with -1 for a missing key.
     */
    public PsgrSetDefaultTaxi(long cityId, long taxiId) {
        this.cityId = cityId;
        this.taxiId = taxiId;
        this.putValue("taxi-id", taxiId);
        this.putValue("city-id", cityId);
    }

    @Override
    public String getKey() {
        return "psgr-set-default-taxi";
    }

    @Override
    public JsonMap newInstance() {
        return null;
    }

    @Override
    protected void onChanged() {
        super.onChanged();
        if (!this.isEmpty()) {
            this.cityId = this.getLong("city-id", -1L);
            this.taxiId = this.getLong("taxi-id", -1L);

        }
    }

    public static class Handler extends BaseResponseHandler implements Serializable {
        public Handler() {
        }

        @Override
        protected BroadcastEvent buildResult(Context ctx, String response, Bundle args) {
            Log.d("PsgrSetDefaultTaxiHandler", "handleResponse -" + response);
            CmdResultBasedResponse cmdResultBasedResponse = new CmdResultBasedResponse();
            cmdResultBasedResponse.load(response);
            // An empty reply gives event 29 with the default network error string; ok equal to 1
            // gives event 29 with no text, and any other value passes the server's err text along.
            return cmdResultBasedResponse.isEmpty() ? new BroadcastEvent(29, ctx.getString(R.string.network_error_default)) : (cmdResultBasedResponse.getCmdResult().getOk() == 1 ? new BroadcastEvent(29) : new BroadcastEvent(29, cmdResultBasedResponse.getCmdResult().getErr()));
        }
    }
}
