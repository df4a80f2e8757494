/*
 * Country picker screen. It fills a list from a country-list network request, filters it by the
 * search text, and sorts it so the selected country and the country the device location geocodes
 * to come first. Results come back as broadcast events: one replaces the list from appSettings,
 * another refreshes the geocoder info used to mark the current country, and both re-sort. In mode
 * 1 it also requests geocoding of the last known location and keeps the nav buttons. The helper
 * listeners and comparators in this package read its package-private fields.
 */
package est.taxi.android.ui.screens;

import android.location.Location;
import android.os.Bundle;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import est.taxi.android.App;
import est.taxi.android.models.BroadcastEvent;
import est.taxi.android.network.NetworkIntents;
import est.taxi.android.ui.components.CountryListAdapter;
import est.taxi.android.utils.AppHelper;
import est.taxi.android.json.EstCountry;
import est.taxi.android.json.responses.GeocoderInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import star.taxi.android.R;

public class CountriesListFragment extends BaseFragment {
    EditText searchField;
    ImageView clearButton;
    ListView countryList;

    CountryListAdapter adapter;
    private ArrayList<EstCountry> countries = new ArrayList<EstCountry>();
    /**
     * Set by the constructor. A value of 1 enables geocoding and keeps the nav buttons; any other
     * value skips both. Item clicks pass this value on to showCountry.
     */
    int mode = -1;

    private GeocoderInfo geocoderInfo;
    private EstCountry selectedCountry;

    private AdapterView.OnItemClickListener itemClickListener = new CountryItemClickListener(this);
    private View.OnClickListener clearClickListener = new ClearClickListener(this);
    private TextWatcher searchWatcher = new SearchTextWatcher(this);

    /**
     * Applied after the rank comparator, so its order (selected first) is the primary one; see
     * sortCountries.
     */
    private Comparator<EstCountry> countryOrderComparator = new PrimaryCountryComparator(this);

    private Comparator<EstCountry> countryRankComparator =
            new SecondaryCountryComparator(this);

    public CountriesListFragment(final int mode) {
        super();
        this.mode = mode;
    }

    @Override
    public void handleEvent(final BroadcastEvent event) {
        // With no attached activity the event is ignored, so the adapter and the toast never run
        // without a context.
        if (getAct() != null) {
            if (event.type == 9) {
                if (AppHelper.hasFlag(event)) {
                    countries.clear();
                    // The list is cleared and refilled in place rather than reassigned.
                    countries.addAll(App.instance.appSettings.takeCountryList().getCountries());
                    adapter.notifyDataSetChanged();
                    // Sorting after the load applies the current and selected flags to the newly
                    // loaded countries.
                    sortCountries();
                    adapter.notifyDataSetChanged();
                    Log.d("CountriesListFragment", "Broadcast received - list updated!");
                } else {
                    if (event.message != null) {
                        Toast.makeText(getAct(), event.message, Toast.LENGTH_SHORT).show();
                    }
                }
                // Progress is hidden for both success and failure of type 9; a type 12 event
                // leaves it unchanged.
                hideProgress();
            } else if (event.type == 12) {
                if (AppHelper.hasFlag(event)) {
                    // New geocoder info can change which country is marked current, so the list is
                    // sorted again.
                    geocoderInfo = App.instance.appSettings.getGeocoderInfo();
                    adapter.notifyDataSetChanged();
                    sortCountries();
                    adapter.notifyDataSetChanged();
                    Log.d("CountriesListFragment", "Broadcast received - list updated!");
                }
            }
        }
    }

    @Override
    public View createView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        final View v = inflateWithButtons(inflater, container, R.layout.fr_country_list);

        searchField = (EditText) v.findViewById(R.id.fr_country_list_search);
        searchField.addTextChangedListener(searchWatcher);
        clearButton = (ImageView) v.findViewById(R.id.fr_country_list_clear);
        clearButton.setOnClickListener(clearClickListener);

        countryList = (ListView) v.findViewById(R.id.fr_country_list_view);
        countryList.setOnItemClickListener(itemClickListener);

        if (mode != 1) {
            hideNavButtons();
        }

        // Runs after countryList is found, since setupAdapter attaches the adapter to it.
        reloadList();

        return v;
    }

    private void reloadList() {
        showProgress();
        startNetworkService(NetworkIntents.createCountryListIntent(getAct()));

        if (mode == 1) {
            selectedCountry = null;
            // Cached geocoder info is used at once, so the current country can be marked before
            // any new geocoding reply arrives.
            geocoderInfo = App.instance.appSettings.getGeocoderInfo();
            final Location location = App.instance.preferences.getLastLocation();
            // Geocoding is requested only for a non-null location whose latitude and longitude
            // both differ from Double.MIN_VALUE. For example, a latitude of exactly
            // Double.MIN_VALUE skips the request.
            if (location != null && !Double.valueOf(location.getLatitude()).equals(Double.MIN_VALUE)
                    && !Double.valueOf(location.getLongitude()).equals(Double.MIN_VALUE)) {
                startNetworkService(NetworkIntents.createGeocoderInfoIntent(getAct(), location));
            }
        } else {
            selectedCountry = null;
            geocoderInfo = null;
        }

        // Builds a new adapter over countries on each reload. This replaces the adapter field that
        // the search watcher and the item-click listener read.
        setupAdapter();
    }

    private void sortCountries() {
        for (final EstCountry country : countries) {
            // Marks the country whose numeric id equals the geocoder's country id as current, and
            // the one matching selectedCountry as selected. Each check is skipped when its source
            // is null.
            if (geocoderInfo != null && country.getCountryId() == geocoderInfo.getCountryOraId()) {
                country.setCurrent(true);
            }
            if (selectedCountry != null && country.getCountryId() == selectedCountry.getCountryId()) {
                country.setSelected(true);
            }
        }
        // Collections.sort is stable, so sorting by current and then by selected puts selected
        // countries first, with current ones ahead inside each group. Example: A(current),
        // B(selected), C(neither) becomes A,B,C after this sort and B,A,C after the next.
        Collections.sort(countries, countryRankComparator);
        Collections.sort(countries, countryOrderComparator);
    }

    private void setupAdapter() {
        adapter = new CountryListAdapter(getAct(), countries);
        countryList.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }

    @Override
    int getFlags() {
        return flags;
    }
}
