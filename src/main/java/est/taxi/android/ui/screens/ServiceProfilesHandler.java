/*
 * Handles the broadcast with the passenger profiles for the city chosen by CityListHandler, and
 * picks the profile the device uses. A single profile is always saved, and login is marked as
 * needed if that profile is not the default. With several profiles, the first default one is saved
 * and used; without a default, the services login screen opens. No profiles, no city or a failed
 * request fall back to openNextScreen when the location was requested for an existing profile.
 * Otherwise, no profiles shows a confirm dialog that clears data and restarts, and the other cases
 * open the country picker.
 */
package est.taxi.android.ui.screens;

import est.taxi.android.Act;
import est.taxi.android.App;
import est.taxi.android.json.PassengerProfile;
import est.taxi.android.models.BroadcastEvent;
import est.taxi.android.utils.AppHelper;
import est.taxi.android.utils.DialogUtil;

import java.util.ArrayList;

import star.taxi.android.R;

class ServiceProfilesHandler implements ResponseCallback
{
    final SplashFragment splash;

    ServiceProfilesHandler(SplashFragment splash)
    {
        this.splash = splash;
    }

    @Override
    public void onBroadcast(BroadcastEvent event)
    {
        splash.hideProgress();
        if (AppHelper.hasFlag(event))
        {
            splash.setStateMessage(splash.getString(R.string.login_status_connecting_to_your_city_server));

            // A city with a main id of zero or below is treated like no city at all.
            if (splash.city != null && splash.city.getMainCityId() > 0)
            {
                ArrayList<PassengerProfile> profiles = App.instance.appSettings.takeProfiles(splash.city.getMainCityId());

                if(profiles.size() > 0)
                {
                    if (profiles.size() == 1)
                    {
                        PassengerProfile profile = profiles.get(0);
                        splash.requiresLogin = !profile.isDefault();
                        // The profile is tagged with the chosen main city id before saving;
                        // CityListHandler compares against that id on a later location check.
                        profile.setMainCityId(splash.city.getMainCityId());
                        App.instance.preferences.setDeviceProfile(profile);
                        splash.openNextScreen();
                    }
                    else
                    {
                        for (PassengerProfile profile : profiles)
                        {
                            if (profile.isDefault())
                            {
                                // With a location request, a saved profile that already equals
                                // this default one is kept untouched. Otherwise the default
                                // profile, tagged with the main city id, replaces it.
                                // requiresLogin is left as it was in this branch.
                                if (!splash.locationRequested || !profile.equals(App.instance.preferences.getDeviceProfile()))
                                {
                                    profile.setMainCityId(splash.city.getMainCityId());
                                    App.instance.preferences.setDeviceProfile(profile);
                                }

                                splash.openNextScreen();
                                return;
                            }
                        }

                        // Several profiles and none is the default, so the user picks one on the
                        // services login screen.
                        splash.getAct().showServicesLogin(splash.city);
                    }
                }
                else
                {
                    if(splash.locationRequested)
                    {
                        splash.openNextScreen();
                    }
                    else
                    {
                        Act act = splash.getAct();
                        // A new device with nothing to use: the dialog's confirm action wipes the
                        // data and restarts.
                        DialogUtil.showConfirmDialog(act, splash.getString(R.string.registration_zero_profiles_found), true, new RestartClickListener(this, act));
                    }
                }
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
