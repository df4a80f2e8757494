/*
 * Keeps the activation code's clear button and the register button in step with the field's
 * trimmed text after each edit.
 */
package est.taxi.android.ui.screens;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

class ActivationNumberWatcher implements TextWatcher {

    final RegistrationByCodeFragment fragment;

    ActivationNumberWatcher(RegistrationByCodeFragment fragment) {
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
        // The clear button shows from two trimmed characters: "a" hides it, "ab" shows it, and
        // whitespace-only text counts as empty.
        if (arg0.toString().trim().length() > 1) {
            fragment.activationClearButton.setVisibility(View.VISIBLE);
        } else {
            fragment.activationClearButton.setVisibility(View.GONE);
        }

        // Register is enabled from four trimmed characters, so "123" keeps it disabled and "1234"
        // enables it; RegisterClickListener still validates on click.
        if (arg0.toString().trim().length() >= 4) {
            fragment.registerButton.setEnabled(true);
        } else {
            fragment.registerButton.setEnabled(false);
        }
    }
}
