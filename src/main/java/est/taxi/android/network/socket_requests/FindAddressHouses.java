/*
 * Builds the "psgr-find-address-houses" command from a street id and a house pattern, and maps its
 * command result to event 19. The no-argument constructor leaves the map empty, and newInstance
 * returns such an empty instance of the same type.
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
 * Houses of a street; the answer "psgr-houses" echoes the house pattern as "ptrn".
 */
public class FindAddressHouses extends SMapJSON {
    public FindAddressHouses() {
    }

    /**
     * Both values are always put, under "street-id" and "ptrn". The pattern is sent exactly as
     * given.
     */
    public FindAddressHouses(long streetId, String house) {
        this.putValue("street-id", streetId);
        this.putValue("ptrn", house);
    }

    @Override
    public String getKey() {
        return "psgr-find-address-houses";
    }

    @Override
    public JsonMap newInstance() {
        return new FindAddressHouses();
    }

    public static class Handler extends BaseResponseHandler implements Serializable {
        public Handler() {
        }

        @Override
        protected BroadcastEvent buildResult(Context ctx, String response, Bundle args) {
            // The request bundle args is never read; only the response text decides which event is
            // built.
            Log.d("FindAddressHousesRequestHandler", "handleResponse -" + response);
            CmdResultBasedResponse cmdResultBasedResponse = new CmdResultBasedResponse();
            cmdResultBasedResponse.load(response);
            // An empty response gives event 19 with the default network error. Code 1 gives a bare
            // event 19, and any other code passes on the server's message.
            return cmdResultBasedResponse.isEmpty() ? new BroadcastEvent(19, ctx.getString(R.string.network_error_default)) : (cmdResultBasedResponse.getCmdResult().getOk() == 1 ? new BroadcastEvent(19) : new BroadcastEvent(19, cmdResultBasedResponse.getCmdResult().getErr()));
        }
    }
}
