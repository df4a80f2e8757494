/*
 * Saves the passenger profile from a server message as the device profile in
 * App.instance.preferences, rather than in appSettings like most callbacks here.
 */
package est.taxi.android.network;

import est.connection.json.JsonListener;
import est.connection.json.JsonMap;
import est.taxi.android.App;
import est.taxi.android.json.PassengerProfile;

class PassengerProfileCallback implements JsonListener {
    final SocketMessageListener owner;
    PassengerProfileCallback(SocketMessageListener owl) {owner=owl;}
    @Override
    public void onUpdate(JsonMap json) { App.instance.preferences.setDeviceProfile(((PassengerProfile) json)); }
}
