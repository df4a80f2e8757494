/*
 * Matches a command result from the server to a pending request and stores the result's JSON text
 * as that request's payload. The request's handler is not called here;
 * SocketMessageListener.handleProfileAnswers dispatches it later.
 */
package est.taxi.android.network;

import android.util.Log;

import est.connection.json.JsonListener;
import est.connection.json.JsonMap;
import est.taxi.android.json.responses.CmdResult;
import est.taxi.android.network.socket_requests.PendingRequest;

/** Stores a request answer in its pending request */
class RequestAnswerCallback implements JsonListener {
    final SocketMessageListener owner;
    RequestAnswerCallback(SocketMessageListener owl) {owner=owl;}
    @Override
    public void onUpdate(JsonMap json) {
        // Holds the service monitor, the same lock that handleProfileAnswers holds while it reads
        // and removes pending requests.
        synchronized(owner.service) {
            CmdResult cmdResult = (CmdResult)json;
            Log.e("est_SocketNetworkService", "== Get request bundle from map = " + cmdResult.getCmdName() + cmdResult.getCid());
            // Pending requests are keyed by command name followed by cid, so cmd-name "psgr-login"
            // with cid "7" looks up "psgr-login7".
            PendingRequest request = owner.service.pendingRequests.get(cmdResult.getCmdName() + cmdResult.getCid());
            // A result with no matching pending request is dropped.
            if (request != null) {
                request.setPayload(cmdResult.toJsonString());
            }
        }
    }
}
