/*
 * Feeds the whole field text to AddressSearchFragment.startSearch after every edit. The other two
 * TextWatcher callbacks are empty, so an edit still in progress starts nothing.
 */
package est.taxi.android.ui.screens;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Starts the debounced street search on each finished edit.
 */
class AddressSearchTextWatcher implements TextWatcher {
    final AddressSearchFragment fragment;

    AddressSearchTextWatcher(AddressSearchFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        fragment.startSearch(s.toString());
    }
}
