/*
 * Button handler for the connection error dialog that finishes the splash fragment's activity and
 * so leaves the app.
 */
package est.taxi.android.ui.screens;

import android.view.View;

class FinishClickListener implements View.OnClickListener
{
    final SplashFragment splash;
    
    FinishClickListener(SplashFragment splash)
    {
        this.splash = splash;
    }

    @Override
    public void onClick(View v)
    {
        splash.getAct().finish();
    }
}
