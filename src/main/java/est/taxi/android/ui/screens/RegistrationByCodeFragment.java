/*
 * Drives registration by code: the user picks a country, enters a phone number, requests a code
 * and then activates with it. The listener classes in this package read and change its
 * package-private views directly, and handleEvent reacts to broadcast results by event type. The
 * country list comes from a cache or a network request, and a geocoder result selects the detected
 * country in the spinner. After activation, mode 1 first loads taxis for the profile's city; the
 * type 14 branch then stores a device profile and restarts the application, or offers a full
 * reset.
 */
package est.taxi.android.ui.screens;

import android.location.Location;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import est.taxi.android.App;
import est.taxi.android.json.EstCountry;
import est.taxi.android.json.PassengerProfile;
import est.taxi.android.json.CountryItem;
import est.taxi.android.json.responses.EstCountryListResponse;
import est.taxi.android.models.BroadcastEvent;
import est.taxi.android.network.NetworkIntents;
import est.taxi.android.ui.components.CountrySpinnerAdapter;
import est.taxi.android.utils.AppHelper;
import est.taxi.android.utils.AppUtils;
import est.taxi.android.utils.DialogUtil;

import java.util.ArrayList;
import java.util.List;

import star.taxi.android.R;

public class RegistrationByCodeFragment extends BaseFragment {
	private Spinner countriesSpinner;
	private ArrayList<CountryItem> countryItems;
	/**
	 * Rebuilt by every loadCountries call; CountrySelectedListener reads the chosen item's phone
	 * code through it.
	 */
	CountrySpinnerAdapter countryAdapter;

	EditText phoneNumberInput;
	ImageView phoneClearButton;
	Button requestCodeButton;

	EditText activationNumberInput;
	ImageView activationClearButton;
	Button registerButton;

	/**
	 * Shows the selected country's phone code in front of the number field.
	 */
	TextView phonePrefixView;



	/**
	 * Mode 0 shows the skip button, hides navigation and resets app settings; mode 1 loads taxis
	 * after activation and makes the screen top level.
	 */
	private int mode;

	/**
	 * Stays -1 until a successful activation in mode 1 copies the device profile's main city id;
	 * the type 14 branch writes it into the chosen profile.
	 */
	private long mainCityId = -1;

	public RegistrationByCodeFragment(int mode) {
		this.mode = mode;
	}

	@Override
	public void handleEvent(BroadcastEvent event) {
		// Failures show a dialog only when the event carries a message.
		if (event.type == 7) {
			hideProgress();
			if (AppHelper.hasFlag(event)) {
				Toast.makeText(getAct(), getString(R.string.registration_sms_was_sent), Toast.LENGTH_LONG).show();
			} else {
				if (event.message != null) {
					DialogUtil.showMessage(getAct(), event.message);
				}
			}
		} else if (event.type == 5) {
			hideProgress();
			if (AppHelper.hasFlag(event)) {
				if (mode == 1) {
					// Only mode 1 goes on to load taxis for the profile's city, so progress is
					// shown again. Other modes go on with the start-up, now activated.
					PassengerProfile profile = App.instance.preferences.getDeviceProfile();
					mainCityId = profile.getMainCityId();
					showProgress();
					startNetworkService(NetworkIntents.createGetTaxisIntent(getAct(), profile.getCityId(), profile.getSettlementId(), profile.getSettlementName()));
				} else {
					getAct().startNavigation();
				}

			} else {
				if (event.message != null) {
					DialogUtil.showMessage(getAct(), event.message);
				}
			}
		} else if (event.type == 12) {
			/* if location detected - set proper country */
			if (AppHelper.hasFlag(event) && countryItems != null) {
				// The first item whose country id equals the geocoder's country ora id is
				// selected; with no match the spinner keeps its current choice.
				long oraId = App.instance.appSettings.getGeocoderInfo().getCountryOraId();
				for (int i =0; i < countryItems.size(); i++) {
					CountryItem v = countryItems.get(i);
					if (v.getCountryId() == oraId) {
						// A changed selection fires CountrySelectedListener, which stores the
						// phone prefix and updates the prefix view.
						countriesSpinner.setSelection(i);
						break;
					}
				}
			}
		} else if (event.type == 9) {
			hideProgress();
			// Countries are loaded whether or not the request succeeded; an empty list falls back
			// to the built-in countries.
			loadCountries();
			Location location = App.instance.preferences.getLastLocation();
			// Geocoding starts only after the spinner has items, since the type 12 branch needs
			// countryItems to choose a country; a coordinate equal to Double.MIN_VALUE skips it.
			if (location != null && (!Double.valueOf(location.getLatitude()).equals(Double.MIN_VALUE)) && (!Double.valueOf(location.getLongitude()).equals(Double.MIN_VALUE))) {

				startNetworkService(NetworkIntents.createGeocoderInfoIntent(getAct(), location));
			}
		} else if (event.type == 14) {
			hideProgress();
			if (AppHelper.hasFlag(event)) {
				PassengerProfile defProfile = null;
				// Profiles are taken for id 0; the first default profile wins, else the first one.
				// Example: [A, B(default), C] gives B, [A, C] gives A.
				ArrayList<PassengerProfile> list = App.instance.appSettings.takeProfiles(0);
				for (PassengerProfile profile: list) {
					if (profile.isDefault()) {
						defProfile = profile;
						break;
					}
				}

				if (defProfile == null && list.size() > 0) {
					defProfile = list.get(0);
				}

				if (defProfile != null) {
					if (mode == 1) {
						// Only mode 1 has a main city id from activation; other modes keep the
						// profile's own value.
						defProfile.setMainCityId(mainCityId);
					}
					App.instance.preferences.setDeviceProfile(defProfile);
					AppUtils.restartApplication(getAct());
					
				} else {
					// With no profiles, confirming the dialog clears all stored data and settings
					// and restarts the application.
					DialogUtil.showConfirmDialog(getAct(), getString(R.string.registration_zero_profiles_found), true, new ResetSessionDialogListener(this));

					
				}
			} else {
				// A failed request leads to the same full reset through ResetSessionErrorListener
				// once the message is dismissed.
				DialogUtil.showMessageWithListener(getAct(), getString(R.string.registration_zero_profiles_found), true, new ResetSessionErrorListener(this));

			}
		}
	}

