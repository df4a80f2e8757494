/*
 * Adds each routed passenger address to the shared app settings by casting the incoming JSON to
 * PsgrAddr and passing it to addAddress.
 */
package est.taxi.android.network;

import est.connection.json.JsonListener;
import est.connection.json.JsonMap;
import est.taxi.android.App;
import est.taxi.android.json.PsgrAddr;

class AddrCallback implements JsonListener {
    final SocketMessageListener owner;
    AddrCallback(SocketMessageListener owl) {owner=owl;}
    @Override
    public void onUpdate(JsonMap json) {App.instance.appSettings.addAddress(((PsgrAddr) json));}
}
