/*
 * Handles the geocoder broadcast for SplashFragment. On success it stores the geocoded place on
 * the splash and, when that place is not empty, requests the city list for its country, which
 * CityListHandler handles next. An empty place or a failed request falls back to openNextScreen
 * when the location was requested for an existing profile, otherwise to the country picker.
 */
package est.taxi.android.ui.screens;

import android.util.Log;

import est.taxi.android.App;
import est.taxi.android.models.BroadcastEvent;
import est.taxi.android.network.NetworkIntents;
import est.taxi.android.utils.AppHelper;

class GeocoderHandler implements ResponseCallback
{
    final SplashFragment splash;
    
    GeocoderHandler(SplashFragment splash)
    {
        this.splash = splash;
    }
    
    @Override
    public void onBroadcast(BroadcastEvent e)
    {
        splash.hideProgress();
        if (AppHelper.hasFlag(e))
        {
            splash.geocoderInfo = App.instance.appSettings.getGeocoderInfo();
            
            // geocoderInfo is used without a null check, so getGeocoderInfo must return an object
            // after a successful request.
            if (!splash.geocoderInfo.isEmpty())
            {
                splash.startNetworkService(NetworkIntents.createCitiesListIntent(splash.getAct(), splash.geocoderInfo.getCountryOraId()));
            }
            else
            {
                if(splash.locationRequested)
                {
                    splash.openNextScreen();
                    // The return skips the log line below for this branch only.
                    return;
                }
                else
                {
                    splash.getAct().showCountries(2);
                }
            } 
            Log.d("SplashFragment", "Broadcast received - geocode info received");
        }
        else
        {
            if(splash.locationRequested)
            {
                splash.openNextScreen();
            }
            else
            {
                splash.getAct().showCountries(2);
            }
        }
    }
}
