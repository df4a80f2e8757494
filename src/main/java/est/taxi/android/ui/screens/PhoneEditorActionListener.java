/*
 * Makes the keyboard action on the phone field act like tapping request code, so it goes through
 * the same validation.
 */
package est.taxi.android.ui.screens;

import android.view.KeyEvent;
import android.widget.TextView;

class PhoneEditorActionListener implements TextView.OnEditorActionListener {

    final RegistrationByCodeFragment fragment;

    PhoneEditorActionListener(RegistrationByCodeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onEditorAction(TextView arg0, int arg1, KeyEvent arg2) {
        fragment.requestCodeButton.performClick();

        // Returning false leaves the action unconsumed, so the editor's default handling still
        // runs.
        return false;
    }
}
