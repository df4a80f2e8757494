/*
 * Text watcher on the country search field. After each change it hands the text to the adapter's
 * filter; the other two callbacks do nothing.
 */
package est.taxi.android.ui.screens;

import android.text.Editable;
import android.text.TextWatcher;

class SearchTextWatcher implements TextWatcher {
    final CountriesListFragment owner;

    SearchTextWatcher(CountriesListFragment countriesListFragment) {
        owner = countriesListFragment;
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void afterTextChanged(final Editable s) {
        // Reads owner.adapter on every change, so it follows the adapter that each list reload
        // replaces. The adapter must exist before the first edit.
        this.owner.adapter.getFilter().filter(s);
    }
}
