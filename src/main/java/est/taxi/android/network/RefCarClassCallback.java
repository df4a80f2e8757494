/*
 * Replaces the car class reference data in the app settings with the PsgrRefCarClass object routed
 * from a server message.
 */
package est.taxi.android.network;

import est.connection.json.JsonListener;
import est.connection.json.JsonMap;
import est.taxi.android.App;
import est.taxi.android.json.PsgrRefCarClass;

class RefCarClassCallback implements JsonListener {
    final SocketMessageListener owner;
    RefCarClassCallback(SocketMessageListener owl) {owner=owl;}
    @Override
    public void onUpdate(JsonMap json) {App.instance.appSettings.setCarClass(((PsgrRefCarClass) json));}
}
