/*
 * Startup screen that decides, through a chain of network requests, which profile and city the app
 * opens with. checkAppState picks the path: a pending new-version notice, a reset for an
 * unactivated profile, a location check for an existing profile, or geocoding for a new one. Each
 * answer arrives in handleEvent and is routed by event type to one of four handlers. Each handler
 * starts the next request or ends the flow, and all of them share this fragment's geocoderInfo,
 * city, locationRequested and requiresLogin fields. openNextScreen ends the chain by starting a
 * login or restarting the app.
 */
package est.taxi.android.ui.screens;

import android.location.Location;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.TextView;

import est.taxi.android.App;
import est.taxi.android.json.EstCity;
import est.taxi.android.json.responses.GeocoderInfo;
import est.taxi.android.models.BroadcastEvent;
import est.taxi.android.network.NetworkIntents;
import est.taxi.android.utils.AppUtils;

import java.util.HashMap;
import java.util.Map;

import star.taxi.android.R;

public class SplashFragment extends BaseFragment
{
    private TextView stateMessageView;
    /**
     * Package-visible so that NewVersionClickListener can hide it.
     */
    FrameLayout newVersionLayout;
    private TextView indicatorView;
    private TextView versionView;
    /**
     * Set by GeocoderHandler and read by CityListHandler, which clears it after saving an
     * unsupported city.
     */
    GeocoderInfo geocoderInfo;
    /**
     * The city chosen by CityListHandler; ServiceProfilesHandler reads its main city id to pick
     * profiles.
     */
    EstCity city;
    private final boolean showAnimation;
    private final boolean skipLocation;
    /**
     * True when geocoding runs for an already saved profile and false for a new device. The
     * handlers use it to choose between openNextScreen and the country picker when something
     * fails.
     */
    boolean locationRequested;
    /**
     * Set by ServiceProfilesHandler when the only profile found is not the default one.
     * LoginHandler then also makes it the default taxi after logging in.
     */
    boolean requiresLogin;
    
    /**
     * Filled once in the constructor; handleEvent ignores any event type without an entry.
     */
    private final Map<Integer, ResponseCallback> handlers = new HashMap<Integer, ResponseCallback>();
    
    private final ResponseCallback geocoderHandler = new GeocoderHandler(this);
    private final ResponseCallback cityHandler = new CityListHandler(this);
    private final ResponseCallback serviceHandler = new ServiceProfilesHandler(this);
    private final ResponseCallback loginHandler = new LoginHandler(this);
    
    public SplashFragment(boolean showAnimation, boolean skipLocation)
    {
        this.showAnimation = showAnimation;
        this.skipLocation = skipLocation;
        
        // broadcast event type -> handler
        handlers.put(12, geocoderHandler);
        handlers.put(8, cityHandler);
        handlers.put(14, serviceHandler);
        handlers.put(25, loginHandler);
    }

    final void showConnectionError()
    {
        // Offers three choices: retry resets settings and reruns checkAppState, the second
        // restarts the app, and the third finishes the activity.
        getAct().showThreeButtonDialog(
                getString(R.string.registration_cant_connect_taxi_servis),
                App.instance.getString(R.string.sp_try_more),
                new RetryClickListener(this),
                App.instance.getString(R.string.sp_enter_noconn),
                new CloseClickListener(this),
                App.instance.getString(R.string.sp_exit),
                new FinishClickListener(this),
                3
        );
    }
    
