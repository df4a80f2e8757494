/*
 * Replaces the address container in the app settings with the one from a server message, after
 * casting the routed JSON to PsgrAddrContainer.
 */
package est.taxi.android.network;

import est.connection.json.JsonListener;
import est.connection.json.JsonMap;
import est.taxi.android.App;
import est.taxi.android.json.PsgrAddrContainer;

class AddrContainerCallback implements JsonListener {
    final SocketMessageListener owner;
    AddrContainerCallback(SocketMessageListener owl) {owner=owl;}
    @Override
    public void onUpdate(JsonMap json) {App.instance.appSettings.setAddrContainer(((PsgrAddrContainer) json));}
}
