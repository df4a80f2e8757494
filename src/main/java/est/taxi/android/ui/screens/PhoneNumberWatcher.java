/*
 * Keeps the phone clear button and the request code button in step with the trimmed phone text
 * after each edit.
 */
package est.taxi.android.ui.screens;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

class PhoneNumberWatcher implements TextWatcher {

    final RegistrationByCodeFragment fragment;

    PhoneNumberWatcher(RegistrationByCodeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
    }

    @Override
    public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {


    }

    @Override
    public void afterTextChanged(Editable arg0) {
        // Any non-blank text shows the clear button; whitespace-only text hides it.
        if (arg0.toString().trim().length() > 0) {
            fragment.phoneClearButton.setVisibility(View.VISIBLE);
        } else {
            fragment.phoneClearButton.setVisibility(View.GONE);
        }

        // Request code is enabled from seven trimmed characters: "123456" keeps it disabled,
        // "1234567" enables it. RequestCodeClickListener still validates on click.
        if (arg0.toString().trim().length() >= 7) {
            fragment.requestCodeButton.setEnabled(true);
        } else {
            fragment.requestCodeButton.setEnabled(false);
        }
    }
}
