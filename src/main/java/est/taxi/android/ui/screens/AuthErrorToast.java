/*
 * Shows an authorization error from the social login dialog as a long toast and logs its inner
 * exception. It runs as a runnable posted to the share screen's handler, so the toast is made on
 * that handler's thread.
 */
package est.taxi.android.ui.screens;

import android.util.Log;
import android.widget.Toast;

import org.brickred.socialauth.android.SocialAuthError;

class AuthErrorToast implements Runnable {

    final TwitterAuthListener authListener;
    final SocialAuthError error;

    AuthErrorToast(TwitterAuthListener authListener, SocialAuthError error) {
        this.authListener = authListener;
        this.error = error;
    }

    @Override
    public void run() {
        // Any exception thrown while making the toast or logging is swallowed, so nothing
        // propagates out of the handler callback.
        try {
            Toast.makeText(authListener.fragment.getAct(), error.getLocalizedMessage(),
                    Toast.LENGTH_LONG).show();
            Log.e("test", "", error.getInnerException());
        } catch (Exception e) {}
    }

}
