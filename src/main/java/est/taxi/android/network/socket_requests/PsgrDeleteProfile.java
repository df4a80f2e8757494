/*
 * Sends the "psgr-delete-profile" command and maps its command result to event 22. The command
 * carries no values: the only constructor leaves the map empty, and newInstance returns another
 * such empty instance.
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

public class PsgrDeleteProfile extends SMapJSON {
    public PsgrDeleteProfile() {
    }

    @Override
    public String getKey() {
        return "psgr-delete-profile";
    }

    @Override
    public JsonMap newInstance() {
        return new PsgrDeleteProfile();
    }

    public static class Handler extends BaseResponseHandler implements Serializable {
        public Handler() {
        }

        @Override
        protected BroadcastEvent buildResult(Context ctx, String response, Bundle args) {
            // The bundle args is not read; the event rests only on the response text.
            Log.d("PsgrDeleteProfileRequestHandler", "handleResponse -" + response);
            CmdResultBasedResponse cmdResultBasedResponse = new CmdResultBasedResponse();
            cmdResultBasedResponse.load(response);
            // An empty response gives event 22 with the default network error. Code 1 gives a bare
            // event 22, and any other code passes on the server's message.
            return cmdResultBasedResponse.isEmpty() ? new BroadcastEvent(22, ctx.getString(R.string.network_error_default)) : (cmdResultBasedResponse.getCmdResult().getOk() == 1 ? new BroadcastEvent(22) : new BroadcastEvent(22, cmdResultBasedResponse.getCmdResult().getErr()));
        }
    }
}
