/*
 * Reformats a phone-number field as the user types: it keeps at most 12 digits grouped in threes
 * and enables the fragment's activate button only at exactly 12 digits. Groups are split from the
 * right end first so the earlier cut points stay valid: 123456789012 becomes 123456789 012, then
 * 123456 789 012, then 123 456 789 012.
 */
package est.taxi.android.ui.screens;

import android.text.Editable;
import android.text.TextWatcher;

class PhoneNumberFormatWatcher implements TextWatcher {
	final ActivateCertificateFragment fragment;

	PhoneNumberFormatWatcher(ActivateCertificateFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void afterTextChanged(Editable editable) {
		String value = editable.toString();
		String formattedValue = value.replaceAll("\\D", "");
		if (formattedValue.length() > 12)
			formattedValue = formattedValue.substring(0, 12);
		fragment.activateButton.setEnabled(formattedValue.length() == 12);
		if (formattedValue.length() > 9)
			formattedValue = formattedValue.substring(0, 9) + " "
					+ formattedValue.substring(9);
		if (formattedValue.length() > 6)
			formattedValue = formattedValue.substring(0, 6) + " "
					+ formattedValue.substring(6);
		if (formattedValue.length() > 3)
			formattedValue = formattedValue.substring(0, 3) + " "
					+ formattedValue.substring(3);
		// Replacing the text fires this watcher again; that pass produces the same string, so this
		// check ends the recursion.
		if (!formattedValue.equals(value)) {
			editable.replace(0, value.length(), formattedValue);
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

}
