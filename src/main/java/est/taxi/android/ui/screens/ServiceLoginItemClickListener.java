/*
 * Item-click handler for the service-login list. It saves the clicked profile, stamped with the
 * fragment city's main city id, as the device profile. It then either starts a login request or
 * restarts the app, depending on the saved profile's type.
 */
package est.taxi.android.ui.screens;

import android.view.View;
import android.widget.AdapterView;

import est.taxi.android.App;
import est.taxi.android.network.NetworkIntents;

class ServiceLoginItemClickListener implements AdapterView.OnItemClickListener {
    final ServicesLoginFragment owner;

    ServiceLoginItemClickListener(ServicesLoginFragment servicesLoginFragment) {
        owner = servicesLoginFragment;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long row) {
        if (adapterView == this.owner.servicesList) {
            owner.selectedProfile = owner.servicesAdapter.getProfile(position);
            // The main city id is copied onto the profile before saving, so the stored profile
            // carries the city this screen was opened for.
            owner.selectedProfile.setMainCityId(this.owner.city.getMainCityId());
            App.instance.preferences.setDeviceProfile(owner.selectedProfile);

            // The type is read back from preferences rather than from the clicked profile. Only
            // type 2 sends the login request; any other type restarts the app at once.
            if (App.instance.preferences.getDeviceProfile().getProfileType() == 2) {
                owner.startNetworkService(NetworkIntents.createLoginIntent(owner.getAct()));
            } else {
                owner.getAct().restartApp();
            }

            // Progress is shown on both branches, after the request or restart call.
            owner.showProgress();
        }
    }
}
