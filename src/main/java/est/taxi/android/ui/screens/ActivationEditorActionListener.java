/*
 * Turns the keyboard action on the activation code field into a tap on the register button, so the
 * same validation and request run.
 */
package est.taxi.android.ui.screens;

import android.view.KeyEvent;
import android.widget.TextView;

class ActivationEditorActionListener implements TextView.OnEditorActionListener {

    final RegistrationByCodeFragment fragment;

    ActivationEditorActionListener(RegistrationByCodeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onEditorAction(TextView arg0, int arg1, KeyEvent arg2) {
        // Any exception from the tap is caught and dropped; returning false leaves the action
        // unconsumed, so the editor's default handling still runs.
        try {
            fragment.registerButton.performClick();
        } catch (Exception e) {
        }
        return false;
    }
}
