/*
 * Removes a deleted order from the app settings by its id and status. It then dispatches the
 * response handler chosen by the message key, passing the service and the message's JSON text with
 * a null bundle.
 */
package est.taxi.android.network;

import est.connection.json.JsonListener;
import est.connection.json.JsonMap;
import est.taxi.android.App;
import est.taxi.android.network.handlers.BaseResponseHandler;
import est.taxi.android.network.socket_requests.PsgrOrderDel;

class OrderDelCallback implements JsonListener {
    final SocketMessageListener owner;
    OrderDelCallback(SocketMessageListener owl) {owner=owl;}
    @Override
    public void onUpdate(JsonMap json) {
        App.instance.appSettings.removeOrder(((PsgrOrderDel) json).getId(), ((PsgrOrderDel) json).getStatus());
        BaseResponseHandler.handlerFor(json.getKey()).dispatch(owner.service, json.getJson().toString(), null);
    }
}
