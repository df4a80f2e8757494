/*
 * Click handler for the country screen's clear button. When the clicked view is that button, it
 * empties the search field, and the search watcher then filters the list with the empty text.
 */
package est.taxi.android.ui.screens;

import android.view.View;

class ClearClickListener implements View.OnClickListener {
    final CountriesListFragment owner;

    ClearClickListener(CountriesListFragment countriesListFragment) {
        owner = countriesListFragment;
    }

    @Override
    public void onClick(View view) {
        if (view == this.owner.clearButton) {
            this.owner.searchField.setText("");
        }
    }
}
