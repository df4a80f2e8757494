/*
 * Carries the passenger order deletion command and reads its answer: onChanged takes the order id
 * and a closing status from the map, and the nested Handler loads the response into a fresh
 * instance and broadcasts event 27 with that status.
 */
package est.taxi.android.network.socket_requests;

import est.connection.json.JsonMap;
import est.connection.json.SMapJSON;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import est.taxi.android.models.BroadcastEvent;
import est.taxi.android.network.handlers.BaseResponseHandler;

public class PsgrOrderDel extends SMapJSON {
    long id;
    int status;

    public PsgrOrderDel() {
    }

    @Override
    public String getKey() {
        return "psgr-order-del";
    }

    @Override
    public JsonMap newInstance() {
        return new PsgrOrderDel();
    }

    @Override
    protected void onChanged() {
        super.onChanged();
        if (!this.isEmpty()) {
            this.id = this.getLong("id", -1L);
            // A missing "status" counts as 100, the code PsgrOrder treats as closed.
            this.status = this.getInt("status", 100);
        }


    }

    public long getId() {
        return this.id;
    }

    public int getStatus() {
        return this.status;
    }

    public static class Handler extends BaseResponseHandler {
        public Handler() {
        }

        @Override
        protected BroadcastEvent buildResult(Context ctx, String response, Bundle requestArgs) {
            Log.d("PsgrOrderDelCommandHandler", "handleResponse -" + response);
            PsgrOrderDel psgrOrderDel = new PsgrOrderDel();
            psgrOrderDel.load(response);
            // If onChanged has not filled status, the extra carries the field's default 0.
            return (new BroadcastEvent(27)).putExtra("close_status", psgrOrderDel.status);
        }
    }
}
