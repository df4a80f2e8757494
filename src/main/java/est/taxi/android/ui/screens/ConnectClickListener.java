/*
 * Holds a BonusesFragment only to reach its activity at click time. That activity is handed to
 * AppUtils.restartApplication.
 */
package est.taxi.android.ui.screens;

import android.view.View;

import est.taxi.android.utils.AppUtils;

/**
 * Any click restarts the whole application. The clicked view is not checked.
 */
class ConnectClickListener implements View.OnClickListener {

    final BonusesFragment fragment;

    ConnectClickListener(BonusesFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        AppUtils.restartApplication(fragment.getAct());
    }
}
