/*
 * Handles each routed order by storing it in the app settings and asking the service to recheck
 * active orders. It also records the message key in the list shared with parseRequests. That list
 * lets parseRequests dispatch the order handlers only after routing of the whole message ends.
 */
package est.taxi.android.network;

import est.connection.json.JsonListener;
import est.connection.json.JsonMap;
import est.taxi.android.App;
import est.taxi.android.network.socket_requests.PsgrOrder;

import java.util.ArrayList;

class OrderAddCallback implements JsonListener {
    final SocketMessageListener owner;
    final ArrayList savedOrderKeys;
    OrderAddCallback(SocketMessageListener o, ArrayList keys) {owner=o; savedOrderKeys=keys;}
    @Override
    public void onUpdate(JsonMap json) {
        // json is PsgrOrder
        App.instance.appSettings.putOrder((PsgrOrder)json);
        owner.service.checkActiveOrders();
        savedOrderKeys.add(json.getKey());
    }
}
