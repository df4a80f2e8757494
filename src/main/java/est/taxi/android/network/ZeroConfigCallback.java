/*
 * Stores the zero-config data sent by the server, casting the routed JSON to PsgrZeroConfig and
 * replacing the value held in the app settings.
 */
package est.taxi.android.network;

import est.connection.json.JsonListener;
import est.connection.json.JsonMap;
import est.taxi.android.App;
import est.taxi.android.json.PsgrZeroConfig;

class ZeroConfigCallback implements JsonListener {
    final SocketMessageListener owner;
    ZeroConfigCallback(SocketMessageListener owl) {owner=owl;}
    @Override
    public void onUpdate(JsonMap json) {App.instance.appSettings.setZeroConfig(((PsgrZeroConfig) json));}
}
