/*
 * Merges routed session parameters into the stored PsgrSessionParam and saves it back, like
 * SessionParamCallback but without dispatching any handler; handleProfileAnswers registers this
 * one.
 */
package est.taxi.android.network;

import est.connection.json.JsonListener;
import est.connection.json.JsonMap;
import est.taxi.android.App;
import est.taxi.android.json.PsgrSessionParam;

class SessionParamUpdateCallback implements JsonListener {
    final SocketMessageListener owner;
    SessionParamUpdateCallback(SocketMessageListener owl) {owner=owl;}
    @Override
    public void onUpdate(JsonMap json) {
        PsgrSessionParam osp = App.instance.appSettings.getSessionParam();
        osp.merge(json); App.instance.appSettings.setSessionParam(osp);
    }
}
