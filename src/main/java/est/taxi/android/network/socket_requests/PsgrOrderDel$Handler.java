package est.taxi.android.network.socket_requests;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import est.taxi.android.models.BroadcastEvent;
import est.taxi.android.network.handlers.BaseResponseHandler;

public class PsgrOrderDel$Handler extends BaseResponseHandler {
    public PsgrOrderDel$Handler() {
    }

    @Override
    protected BroadcastEvent buildResult(Context ctx, String response, Bundle requestArgs) {
        Log.d("PsgrOrderDelCommandHandler", "handleResponse -" + response);
        PsgrOrderDel psgrOrderDel = new PsgrOrderDel();
        psgrOrderDel.load(response);
        // The parsed status goes out as "close_status". An empty response leaves it at the int
        // default of 0.
        return (new BroadcastEvent(27)).putExtra("close_status", psgrOrderDel.status);
    }
}
