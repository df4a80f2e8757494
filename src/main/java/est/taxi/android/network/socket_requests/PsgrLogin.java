/*
 * Builds the "psgr-login" command from four values and maps its command result to event 25. The
 * no-argument constructor leaves the map empty, and newInstance returns such an empty instance,
 * while the four-argument constructor fills every key.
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
 * Login of the stored profile: taxi, city and settlement ids with the device uid.
 */
public class PsgrLogin extends SMapJSON {
    public PsgrLogin() {
    }

    /**
     * Every value is put whatever it holds, under "taxi-id", "city-id", "settlement-id" and
     * "device-uid". Zero ids are sent, not left out.
     */
    public PsgrLogin(long taxiId, long cityId, long settlementId, String deviceUid) {
        this.putValue("taxi-id", taxiId);
        this.putValue("city-id", cityId);
        this.putValue("settlement-id", settlementId);
        this.putValue("device-uid", deviceUid);
    }

    @Override
    public String getKey() {
        return "psgr-login";
    }

    @Override
    public JsonMap newInstance() {
        return new PsgrLogin();
    }

    public static class Handler extends BaseResponseHandler implements Serializable {
        public Handler() {
        }

        @Override
        protected BroadcastEvent buildResult(Context ctx, String response, Bundle args) {
            // Only the response text picks the event; the request bundle args is not read.
            Log.d("PsgrLoginRequestHandler", "handleResponse -" + response);
            CmdResultBasedResponse cmdResultBasedResponse = new CmdResultBasedResponse();
            cmdResultBasedResponse.load(response);
            // An empty response gives event 25 with the default network error. Code 1 gives a bare
            // event 25, and any other code passes on the server's message.
            return cmdResultBasedResponse.isEmpty() ? new BroadcastEvent(25, ctx.getString(R.string.network_error_default)) : (cmdResultBasedResponse.getCmdResult().getOk() == 1 ? new BroadcastEvent(25) : new BroadcastEvent(25, cmdResultBasedResponse.getCmdResult().getErr()));
        }
    }
}
