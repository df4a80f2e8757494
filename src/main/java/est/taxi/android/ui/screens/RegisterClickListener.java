/*
 * Validates the phone number and activation code, then asks the server to activate the invite for
 * the full international number.
 */
package est.taxi.android.ui.screens;

import android.view.View;

import est.taxi.android.App;
import est.taxi.android.utils.DialogUtil;
import est.taxi.android.utils.InputValidator;
import est.taxi.android.network.NetworkIntents;

import star.taxi.android.R;

class RegisterClickListener implements View.OnClickListener {

    final RegistrationByCodeFragment fragment;

    RegisterClickListener(RegistrationByCodeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View arg0) {
        String phoneNumber = fragment.phoneNumberInput.getText().toString();
        String code = fragment.activationNumberInput.getText().toString();

        // One message covers both failures; nothing is sent unless both checks pass.
        if (!InputValidator.isValidActivationCode(code) || !InputValidator.isValidPhone(phoneNumber)) {
            DialogUtil.showMessage(fragment.getAct(),fragment.getString(R.string.registration_error_activation_code_or_phone_number_not_valid));
            return;
        }

        // The prefix is the phone code stored for the country picked in the spinner, or "+7" when
        // none is stored. Example: prefix "+375" and phone "291234567" send "+375291234567".
        String prefix = App.instance.getSharedPreferences("garb", 0).getString("prefix", "+7");

        fragment.showProgress();
        fragment.startNetworkService(NetworkIntents.createActivateInviteIntent(fragment.getAct(), prefix + phoneNumber, code));

    }
}
