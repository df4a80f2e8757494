/*
 * Retry action of the connection error dialog: resets app settings and runs the splash state check
 * again from the start.
 */
package est.taxi.android.ui.screens;

import android.view.View;

import est.taxi.android.App;

class RetryClickListener implements View.OnClickListener
{
    final SplashFragment splash;
    
    RetryClickListener(SplashFragment splash)
    {
        this.splash = splash;
    }

    @Override
    public void onClick(View v)
    {
        App.instance.appSettings.resetAll();
        splash.checkAppState();
    }
}
