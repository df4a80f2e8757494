/*
 * Filters the city list as the user types, passing the full text to the adapter's Filter after
 * each edit.
 */
package est.taxi.android.ui.screens;

import android.text.Editable;
import android.text.TextWatcher;

class CitySearchWatcher implements TextWatcher {

    final CityListFragment fragment;

    CitySearchWatcher(CityListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onTextChanged(CharSequence cs, int arg1, int arg2, int arg3) {

    }

    @Override
    public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {


    }

    @Override
    public void afterTextChanged(Editable arg0) {
        // Android's Filter runs asynchronously, so the list updates after this returns;
        // cityAdapter comes from loadCities during createView.
        fragment.cityAdapter.getFilter().filter(arg0);
    }
}
