/*
 * Service list shown on the login path. Inflation through the base class requests the taxis for
 * the city, and broadcast events drive the rest. Type 14 refills the profiles for the city's main
 * id from appSettings, type 29 restarts the app through the activity, and type 25 sends a
 * set-default-taxi request for the profile the user clicked. Item clicks go to
 * ServiceLoginItemClickListener.
 */
package est.taxi.android.ui.screens;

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
import est.taxi.android.network.NetworkIntents;
import est.taxi.android.utils.AppHelper;

import java.util.ArrayList;

import star.taxi.android.R;

public class ServicesLoginFragment extends BaseServicesFragment {
    public ServicesLoginFragment(final EstCity city) {
        super(city);
    }

    @Override
    public void handleEvent(final BroadcastEvent event) {
        if (event.type == 14) {
            hideProgress();

            if (AppHelper.hasFlag(event)) {
                final ArrayList<PassengerProfile> receivedProfiles =
                        App.instance.appSettings.takeProfiles(city.getMainCityId());

                // A null or empty result leaves the current list as it is; progress was already
                // hidden above.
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
        } else if (event.type == 29) {
            hideProgress();

            getAct().restartApp();

            Log.d("ServicesListFragment", "Broadcast received - login is performed");
        } else if (event.type == 25) {
            // Relies on selectedProfile having been set by an earlier item click.
            startNetworkService(NetworkIntents.createSetDefaultTaxiIntent(getAct(),
                    selectedProfile.getCityId(),
                    selectedProfile.getTaxiId()));
        }
    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The base inflation also fires the taxi request and binds the item clicks.
        final View v = super.inflateWithButtons(inflater, container, R.layout.fr_services_list);
        hideNavButtons();

        return v;
    }

    @Override
    protected void bindItemClicks() {
        // When the list is not yet assigned, only an error is logged and no listener is attached.
        if (servicesList == null) {
            Log.e("ServicesListFragment", "ListView hasn't been initialized (null)");
        } else {
            servicesList.setOnItemClickListener(new ServiceLoginItemClickListener(this));
        }
    }
}
