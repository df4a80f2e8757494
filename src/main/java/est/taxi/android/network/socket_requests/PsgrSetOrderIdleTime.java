/*
 * Builds the command that sets the idle time of an order, identified by "order-id"; this code
 * places no time value in the map. The nested Handler maps the command result to event 30.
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

public class PsgrSetOrderIdleTime extends SMapJSON {
    private long orderId;

    public PsgrSetOrderIdleTime() {
    }

    public PsgrSetOrderIdleTime(long orderId) {
        this.orderId = orderId;
        // The id goes into the map at once; onChanged reads it back into orderId, with -1 when the
        // key is missing.
        this.putValue("order-id", orderId);
    }

    @Override
    public String getKey() {
        return "psgr-set-order-idle-time";
    }

    @Override
    public JsonMap newInstance() {
        return new PsgrSetOrderIdleTime();
    }

    @Override
    protected void onChanged() {
        super.onChanged();
        if (!this.isEmpty()) {
            this.orderId = this.getLong("order-id", -1L);
        }

    }

    public static class Handler extends BaseResponseHandler implements Serializable {
        public Handler() {
        }

        @Override
        protected BroadcastEvent buildResult(Context ctx, String response, Bundle args) {
            Log.d("PsgrSetOrderIdleTimeRequestHandler", "handleResponse -" + response);
            CmdResultBasedResponse cmdResultBasedResponse = new CmdResultBasedResponse();
            cmdResultBasedResponse.load(response);
            // An empty reply yields event 30 with the default network error text, ok equal to 1
            // yields a bare event 30, and any other ok yields event 30 with the err text from the
            // reply.
            return cmdResultBasedResponse.isEmpty() ? new BroadcastEvent(30, ctx.getString(R.string.network_error_default)) : (cmdResultBasedResponse.getCmdResult().getOk() == 1 ? new BroadcastEvent(30) : new BroadcastEvent(30, cmdResultBasedResponse.getCmdResult().getErr()));
        }
    }
}
