package est.taxi.android.network.socket_requests;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import est.taxi.android.models.BroadcastEvent;
import est.taxi.android.network.handlers.BaseResponseHandler;

/**
 * The response is only logged and reported as event 26; its content is not parsed.
 */
public class PsgrOrder$Handler extends BaseResponseHandler {
    public PsgrOrder$Handler() {
    }

    @Override
    protected BroadcastEvent buildResult(Context ctx, String response, Bundle args) {
        Log.d("PsgrOrderCommandHandler", "handleResponse -" + response);
        return new BroadcastEvent(26);
    }
}
