/*
 * Decides what picking a city does, from the city's support flag, the fragment's mode and the
 * stored device profile.
 */
package est.taxi.android.ui.screens;

import android.view.View;
import android.widget.AdapterView;

import est.taxi.android.App;
import est.taxi.android.json.EstCity;

class CityItemClickListener implements AdapterView.OnItemClickListener {

    final CityListFragment fragment;

    CityItemClickListener(CityListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long rid) {

        // Clicks from any list other than the fragment's city list are ignored.
        if (adapterView == fragment.citiesListView) {

            final EstCity city = fragment.cityAdapter.getCity(position);
            // Unsupported cities get a locally built profile. Supported ones either save a profile
            // at once (mode 3, or mode 1 with an empty device profile), open service selection
            // (mode 1 with profile type 2) or load taxis through chooseCity.
            if (city.isSupported()) { //supported
                if (fragment.mode == 3) {
                    fragment.saveCityProfile(city);
                } else if (fragment.mode == 1) {
                    if (App.instance.preferences.getDeviceProfile().isEmpty()) {
                        fragment.saveCityProfile(city);
                    } else if (App.instance.preferences.getDeviceProfile().getProfileType() == 2) {
                        fragment.getAct().showServicesSelect(city, fragment);
                    } else {
                        fragment.chooseCity(city);
                    }
                } else {
                    fragment.chooseCity(city);
                }
            } else {
                fragment.createProfileForCity(city);
            }
        }

    }
}
