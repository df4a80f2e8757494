/*
 * Stores a cost calculation result sent by the server in the app settings; the routed JSON is cast
 * to PsgrCalcCostResult and passed to setCostResult.
 */
package est.taxi.android.network;

import est.connection.json.JsonListener;
import est.connection.json.JsonMap;
import est.taxi.android.App;
import est.taxi.android.json.PsgrCalcCostResult;

class CalcCostCallback implements JsonListener {
    final SocketMessageListener owner;
    CalcCostCallback(SocketMessageListener owl) {owner=owl;}
     @Override
     public void onUpdate(JsonMap json) {
         App.instance.appSettings.setCostResult(((PsgrCalcCostResult) json));}
}
