/*
 * Sends the "psgr-driver-arrive-call" command for one order and maps its command result to event
 * 23. The order id goes in under "order-id". The no-argument constructor leaves the map empty, and
 * newInstance returns such an empty instance.
 */
package est.taxi.android.network.socket_requests;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import est.connection.json.JsonMap;
import est.connection.json.SMapJSON;
import est.taxi.android.json.responses.CmdResultBasedResponse;
import est.taxi.android.models.BroadcastEvent;
import est.taxi.android.network.handlers.BaseResponseHandler;

import java.io.Serializable;

import star.taxi.android.R;

public class PsgrDriverArriveCall extends SMapJSON {
    public PsgrDriverArriveCall() {
    }

    public PsgrDriverArriveCall(long orderId) {
        // The id is put as given, with no range check.
        this.putValue("order-id", orderId);
    }

    @Override
    public String getKey() {
        return "psgr-driver-arrive-call";
    }

    @Override
    public JsonMap newInstance() {
        return new PsgrDriverArriveCall();
    }

    public static class Handler extends BaseResponseHandler implements Serializable {
        public Handler() {
        }

        @Override
        protected BroadcastEvent buildResult(Context ctx, String response, Bundle args) {
            // Only the response text picks the event; the request bundle args is not read.
            Log.d("PsgrDriverArriveCallRequestHandler", "handleResponse -" + response);
            CmdResultBasedResponse cmdResultBasedResponse = new CmdResultBasedResponse();
            cmdResultBasedResponse.load(response);
            // An empty response gives event 23 with the default network error. Code 1 gives a bare
            // event 23, and any other code passes on the server's message.
            return cmdResultBasedResponse.isEmpty() ? new BroadcastEvent(23, ctx.getString(R.string.network_error_default)) : (cmdResultBasedResponse.getCmdResult().getOk() == 1 ? new BroadcastEvent(23) : new BroadcastEvent(23, cmdResultBasedResponse.getCmdResult().getErr()));
        }
    }
}
