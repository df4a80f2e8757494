/*
 * Listener that casts each routed map to Currency, so it must be registered with a Currency
 * prototype or the cast throws.
 */
package est.taxi.android.network;

import est.connection.json.JsonListener;
import est.connection.json.JsonMap;
import est.taxi.android.App;
import est.taxi.android.json.Currency;

/**
 * Writes the currency to appState, not appSettings like the other callbacks.
 */
class CurrencyCallback implements JsonListener {
    final SocketMessageListener owner;
    CurrencyCallback(SocketMessageListener owl) {owner=owl;}
    @Override
    public void onUpdate(JsonMap json) { App.instance.appState.setCurrency((Currency) json); }
}
