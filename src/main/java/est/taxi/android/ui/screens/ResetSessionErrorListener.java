/*
 * Does the same full reset as ResetSessionDialogListener, for the message shown when the profile
 * request fails: clears preference data and settings, then restarts; which button was pressed is
 * ignored.
 */
package est.taxi.android.ui.screens;

import android.content.DialogInterface;

import est.taxi.android.App;
import est.taxi.android.utils.AppUtils;

class ResetSessionErrorListener implements DialogInterface.OnClickListener {

    final RegistrationByCodeFragment fragment;

    ResetSessionErrorListener(RegistrationByCodeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        App.instance.preferences.clearAllData();
        App.instance.appSettings.resetAll();
        AppUtils.restartApplication(fragment.getAct());
    }
}
