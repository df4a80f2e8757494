/*
 * Keeps the phone screen in step with the search field: each edit filters the contact list by the
 * trimmed text and toggles the apply button by phonePattern.
 */
package est.taxi.android.ui.screens;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import est.taxi.android.utils.contacts.ContactLoadTask;

import java.util.regex.Matcher;

class PhonesTextWatcher implements TextWatcher {
	final PhonesListFragment fragment;

	PhonesTextWatcher(PhonesListFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onTextChanged(CharSequence sequence, int start, int before, int count) {
	}

	@Override
	public void beforeTextChanged(CharSequence sequence, int start, int count, int after) {
	}

	@Override
	public void afterTextChanged(Editable editable) {
		// Filtering is skipped while no adapter exists.
		if(this.fragment.contactAdapter != null) {
			this.fragment.contactAdapter.getFilter().filter(editable.toString().trim());
		}

		Matcher matcher = ContactLoadTask.phonePattern.matcher(editable.toString().trim());
		// matches() needs the whole trimmed text to fit phonePattern, so a valid number with extra
		// characters around it keeps the apply button hidden.
		if(matcher.matches()) {
			this.fragment.applyButton.setVisibility(View.VISIBLE);
		} else {
			this.fragment.applyButton.setVisibility(View.GONE);
		}

	}
}
