/*
 * Merges the routed session parameters into the PsgrSessionParam held by the app settings and
 * writes the merged object back. It then dispatches PsgrSessionParamHandler against the service
 * with a null payload and a null bundle.
 */
package est.taxi.android.network;

import est.connection.json.JsonListener;
import est.connection.json.JsonMap;
import est.taxi.android.App;
import est.taxi.android.json.PsgrSessionParam;
import est.taxi.android.network.handlers.PsgrSessionParamHandler;

class SessionParamCallback implements JsonListener {
    final SocketMessageListener owner;
    SessionParamCallback(SocketMessageListener owl) {owner=owl;}
    @Override
    public void onUpdate(final JsonMap json) {
        PsgrSessionParam osp = App.instance.appSettings.getSessionParam();
        osp.merge(json);
        App.instance.appSettings.setSessionParam(osp);
        new PsgrSessionParamHandler().dispatch(owner.service, null, null);
    }
}
