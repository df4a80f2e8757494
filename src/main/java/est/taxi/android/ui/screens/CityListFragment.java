/*
 * Shows one country's cities for the user to pick from. loadCities starts a city list request
 * (and, in mode 1, a geocoder request), and handleEvent fills the shared cities list from
 * broadcast results, flags the detected and current city and re-sorts. Item clicks go through
 * CityItemClickListener, which calls back into saveCityProfile, createProfileForCity or
 * chooseCity. chooseCity remembers the city so the type 14 branch can pick a profile for it. Every
 * path that stores a profile then restarts the application.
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
import est.taxi.android.json.EstCity;
import est.taxi.android.json.EstCountry;
import est.taxi.android.json.PassengerProfile;
import est.taxi.android.json.responses.EstCityListResponse;
import est.taxi.android.json.responses.GeocoderInfo;
import est.taxi.android.models.BroadcastEvent;
import est.taxi.android.network.NetworkIntents;
import est.taxi.android.ui.components.CityListAdapter;
import est.taxi.android.utils.AppHelper;
import est.taxi.android.utils.AppUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import star.taxi.android.R;

public class CityListFragment extends BaseFragment {
	EditText searchInput;
	ImageView searchClearButton;
	ListView citiesListView;
	CityListAdapter cityAdapter;
	/**
	 * Set from app settings in mode 1 and on each successful type 12 event; while null, no city is
	 * flagged as current.
	 */
	private GeocoderInfo geocoderInfo;
	/**
	 * Device profile's city id in mode 1, 0 otherwise; only values above 0 mark a city as
	 * selected.
	 */
	private long currentCityId;
	private EstCountry country;
	/**
	 * Set by chooseCity and read by the type 14 branch; null there only logs an error.
	 */
	private EstCity selectedCity;
	/**
	 * Read by CityItemClickListener to choose the click action; mode 1 also loads geocoder info
	 * and the current city.
	 */
	int mode;

	private ArrayList<EstCity> cities = new ArrayList<EstCity>();

	public CityListFragment(EstCountry country, int mode) {
		this.country = country;
		this.mode = mode;
	}

	/**
	 * Field initializers run at construction, so these listeners and the comparators exist before
	 * createView attaches or uses them.
	 */
	private AdapterView.OnItemClickListener itemClickListener = new CityItemClickListener(this);

	private View.OnClickListener clearClickListener = new CitySearchClearListener(this);

	@Override
	public void handleEvent(BroadcastEvent event) {
		if (event.type == 8) {
			hideProgress();
			if (AppHelper.hasFlag(event)) {
				// The list is emptied first, so a missing or failed response leaves it empty
				// rather than showing stale cities.
				cities.clear();
				cityAdapter.notifyDataSetChanged();
				EstCityListResponse response = App.instance.appSettings.takeCityList(country.getCountryId());
				if (response == null || !response.getResult().isOk()) {
					return;
				}

				cities.addAll(response.getCities());
				if (cities.size() != 0) {
					cityAdapter.notifyDataSetChanged();
					// Cities are flagged and sorted only after they are added; the adapter is
					// notified again so the new order shows.
					markAndSortCities();
					cityAdapter.notifyDataSetChanged();
				}
			} else {
				if (event.message != null) {
					Toast.makeText(getAct() , event.message, Toast.LENGTH_SHORT).show();
				}
			}
		} else if (event.type == 12) {
			if (AppHelper.hasFlag(event)) {
				// Fresh geocoder info re-runs marking and sorting over the cities already loaded;
				// the flags are only ever set here, never cleared.
				geocoderInfo = App.instance.appSettings.getGeocoderInfo();
				cityAdapter.notifyDataSetChanged();
				markAndSortCities();
				cityAdapter.notifyDataSetChanged();
				Log.d("CitiesListFragment" , "Broadcast received - list updated!");
			}
		} else if (event.type == 14) {
			if (AppHelper.hasFlag(event)) {
				if (selectedCity != null) {

					PassengerProfile profile = null;
					// Profiles are looked up by the chosen city's main city id; the first default
					// profile wins, else the first in the list. Example: [A, B(default)] gives B,
					// [A, B] gives A.
					ArrayList<PassengerProfile> list = App.instance.appSettings.takeProfiles(selectedCity.getMainCityId());
					if (list != null && list.size() > 0) {
						for (PassengerProfile p : list) {
							if (p.isDefault()) {
								profile = p;
								break;
							}
						}
						if (profile == null) { // default profile not found
							profile = list.get(0);
						}
						profile.setMainCityId(selectedCity.getMainCityId());
						App.instance.preferences.setDeviceProfile(profile);
						// Progress is left showing because the application restarts right after
						// the profile is stored.
						AppUtils.restartApplication(getAct());
					} else {
						Toast.makeText(getAct(), getString(R.string.registration_zero_profiles_found), Toast.LENGTH_LONG).show();
						hideProgress();
						Log.d("CitiesListFragment" , "Broadcast received - list updated!");
					}
				} else {
						Log.e("CitiesListFragment", "City hasn't been selected");
				}
			} else {
				hideProgress();
				if (event.message != null) {
					Toast.makeText(getAct(), event.message, Toast.LENGTH_SHORT).show();
				}
			}
		}
	}

	@Override
	public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = super.inflateWithButtons(inflater, container, R.layout.fr_city_list);
		searchInput = (EditText) view.findViewById(R.id.fr_city_list_search);
		searchInput.addTextChangedListener(searchWatcher);

		searchClearButton = (ImageView) view.findViewById(R.id.fr_city_list_clear);
		searchClearButton.setOnClickListener(clearClickListener);

		citiesListView = (ListView) view.findViewById(R.id.fr_city_list_view);
		citiesListView.setOnItemClickListener(itemClickListener);
		loadCities();
		return view;
	}

	private TextWatcher searchWatcher = new CitySearchWatcher(this);

	private void loadCities() {
		if (mode == 1) {
			geocoderInfo = App.instance.appSettings.getGeocoderInfo();
			currentCityId = App.instance.preferences.getDeviceProfile().getCityId();
			Location location = App.instance.preferences.getLastLocation();
			// Double.valueOf(...).equals compares exact values, so a location with either
			// coordinate equal to Double.MIN_VALUE sends no geocoder request.
			if (location != null && (!Double.valueOf(location.getLatitude()).equals(Double.MIN_VALUE)) && (!Double.valueOf(location.getLongitude()).equals(Double.MIN_VALUE))) {
				startNetworkService(NetworkIntents.createGeocoderInfoIntent(getAct(), location));
			}
		} else {
			// Outside mode 1 no city is flagged as current or selected, since geocoderInfo is null
			// and currentCityId is 0.
			geocoderInfo = null;
			currentCityId = 0;
		}
		
		startNetworkService(NetworkIntents.createCitiesListIntent(getAct(), country.getCountryId()));
		// The adapter is built here, before any result arrives, so handleEvent's notify calls and
		// the search watcher have an adapter to use.
		setupAdapter();
		showProgress();
	}

	private void markAndSortCities() {
		for (EstCity city : cities) {
			// A city counts as current when its city id matches the geocoder's ora id or its www
			// id matches the geocoder's id.
			if (geocoderInfo != null && (city.getCityId() == geocoderInfo.getOraId() || city.getCityWwwId() == geocoderInfo.getId())) {
				city.setCurrent(true);
			}
			
			if (currentCityId > 0 && city.getCityId() == currentCityId) {
				city.setSelected(true);
			}
		}

		// Collections.sort is stable, so the second sort lifts selected cities to the top while
		// keeping priority order within each group. Example: priority order C, A(selected), B
		// becomes A, C, B.
		Collections.sort(cities, priorityComparator);
		Collections.sort(cities, selectedFirstComparator);
	}

	private void setupAdapter() {
		cityAdapter = new CityListAdapter(getAct(), cities);
		citiesListView.setAdapter(cityAdapter);
		cityAdapter.notifyDataSetChanged();
	}

	void createProfileForCity(EstCity city) {
		// Unsupported cities get a type 3 profile keyed by the city's www id, with no main city id
		// set.
		PassengerProfile profile = new PassengerProfile((String) null);
		profile.setCityId(city.getCityWwwId());
		profile.setCityName(city.getCityName());
		profile.setProfileType(3);
		App.instance.preferences.setDeviceProfile(profile);
		AppUtils.restartApplication(getAct());
	}

	final void chooseCity(EstCity city) {
		showProgress();
		selectedCity = city;
		// selectedCity is stored before the request starts, so the type 14 branch of handleEvent
		// can read it.
		startNetworkService(NetworkIntents.createGetTaxisIntent(getAct(), city.getMainCityId(), city.getSettlementId(), city.getCityName()));
	}

	final void saveCityProfile(EstCity city) {
		// Supported cities get a type 1 profile keyed by city id, with the main city id set and
		// the city name reused as settlement name.
		PassengerProfile profile = new PassengerProfile((String) null);
		profile.setCityId(city.getCityId());
		profile.setCityName(city.getCityName());
		profile.setMainCityId(city.getMainCityId());
		profile.setSettlementName(city.getCityName());
		profile.setProfileType(1);
		App.instance.preferences.setDeviceProfile(profile);
		AppUtils.restartApplication(getAct());
	}

	private Comparator<EstCity> selectedFirstComparator = new SelectedFirstComparator(this);

	private Comparator<EstCity> priorityComparator = new CityComparator(this);

	@Override
	int getFlags() {
		return flags;
	}
}
