/*
 * Replaces the houses data kept in the app settings with the PsgrHouses object routed from a
 * server message.
 */
package est.taxi.android.network;

import est.connection.json.JsonListener;
import est.connection.json.JsonMap;
import est.taxi.android.App;
import est.taxi.android.json.PsgrHouses;

class HousesCallback implements JsonListener {
    final SocketMessageListener owner;
    HousesCallback(SocketMessageListener owl) {owner=owl;}
    @Override
    public void onUpdate(JsonMap json) {App.instance.appSettings.setHouses(((PsgrHouses) json));}
}
