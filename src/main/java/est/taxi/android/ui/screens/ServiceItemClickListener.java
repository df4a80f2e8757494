/*
 * Item-click handler for the service-select list. It remembers the clicked profile on the
 * fragment, shows progress and asks the network service to make that profile's city and taxi the
 * default. The fragment later reads the remembered profile when it handles the reply.
 */
package est.taxi.android.ui.screens;

import android.view.View;
import android.widget.AdapterView;

import est.taxi.android.network.NetworkIntents;

class ServiceItemClickListener implements AdapterView.OnItemClickListener {
    final ServicesSelectFragment owner;

    ServiceItemClickListener(ServicesSelectFragment servicesSelectFragment) {
        owner = servicesSelectFragment;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long row) {
        if (adapterView == this.owner.servicesList) {
            // Stored before the request is sent, because the type 29 handler in
            // ServicesSelectFragment saves this field as the device profile.
            owner.selectedProfile = owner.servicesAdapter.getProfile(position);
            owner.showProgress();
            owner.startNetworkService(NetworkIntents.createSetDefaultTaxiIntent(owner.getAct(),
                    owner.selectedProfile.getCityId(),
                    owner.selectedProfile.getTaxiId()));
        }
    }
}
