/*
 * Stores the locale settings sent by the server, casting the routed JSON to PsgrLocale and handing
 * it to the app settings.
 */
package est.taxi.android.network;

import est.connection.json.JsonListener;
import est.connection.json.JsonMap;
import est.taxi.android.App;
import est.taxi.android.json.PsgrLocale;

class LocaleCallback implements JsonListener {
    final SocketMessageListener owner;
    LocaleCallback(SocketMessageListener owl) {owner=owl;}
    @Override
    public void onUpdate(JsonMap json) {App.instance.appSettings.setLocale(((PsgrLocale) json));}
}