	void loadCountries() {
		List<EstCountry> countries = App.instance.appSettings.takeCountryList().getCountries();
		// A fresh list per call; the stored server countries are used when present, each with a
		// flag from flagForCountryCode.
		countryItems = new ArrayList<CountryItem>();

		if (countries.size() != 0) {

			for (EstCountry country : countries) {
				countryItems.add(new CountryItem(country.getCountryName(), country.getCountryPhoneCode(), country.getCountryId(), flagForCountryCode((int) country.getCountryId())));
			}

		} else { // fallback
			// Fixed fallback when the stored list is empty, so the spinner always has items and a
			// prefix can be chosen.
			countryItems.add(new CountryItem(getString(R.string.registration_country_russia), "+7", 643, R.drawable.ic_flag_russia));

			countryItems.add(new CountryItem(getString(R.string.registration_country_belarus), "+375", 112, R.drawable.ic_flag_belarus));
			countryItems.add(new CountryItem(getString(R.string.registration_country_kazakhstan), "+7", 398, R.drawable.ic_flag_kazakhstan));
			countryItems.add(new CountryItem(getString(R.string.registration_country_moldavia), "+373", 498, R.drawable.ic_flag_moldova));
			countryItems.add(new CountryItem(getString(R.string.registration_country_mongolia), "+976", 496, R.drawable.ic_flag_mongolia));
			countryItems.add(new CountryItem(getString(R.string.registration_country_portugal), "+351", 620, R.drawable.ic_flag_portugal));
			countryItems.add(new CountryItem(getString(R.string.registration_country_us), "+1", 840, R.drawable.ic_flag_united_states));
			countryItems.add(new CountryItem(getString(R.string.registration_country_ukraine), "+380", 804, R.drawable.ic_flag_ukraine));
			countryItems.add(new CountryItem(getString(R.string.registration_country_estonia), "+372", 233, R.drawable.ic_flag_estonia));
			countryItems.add(new CountryItem(getString(R.string.registration_country_kyrgyzstan), "+996", 417, R.drawable.ic_flag_kyrgyzstan));
			countryItems.add(new CountryItem("Հայաստան", "+374", 51, R.drawable.ic_flag_armenia));
			countryItems.add(new CountryItem("United Kingdom", "+44", 826, R.drawable.ic_flag_united_kingdom));

		}

		// The adapter is set after the items are built, so CountrySelectedListener can read any
		// position through countryAdapter.
		countryAdapter = new CountrySpinnerAdapter(getAct(), countryItems);
		countriesSpinner.setAdapter(countryAdapter);

	}

