/*
 * Filters the house list as the user types a number, but only once an adapter exists and houses
 * have loaded.
 */
package est.taxi.android.ui.screens;

import android.text.Editable;
import android.text.TextWatcher;

class HousesTextWatcher implements TextWatcher {
	final HousesListFragment fragment;

	HousesTextWatcher(HousesListFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void beforeTextChanged(CharSequence sequence, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence sequence, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable editable) {
		if(this.fragment.houseAdapter != null && this.fragment.houses.size() > 0) {
			// Non-blank text filters with the fragment's filter listener so the not-found state
			// follows the result; blank text clears the filter and resets not-found at once, e.g.
			// deleting all input hides the continue button.
			if(editable.toString().trim().length() > 0) {
				this.fragment.houseAdapter.getFilter().filter(editable.toString(), this.fragment.filterListener);
			} else {
				this.fragment.houseAdapter.getFilter().filter(editable.toString());
				this.fragment.setNotFoundState(false);
			}
		}

	}
}
