/*
 * Skips registration by opening the country list with 3; its button is shown only in mode 0 of
 * RegistrationByCodeFragment.
 */
package est.taxi.android.ui.screens;

import android.view.View;

class PassRegistrationClickListener implements View.OnClickListener {

    final RegistrationByCodeFragment fragment;

    PassRegistrationClickListener(RegistrationByCodeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.getAct().showCountries(3);
    }
}
