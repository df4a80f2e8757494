package est.taxi.android.network.socket_requests;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import est.taxi.android.json.responses.CmdResultBasedResponse;
import est.taxi.android.models.BroadcastEvent;
import est.taxi.android.network.handlers.BaseResponseHandler;

import java.io.Serializable;

import star.taxi.android.R;

public class PsgrResetForSale$Handler extends BaseResponseHandler implements Serializable {
    public PsgrResetForSale$Handler() {
    }

    @Override
    protected BroadcastEvent buildResult(Context ctx, String response, Bundle args) {
        Log.d("PsgrResetForSaleRequestHandler", "handleResponse -" + response);
        CmdResultBasedResponse cmdResultBasedResponse = new CmdResultBasedResponse();
        cmdResultBasedResponse.load(response);
        // An empty response gives event 28 with the default network error. Code 1 gives a bare
        // event 28, and any other code passes on the server's message.
        return cmdResultBasedResponse.isEmpty() ? new BroadcastEvent(28, ctx.getString(R.string.network_error_default)) : (cmdResultBasedResponse.getCmdResult().getCode() == 1 ? new BroadcastEvent(28) : new BroadcastEvent(28, cmdResultBasedResponse.getCmdResult().getMessage()));
    }
}
