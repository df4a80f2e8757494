/*
 * Builds the "psgr-find-address" command from a mode, a text pattern and a street id, and maps its
 * command result to event 24. The no-argument constructor leaves the map empty, and newInstance
 * returns such an empty instance.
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

/**
 * Address text search; the answer "psgr-addr-container" echoes the pattern as "ptrn".
 */
public class PsgrFindAddress extends SMapJSON {
    public PsgrFindAddress() {
    }

    /**
     * All three values are always put, under "mode", "ptrn" and "street-id". None is left out, so
     * every command carries a street id whatever its value.
     */
    public PsgrFindAddress(int mode, String pattern, long streetId) {
        this.putValue("mode", mode);
        this.putValue("ptrn", pattern);
        this.putValue("street-id", streetId);
    }

    @Override
    public String getKey() {
        return "psgr-find-address";
    }

    @Override
    public JsonMap newInstance() {
        return new PsgrFindAddress();
    }

    public static class Handler extends BaseResponseHandler implements Serializable {
        public Handler() {
        }

        @Override
        protected BroadcastEvent buildResult(Context ctx, String response, Bundle args) {
            // Only the response text picks the event; the request bundle args is not read.
            Log.d("PsgrFindAddressRequestHandler", "handleResponse -" + response);
            CmdResultBasedResponse cmdResultBasedResponse = new CmdResultBasedResponse();
            cmdResultBasedResponse.load(response);
            // An empty response gives event 24 with the default network error. Code 1 gives a bare
            // event 24, and any other code passes on the server's message.
            return cmdResultBasedResponse.isEmpty() ? new BroadcastEvent(24, ctx.getString(R.string.network_error_default)) : (cmdResultBasedResponse.getCmdResult().getOk() == 1 ? new BroadcastEvent(24) : new BroadcastEvent(24, cmdResultBasedResponse.getCmdResult().getErr()));
        }
    }
}
