/*
 * Clears the city search text when its clear button is tapped; the text change then resets the
 * adapter's filter through CitySearchWatcher.
 */
package est.taxi.android.ui.screens;

import android.view.View;

class CitySearchClearListener implements View.OnClickListener {

    final CityListFragment fragment;

    CitySearchClearListener(CityListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        if (view == fragment.searchClearButton) {
            fragment.searchInput.setText("");
        }
    }
}
