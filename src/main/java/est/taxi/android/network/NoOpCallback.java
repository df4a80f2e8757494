package est.taxi.android.network;

import est.connection.json.JsonListener;
import est.connection.json.JsonMap;

/** Accepts the json and does nothing with it */
class NoOpCallback implements JsonListener {
    final SocketMessageListener owner;
    NoOpCallback(SocketMessageListener owl) {owner=owl;}
    /**
     * Registered so AddServiceProperties is matched but changes nothing.
     */
    @Override
    public void onUpdate(JsonMap json) {}
}
