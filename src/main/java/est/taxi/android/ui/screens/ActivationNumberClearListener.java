/*
 * Empties the activation code field; the text change then makes ActivationNumberWatcher hide this
 * clear button and disable the register button.
 */
package est.taxi.android.ui.screens;

import android.view.View;

class ActivationNumberClearListener implements View.OnClickListener {

    final RegistrationByCodeFragment fragment;

    ActivationNumberClearListener(RegistrationByCodeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View arg0) {
        fragment.activationNumberInput.setText("");

    }
}
