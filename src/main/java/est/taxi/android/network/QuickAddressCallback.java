/*
 * Unwraps the address carried inside a quick-address message and adds it to the app settings, so
 * it lands in the same store as plain PsgrAddr messages.
 */
package est.taxi.android.network;

import est.connection.json.JsonListener;
import est.connection.json.JsonMap;
import est.taxi.android.App;
import est.taxi.android.json.PsgrQuickAddress;

class QuickAddressCallback implements JsonListener {
    final SocketMessageListener owner;
    QuickAddressCallback(SocketMessageListener owl) {owner=owl;}
    @Override
    public void onUpdate(JsonMap json) {App.instance.appSettings.addAddress(((PsgrQuickAddress) json).getAddress());}
}
