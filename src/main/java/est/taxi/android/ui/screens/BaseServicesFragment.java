/*
 * Shared base for the two service-list screens. It holds the chosen city, the profile list and the
 * adapter over that list. On inflation it finds the list view, attaches the adapter, shows
 * progress and asks the network service for the city's taxis. Subclasses answer the resulting
 * broadcast by refilling profiles, and supply the click handling through bindItemClicks.
 */
package est.taxi.android.ui.screens;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import est.taxi.android.json.EstCity;
import est.taxi.android.json.PassengerProfile;
import est.taxi.android.network.NetworkIntents;
import est.taxi.android.ui.components.PassengerProfileAdapter;

import java.util.ArrayList;

import star.taxi.android.R;

public abstract class BaseServicesFragment extends BaseFragment {
    protected ListView servicesList;
    protected PassengerProfile selectedProfile;

    protected final EstCity city;

    protected PassengerProfileAdapter servicesAdapter;
    /**
     * Backing list for the adapter. Subclasses clear and refill it in place and then call
     * notifyDataSetChanged, rather than assigning a new list.
     */
    protected ArrayList<PassengerProfile> profiles = new ArrayList<PassengerProfile>();

    public BaseServicesFragment(final EstCity city) {
        super();
        this.city = city;
    }

    protected abstract void bindItemClicks();

    @Override
    public View inflateWithButtons(LayoutInflater inflater, ViewGroup container, int resource) {
        final View v = super.inflateWithButtons(inflater, container, resource);

        bindItemClicks();

        servicesList = (ListView) v.findViewById(R.id.fr_services_list_view);
        // Must run after servicesList is assigned, because setupAdapter attaches the adapter to
        // that view.
        setupAdapter();

        showProgress();
        // The request carries the main city id, the settlement id and the name of the city given
        // to the constructor.
        startNetworkService(NetworkIntents.createGetTaxisIntent(getAct(),
                city.getMainCityId(),
                city.getSettlementId(),
                city.getCityName()));

        // By this point servicesList is set, so a subclass that checks the list for null can
        // attach its listener here.
        bindItemClicks();

        return v;
    }

    private void setupAdapter() {
        servicesAdapter = new PassengerProfileAdapter(getAct(), profiles);
        servicesList.setAdapter(servicesAdapter);
        servicesAdapter.notifyDataSetChanged();
    }
}
