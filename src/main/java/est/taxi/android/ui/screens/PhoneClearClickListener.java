/*
 * Empties the phone field; PhoneNumberWatcher then hides the clear button and disables the request
 * code button.
 */
package est.taxi.android.ui.screens;

import android.view.View;

class PhoneClearClickListener implements View.OnClickListener {

    final RegistrationByCodeFragment fragment;

    PhoneClearClickListener(RegistrationByCodeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View arg0) {
        fragment.phoneNumberInput.setText("");
    }
}
