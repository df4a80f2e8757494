/*
 * Asks the server to create an invite for the entered number with the stored country prefix, or
 * shows a message when the number is not valid.
 */
package est.taxi.android.ui.screens;

import android.view.View;

import est.taxi.android.App;
import est.taxi.android.network.NetworkIntents;
import est.taxi.android.utils.DialogUtil;
import est.taxi.android.utils.InputValidator;

import star.taxi.android.R;

class RequestCodeClickListener implements View.OnClickListener {

    final RegistrationByCodeFragment fragment;

    RequestCodeClickListener(RegistrationByCodeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View arg0) {
        String number = fragment.phoneNumberInput.getText().toString();
        // Only the phone is checked here; PhoneNumberWatcher already keeps the button disabled
        // below seven trimmed characters.
        if (InputValidator.isValidPhone(number)) {
            // Same "prefix" entry and "+7" default as RegisterClickListener, so both requests
            // build the same full number.
            String countryCode = App.instance.getSharedPreferences("garb", 0).getString("prefix", "+7");

            fragment.startNetworkService(NetworkIntents.createCreateInviteIntent(fragment.getAct(), countryCode + number));
            fragment.showProgress();
        } else {
            DialogUtil.showMessage(fragment.getAct(), fragment.getString(R.string.registration_error_phone_number_not_valid));
        }
    }
}
