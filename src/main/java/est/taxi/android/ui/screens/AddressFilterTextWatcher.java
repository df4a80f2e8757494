/*
 * Links a text field to FindAddressOnMapParentFragment. After every change, the whole current text
 * is passed to filterAddresses, not just the changed part, so each keystroke filters again. An
 * emptied field passes an empty string.
 */
package est.taxi.android.ui.screens;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Passes each finished edit of the search field to filterAddresses.
 */
class AddressFilterTextWatcher implements TextWatcher {
	final FindAddressOnMapParentFragment owner;

	AddressFilterTextWatcher(FindAddressOnMapParentFragment owner) {
		this.owner = owner;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		owner.filterAddresses(s.toString());
	}
}
