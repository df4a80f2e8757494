/*
 * Service list used to switch service. The base class requests taxis on inflation, type 14 events
 * refill the list, and a click sends a set-default-taxi request for the chosen profile. When type
 * 29 arrives, the chosen profile is saved as the device profile with this city's main city id,
 * cached app settings are reset, and the app restarts with a flag on the activity's intent. Any
 * exception in that step is reported to analytics and not rethrown.
 */
package est.taxi.android.ui.screens;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import est.taxi.android.App;
import est.taxi.android.json.EstCity;
import est.taxi.android.json.PassengerProfile;
import est.taxi.android.models.BroadcastEvent;
import est.taxi.android.utils.AnalyticsTracker;
import est.taxi.android.utils.AppHelper;
import est.taxi.android.utils.AppUtils;

import java.util.ArrayList;

import star.taxi.android.R;

public class ServicesSelectFragment extends BaseServicesFragment {
    public ServicesSelectFragment(final EstCity city) {
        super(city);
    }

    @Override
    public void handleEvent(final BroadcastEvent event) {
        if (event.type == 14) {
            hideProgress();

            if (AppHelper.hasFlag(event)) {
                final ArrayList<PassengerProfile> receivedProfiles =
                        App.instance.appSettings.takeProfiles(city.getMainCityId());

                // A null or empty result leaves the list unchanged; progress was already hidden
                // above.
                if (receivedProfiles != null && receivedProfiles.size() > 0) {
                    profiles.clear();
                    profiles.addAll(receivedProfiles);
                    servicesAdapter.notifyDataSetChanged();
                }

                Log.d("ServicesListFragment", "Broadcast received - list updated!");
            } else {
                if (event.message != null) {
                    Toast.makeText(getAct(), event.message, Toast.LENGTH_SHORT).show();
                }
            }
        } else if(event.type == 29) {
            try {
                // selectedProfile comes from ServiceItemClickListener. If it is null here, the
                // resulting exception is caught below.
                selectedProfile.setMainCityId(city.getMainCityId()); // Remember the city passenger selected
                App.instance.preferences.setDeviceProfile(selectedProfile);

                // The profile is written to preferences first; only appSettings is reset
                // afterwards.
                App.instance.appSettings.resetAll();

                hideProgress();
                final Activity activity = getAct();
                // The extra is set on the activity's current intent before the restart. The
                // literal key must match wherever the restart path reads it.
                activity.getIntent().putExtra("est.APP_RESTART_CONNECT_PREVIOUSLY_SAVED_SERVICE", true);
                AppUtils.restartApplication(activity);

            } catch (Exception exc) {
                // The exception is tracked and not rethrown, so handleEvent returns normally.
                AnalyticsTracker.trackHandledException(getAct(), exc);
            }
        }
    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Unlike the login variant, the nav buttons are left visible here.
        return super.inflateWithButtons(inflater, container, R.layout.fr_services_list);
    }

    @Override
    protected void bindItemClicks() {
        if (servicesList == null) {
            Log.e("ServicesListFragment", "ListView hasn't been initialized (null)");
        } else {
            servicesList.setOnItemClickListener(new ServiceItemClickListener(this));
        }
    }
}
