/*
 * Builds the "psgr-get-addresses-by-class" command from a list of class ids; its handler only logs
 * the response.
 */
package est.taxi.android.network.socket_requests;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import est.connection.json.JsonMap;
import est.connection.json.SMapJSON;
import est.taxi.android.models.BroadcastEvent;
import est.taxi.android.network.handlers.BaseResponseHandler;

import java.io.Serializable;
import java.util.Arrays;

import org.json.JSONArray;

/**
 * Asks for the addresses of the given classes. They come back as "psgr-addr" objects, which the
 * socket listener stores, so the handler posts no event.
 */
public class PsgrGetAddressesByClass extends SMapJSON {
    public PsgrGetAddressesByClass() {
    }

    public PsgrGetAddressesByClass(Long[] classIds) {
        // Arrays.asList keeps the caller's order, so the ids go out as a JSON array in that order.
        // A null array throws here.
        this.putValue("class-ids", new JSONArray(Arrays.asList(classIds)));
    }

    @Override
    public String getKey() {
        return "psgr-get-addresses-by-class";
    }

    @Override
    public JsonMap newInstance() {
        return new PsgrGetAddressesByClass();
    }

    public static class Handler extends BaseResponseHandler implements Serializable {
        public Handler() {
        }

        @Override
        protected BroadcastEvent buildResult(Context ctx, String response, Bundle args) {
            Log.d("PsgrGetAddressesByClassRequestHandler", "handleResponse -" + response);
            // Returning null means no event is built for this command.
            return null;
        }
    }
}
