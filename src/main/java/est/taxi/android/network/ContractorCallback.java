/*
 * Adds a contractor received from the server to the app settings, casting the routed JSON to
 * PsgrContractor before calling addContractor.
 */
package est.taxi.android.network;

import est.connection.json.JsonListener;
import est.connection.json.JsonMap;
import est.taxi.android.App;
import est.taxi.android.json.PsgrContractor;

class ContractorCallback implements JsonListener {
    final SocketMessageListener owner;
    ContractorCallback(SocketMessageListener owl) {owner=owl;}
    @Override
    public void onUpdate(JsonMap json) { App.instance.appSettings.addContractor(((PsgrContractor) json)); }
}
