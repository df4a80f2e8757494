/*
 * Confirm action of the zero-profiles dialog: wipes stored preferences and app settings, then
 * restarts the application from the given activity.
 */
package est.taxi.android.ui.screens;

import android.app.Activity;
import android.content.DialogInterface;

import est.taxi.android.App;
import est.taxi.android.utils.AppUtils;

class RestartClickListener implements DialogInterface.OnClickListener
{
    final ServiceProfilesHandler parent;
    final Activity activity;
    
    RestartClickListener(ServiceProfilesHandler parent, Activity activity)
    {
        this.parent = parent;
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        // Both stores are cleared before the restart, so the new start runs without the saved
        // data.
        App.instance.preferences.clearAllData();
        App.instance.appSettings.resetAll();
        AppUtils.restartApplication(activity);
    }
    
}