    @Override
    public void handleEvent(BroadcastEvent e)
    {
        ResponseCallback handler = handlers.get(e.type);
        
        if (handler != null)
        {
            handler.onBroadcast(e);
        }
    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflateWithButtons(inflater, container, R.layout.fr_splash_v2);
        stateMessageView = (TextView)view.findViewById(R.id.fr_splash_state_message);
        
        setStateMessage(getString(R.string.login_status_connecting));

        indicatorView = (TextView)view.findViewById(R.id.fr_splash_activity_indicator);
        versionView = (TextView)view.findViewById(R.id.fr_splash_version);
        
        newVersionLayout = (FrameLayout)view.findViewById(R.id.flNewVersion);
        
        versionView.setText(App.getVersionString(true));
        
        // Without the animation, checkAppState is not started here; the indicator and message are
        // only hidden.
        if (showAnimation)
        {
            Animation animation = AnimationUtils.loadAnimation(App.instance, R.anim.anim_blink);
            indicatorView.startAnimation(animation);
            
            checkAppState();
        }
        else
        {
            indicatorView.setVisibility(View.INVISIBLE);
            stateMessageView.setVisibility(View.INVISIBLE);
        }
        
        return view;
    }
    
    final void openNextScreen()
    {
        // Profiles of type 2 go through a login request first; any other type restarts the app
        // directly.
        if (App.instance.preferences.getDeviceProfile().getProfileType() == 2)
        {
            startNetworkService(NetworkIntents.createLoginIntent(getAct()));
        }
        else
        {
            getAct().restartApp();
        }
    }
    
    final void checkAppState()
    {
        // The new-version notice takes priority. Its flag is cleared as soon as it is shown, so
        // the next check from the notice's OK button moves on to the other branches.
        if (App.instance.preferences.getPreferences().getBoolean("newVersion", false))
        {
            newVersionLayout.setVisibility(View.VISIBLE);
            App.instance.preferences.getEditor()
                .putBoolean("newVersion", false)
                .commit();
            
            View b = newVersionLayout.findViewById(R.id.tvNewVersionOk);
            b.setOnClickListener(new NewVersionClickListener(this));
            ((TextView)newVersionLayout.findViewById(R.id.tvVersion2)).setText(App.getVersionString(true));
        }
        else if (!App.instance.preferences.isDeviceProfileActivated())
        {
            // An unactivated profile wipes all data and restarts; the log line runs after the
            // restart call.
            App.instance.preferences.clearAllData();
            App.instance.appSettings.resetAll();
            AppUtils.restartApplication(getAct());
            Log.w("SplashFragment", "Device profile is not activated, clear data, restarting app");
        }
        else if(!App.instance.preferences.getDeviceProfile().isEmpty())
        {
            if(skipLocation)
            {
                openNextScreen();
            }
            else
            {
                setStateMessage(this.getString(R.string.login_status_defining_your_location));
                Location l = App.instance.preferences.getLastLocation();
                // With no usable last location there is nothing to geocode, so the saved profile
                // is used as it is.
                if(isLocationValid(l))
                {
                    locationRequested = true;
                    startNetworkService(NetworkIntents.createGeocoderInfoIntent(getAct(), l));
                }
                else
                {
                    openNextScreen();
                }
            }
        }
        else
        {
            // New device: settings are reset first, and without a location the user picks a
            // country instead.
            App.instance.appSettings.resetAll();
            setStateMessage(this.getString(R.string.login_status_defining_your_location));
            Location l = App.instance.preferences.getLastLocation();
            if(isLocationValid(l))
            {
                locationRequested = false;
                startNetworkService(NetworkIntents.createGeocoderInfoIntent(getAct(), l));
            }
            else
            {
                getAct().showCountries(2);
            }
            Log.d("SplashFragment", "No previously saved profile is found, requesting geocoder info");
        }
    }
    
    private boolean isLocationValid(Location l)
    {
        // A coordinate equal to Double.MIN_VALUE counts as missing, while a real 0.0 latitude or
        // longitude is still accepted.
        return l != null && !Double.valueOf(l.getLatitude()).equals(Double.MIN_VALUE)
                && !Double.valueOf(l.getLongitude()).equals(Double.MIN_VALUE);
        
    }

    @Override
    int getFlags()
    {
        return FLAG_ALL;
    }
    
    void setStateMessage(String text)
    {
        stateMessageView.setText(text);
    }

    @Override
    public boolean showNextFragment()
    {
        return false;
    }
    
}
