/*
 * A click from any view this is attached to calls openRegistration on the BonusesFragment's
 * activity, which is looked up at click time.
 */
package est.taxi.android.ui.screens;

import android.view.View;

/**
 * Any click reloads through the BonusesFragment's activity. The clicked view is not checked.
 */
class OpenRegistrationClickListener implements View.OnClickListener {

    final BonusesFragment fragment;

    OpenRegistrationClickListener(BonusesFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.getAct().openRegistration();
    }
}
