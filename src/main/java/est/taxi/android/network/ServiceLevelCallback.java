/*
 * Adds a service level received from the server to the app settings, casting the routed JSON to
 * PsgrServiceLevel before calling addServiceLevel.
 */
package est.taxi.android.network;

import est.connection.json.JsonListener;
import est.connection.json.JsonMap;
import est.taxi.android.App;
import est.taxi.android.json.PsgrServiceLevel;

class ServiceLevelCallback implements JsonListener {
    final SocketMessageListener owner;
    ServiceLevelCallback(SocketMessageListener owl) {owner=owl;}
    @Override
    public void onUpdate(JsonMap json) {App.instance.appSettings.addServiceLevel(((PsgrServiceLevel) json));}
}
