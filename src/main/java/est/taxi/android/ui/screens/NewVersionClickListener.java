/*
 * Dismisses the new-version notice and reruns the splash state check, which now moves past the
 * notice because checkAppState cleared its flag when showing it.
 */
package est.taxi.android.ui.screens;

import android.view.View;

class NewVersionClickListener implements View.OnClickListener
{
    final SplashFragment splash;
    
    NewVersionClickListener(SplashFragment splash)
    {
        this.splash = splash;
    }

    @Override
    public void onClick(View v)
    {
        splash.newVersionLayout.setVisibility(View.GONE);
        splash.checkAppState();
    }
}
