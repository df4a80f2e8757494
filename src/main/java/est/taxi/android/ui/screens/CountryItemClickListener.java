/*
 * Item-click handler for the country list. On a click in that list, it takes the country at the
 * clicked position from the adapter and asks the activity to show it, passing along the fragment's
 * mode and the fragment itself.
 */
package est.taxi.android.ui.screens;

import android.view.View;
import android.widget.AdapterView;

class CountryItemClickListener implements AdapterView.OnItemClickListener {
    final CountriesListFragment owner;

    CountryItemClickListener(CountriesListFragment countriesListFragment) {
        owner = countriesListFragment;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long row) {
        if (adapterView == this.owner.countryList) {
            this.owner.getAct().showCountry(this.owner.adapter.getCountry(position), this.owner.mode, this.owner);
        }
    }
}
