/*
 * Button handler for the connection error dialog that restarts the app through the splash
 * fragment's activity.
 */
package est.taxi.android.ui.screens;

import android.view.View;

class CloseClickListener implements View.OnClickListener
{
    final SplashFragment splash;
    
    CloseClickListener(SplashFragment splash)
    {
        this.splash = splash;
    }

    @Override
    public void onClick(View v)
    {
        splash.getAct().restartApp();
    }
}