	/**
	 * Maps a country id to its flag drawable; ids not listed return 0. Example: 233 gives
	 * ic_flag_estonia, 999 gives 0. loadCountries narrows the long id to int before calling.
	 */
	int flagForCountryCode(int countryId) {
		switch (countryId) {
			case 51:
				return R.drawable.ic_flag_armenia;
			case 80414:
				return R.drawable.ic_flag_donetsk_republic;
			case 398:
				return R.drawable.ic_flag_kazakhstan;
			case 417:
				return R.drawable.ic_flag_kyrgyzstan;
			case 762:
				return R.drawable.ic_flag_tajikistan;
			case 795:
				return R.drawable.ic_flag_turkmenistan;
			case 860:
				return R.drawable.ic_flag_uzbekistan;
			case 112:
				return R.drawable.ic_flag_belarus;
			case 203:
				return R.drawable.ic_flag_czech_republic;
			case 233:
				return R.drawable.ic_flag_estonia;
			case 268:
				return R.drawable.ic_flag_georgia;
			case 496:
				return R.drawable.ic_flag_mongolia;
			case 498:
				return R.drawable.ic_flag_moldova;
			case 104:
				return R.drawable.ic_flag_myanmar;
			case 643:
				return R.drawable.ic_flag_russia;
			case 620:
				return R.drawable.ic_flag_portugal;
			case 804:
				return R.drawable.ic_flag_ukraine;
			case 840:
				return R.drawable.ic_flag_united_states;
			case 826:
				return R.drawable.ic_flag_united_kingdom;

		}

		return 0;
	}

	@Override
	public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = super.inflateWithButtons(inflater, container, R.layout.fr_registration_by_code);
		countriesSpinner = (Spinner) view.findViewById(R.id.fr_registration_by_code_countries_spinner);
		// Each listener holds this fragment and works on its fields, such as phonePrefixView,
		// phoneNumberInput and the two buttons.
		countriesSpinner.setOnItemSelectedListener(new CountrySelectedListener(this));

		phoneNumberInput = (EditText) view.findViewById(R.id.fr_registration_by_code_phone_number);
		phoneNumberInput.addTextChangedListener(new PhoneNumberWatcher(this));

		phoneNumberInput.setOnEditorActionListener(new PhoneEditorActionListener(this));

		phoneClearButton = (ImageView) view.findViewById(R.id.fr_registration_by_code_phone_number_clear);
		phoneClearButton.setOnClickListener(new PhoneClearClickListener(this));
		requestCodeButton = (Button) view.findViewById(R.id.fr_registration_by_code_request_code);
		requestCodeButton.setOnClickListener(new RequestCodeClickListener(this));

		activationNumberInput = (EditText) view.findViewById(R.id.fr_registration_by_code_activation_number);
		activationNumberInput.addTextChangedListener(new ActivationNumberWatcher(this));

		activationNumberInput.setOnEditorActionListener(new ActivationEditorActionListener(this));

		activationClearButton = (ImageView) view.findViewById(R.id.fr_registration_by_code_activation_number_clear);
		activationClearButton.setOnClickListener(new ActivationNumberClearListener(this));
		registerButton = (Button) view.findViewById(R.id.fr_registration_by_code_register);
		registerButton.setOnClickListener(new RegisterClickListener(this));

		phonePrefixView = (TextView) view.findViewById(R.id.fr_registration_by_code_phone_prefix);

		view.findViewById(R.id.bPassRegistration).setOnClickListener(new PassRegistrationClickListener(this));

		// The skip-registration button is offered only in mode 0.
		view.findViewById(R.id.bPassRegistration).setVisibility(mode == 0 ? View.VISIBLE : View.GONE);

		if (mode == 0) {
			// Hiding navigation and resetting app settings happen before the cached country list
			// is read below.
			hideNavButtons();
			App.instance.appSettings.resetAll();
		}

		EstCountryListResponse cachedCountries = App.instance.appSettings.takeCountryList();
		// An empty cache starts a country list request with progress shown; the type 9 branch
		// later hides progress and calls loadCountries.
		if (cachedCountries.getCountries().size() == 0) {
			showProgress();
			startNetworkService(NetworkIntents.createCountryListIntent(getAct()));
		} else {
			// Put back, since the store hands its list over once and loadCountries takes it.
			App.instance.appSettings.setCountryList(cachedCountries);
			loadCountries();
		}

		return view;

	}

	@Override
	int getFlags() {
		// Mode 1 is shown as a top-level screen; other modes use the inherited flags.
		return mode == 1 ? FLAG_TOP_LEVEL : flags;
	}
}
