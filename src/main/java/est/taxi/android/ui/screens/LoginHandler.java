/*
 * Handles the login broadcast for the login request that openNextScreen starts for profiles of
 * type 2. On success it can first make the saved profile's taxi the default, then restarts the
 * app. On failure it shows the connection error dialog.
 */
package est.taxi.android.ui.screens;

import android.util.Log;

import est.taxi.android.App;
import est.taxi.android.json.PassengerProfile;
import est.taxi.android.models.BroadcastEvent;
import est.taxi.android.network.NetworkIntents;
import est.taxi.android.utils.AppHelper;

class LoginHandler implements ResponseCallback
{
    final SplashFragment splash;

    LoginHandler(SplashFragment splash)
    {
        this.splash = splash;
    }

    @Override
    public void onBroadcast(BroadcastEvent event)
    {
        splash.hideProgress();
        if (AppHelper.hasFlag(event))
        {
            // The default-taxi request is only started. restartApp runs right after it without
            // waiting for the answer.
            if (splash.requiresLogin)
            {
                PassengerProfile profile = App.instance.preferences.getDeviceProfile();
                splash.startNetworkService(NetworkIntents.createSetDefaultTaxiIntent(
                            splash.getAct(), profile.getCityId(), profile.getTaxiId()));
            }
            
            splash.getAct().restartApp();
            
            Log.d("SplashFragment", "Broadcast received - login is performed");
        }
        else
        {
            // Unlike the other splash handlers, a failed login does not fall back to the next
            // screen; the user must choose retry, continue or exit in the dialog.
            splash.showConnectionError();
        }

    }
}
