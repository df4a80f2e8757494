/*
 * Collects each routed order into the caller's list without storing it. handleLoginAnswer can then
 * replace all stored orders in one step after the message is fully routed.
 */
package est.taxi.android.network;

import est.connection.json.JsonListener;
import est.connection.json.JsonMap;
import est.taxi.android.network.socket_requests.PsgrOrder;

import java.util.ArrayList;

class OrderCollector implements JsonListener {
    final SocketMessageListener owner;
    final ArrayList orders;
    OrderCollector(SocketMessageListener o, ArrayList ao) {owner=o; orders=ao;}

    @Override
    public void onUpdate(JsonMap json) { orders.add((PsgrOrder)json); }
}
