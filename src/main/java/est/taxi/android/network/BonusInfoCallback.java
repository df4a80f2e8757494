/*
 * Stores the bonus information from a routed server message in the app settings, casting the JSON
 * to PsgrBonusInfo and handing it to setBonusInfo.
 */
package est.taxi.android.network;

import est.connection.json.JsonListener;
import est.connection.json.JsonMap;
import est.taxi.android.App;
import est.taxi.android.json.PsgrBonusInfo;

class BonusInfoCallback implements JsonListener {
    final SocketMessageListener owner;
    BonusInfoCallback(SocketMessageListener owl) {owner=owl;}
    @Override
    public void onUpdate(JsonMap json) {App.instance.appSettings.setBonusInfo(((PsgrBonusInfo) json));}
}
