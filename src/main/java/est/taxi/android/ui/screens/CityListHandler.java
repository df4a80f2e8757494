/*
 * Handles the broadcast that delivers the city list for the geocoded country and decides where the
 * splash flow goes next. It reads the geocoderInfo and locationRequested fields of SplashFragment,
 * which GeocoderHandler and checkAppState set. It matches a city by either its positive numeric id
 * or its positive web id, then requests taxi services for that city, or saves a partial profile
 * for an unsupported city. Every failure path ends the same way: openNextScreen when the location
 * was requested for an existing profile, otherwise the country picker.
 */
package est.taxi.android.ui.screens;

import android.util.Log;

import est.taxi.android.App;
import est.taxi.android.json.EstCity;
import est.taxi.android.json.PassengerProfile;
import est.taxi.android.json.responses.EstCityListResponse;
import est.taxi.android.models.BroadcastEvent;
import est.taxi.android.network.NetworkIntents;
import est.taxi.android.utils.AppHelper;

import org.json.JSONObject;

import star.taxi.android.R;

class CityListHandler implements ResponseCallback
{
    final SplashFragment splash;

    CityListHandler(SplashFragment splash)
    {
        this.splash = splash;
    }

    @Override
    public void onBroadcast(BroadcastEvent event)
    {
        // Progress is hidden before any branch, so every outcome, including the fallbacks, leaves
        // the spinner off.
        splash.hideProgress();
        if (AppHelper.hasFlag(event))
        {
            Log.d("SplashFragment", "Broadcast received - city list info received!");

            if(splash.geocoderInfo != null && !splash.geocoderInfo.isEmpty())
            {
                // GeocoderHandler starts the cities request with this same country id, so the list
                // is looked up by it here.
                EstCityListResponse r = App.instance.appSettings.takeCityList(splash.geocoderInfo.getCountryOraId());
                if (r != null && r.getCities() != null && r.getCities().size() > 0)
                {
                    boolean cityFound = false;
                    for (EstCity city : r.getCities())
                    {
                        // Ids of zero or below count as unset, so two missing ids never match; for
                        // example a city id of 0 and a geocoder id of 0 gives false here.
                        boolean oraId = city.getCityId() > 0 && city.getCityId() == splash.geocoderInfo.getOraId();
                        boolean wwwId = city.getCityWwwId() > 0 && city.getCityWwwId() == splash.geocoderInfo.getId();
                        if (oraId || wwwId)
                        {
                            cityFound = true;
                            
                            // When the location was requested for a saved profile whose main city
                            // equals the matched city's main city, the saved profile's settlement
                            // is used instead of the geocoded city.
                            if (splash.locationRequested)
                            {
                                PassengerProfile profile = App.instance.preferences.getDeviceProfile();
                                if (city.getMainCityId() > 0 && city.getMainCityId() == profile.getMainCityId())
                                {
                                    splash.setStateMessage(splash.getString(R.string.login_status_retrieving_taxi_services));
                                    splash.startNetworkService(NetworkIntents.createGetTaxisIntent(splash.getAct(),
                                            profile.getMainCityId(), profile.getSettlementId(), profile.getSettlementName()));
                                    JSONObject json = profile.getJson();
                                    // splash.city is built from the saved profile's JSON rather
                                    // than from the matched city; ServiceProfilesHandler later
                                    // reads its main city id.
                                    splash.city = new EstCity(json);
                                    // Returning skips the not-found check below.
                                    return;
                                }
                            }
                            
                            if (city.isSupported())
                            {
                                splash.setStateMessage(splash.getString(R.string.login_status_retrieving_taxi_services));
                                String settlementName = city.getCityName();
                                splash.startNetworkService(
                                        NetworkIntents.createGetTaxisIntent(splash.getAct(), city.getMainCityId(), city.getSettlementId(), settlementName)
                                        );
                                splash.city = city;
                                // Stops at the first supported match; later cities with the same
                                // id are not examined.
                                break;
                            }
                            else
                            {
                                // For an unsupported city, a fresh profile holding only the
                                // geocoded city id and name replaces the device profile, and
                                // geocoderInfo is cleared before moving on.
                                PassengerProfile profile = new PassengerProfile((String)null);
                                
                                profile.setCityId(splash.geocoderInfo.getId());
                                profile.setCityName(splash.geocoderInfo.getName());

                                App.instance.preferences.setDeviceProfile(profile);
                                splash.geocoderInfo = null;
                                splash.openNextScreen();
                                break;
                            }
                        }
                    }

                    // No city in the list matched either id.
                    if (!cityFound)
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
