/*
 * Process-wide singleton that owns the preferences, DataStore, AppState, crash reporter and
 * location tracker, and keeps a weak reference to the current Act. onCreate moves a stored app id
 * into the device id and records version changes. It then resets DataStore, points the tile cache
 * at the cache directory and applies the interface locale. Act's onResume calls
 * startLocationUpdates, which cancels any shutdown that onPause scheduled through
 * scheduleStopServices. If the app stays paused for 5 seconds, the cleanup runnable runs.
 */
package est.taxi.android;

import android.app.Application;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Handler;
import android.util.Log;

import est.map.data.TileStorage;
import est.taxi.android.store.AppState;
import est.taxi.android.store.DataStore;
import est.taxi.android.utils.AppPreferences;
import est.taxi.android.utils.CrashHandler;
import est.taxi.android.utils.location.LocationChangedReceiver;
import est.taxi.android.utils.location.LocationTracker;
import est.taxi.android.utils.location.LocationTrackerFactory;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.Locale;

public class App extends Application {

    public static App instance;

    private static String versionLabel = "";
    private static String versionName = "";

    public AppPreferences preferences;

    /**
     * Weak, so the application does not keep a finished activity alive. getActivity returns null
     * before any setActivity or once the activity has been collected.
     */
    WeakReference<Act> activityRef;

    public DataStore appSettings = new DataStore();
    public AppState appState = new AppState();

    public CrashHandler crashReporter = null;

    protected PendingIntent locationIntent;
    protected LocationTracker locationTracker;

    String languageCode;

    private Handler handler = new Handler();

    /**
     * Lets startLocationUpdates create a tracker only while it is false. stopServices clears it so
     * the next start builds a new tracker.
     */
    boolean locationStarted = false;

    /**
     * Starts true, so the app counts as active before the first pause.
     */
    private boolean appActive = true;

    private Runnable stopServicesRunnable = new AppCleanupRunnable(this);


    @Override
    public void onCreate() {
        super.onCreate();

        instance = this;

        preferences = new AppPreferences();

        // A non-blank stored app id becomes the device id and marks the profile activated. The app
        // id is then cleared, so this happens only once.
        String oldAppId = preferences.getAppId().trim();

        if (oldAppId.length() > 0) {

            preferences.setDeviceId(oldAppId);

            preferences.setDeviceProfileActivated(true);

            preferences.clearAppId();

        }

        try {

            // A non-empty preferences store counts as an existing install. If its LastVersion (0
            // when missing) differs from the current version code, newVersion is set. Example:
            // LastVersion 5 and current 6 set newVersion and store 6. An empty store only records
            // LastVersion. Any exception skips the whole step.
            int cnt = preferences.getPreferences().getAll().size();
            int currVersion = getVersionCode();
            if (cnt > 0) {
                boolean newVersionMark = preferences.getPreferences().getInt("LastVersion", 0) != currVersion;

                if (newVersionMark) {
                    preferences.getEditor().putBoolean("newVersion", true).putInt("LastVersion", currVersion).commit();
                }
            } else {
                int lastVersion = currVersion;

                preferences.getEditor().putInt("LastVersion", lastVersion).commit();
            }


        } catch (Exception exc) {

        }

        appSettings.resetAll();

        // Map tiles are cached in a tiles folder under the app cache directory.
        TileStorage.directory = new File(getCacheDir(), "tiles").getPath();

        loadVersionName();

        setupCrashReporter();

        applyLocale();

        locationStarted = false;

        Log.d("EstApplication", "APPLICATION WAS STARTED");

    }

    public void setActivity(Act activity) {
        activityRef = new WeakReference<Act>(activity);
    }

    public Act getActivity() {
        return activityRef != null ? activityRef.get() : null;
    }

    @Override
    public void onConfigurationChanged(Configuration config) {

        super.onConfigurationChanged(config);

        // The system language is captured again here, then the interface language preference is
        // applied over it.
        languageCode = config.locale.getLanguage();

        applyLocale();
    }

    /**
     * Returns 0 when the package info cannot be read.
     */
    public int getVersionCode() {

        int retVal = 0;

        try {

            PackageInfo pkgInfo = getPackageManager().getPackageInfo(this.getPackageName(), 0);

            retVal = pkgInfo.versionCode;

        } catch (Exception exc) {

            retVal = 0;
        }

        return retVal;
    }

    /**
     * An interface language of "default" follows languageCode. That is the system language read
     * when still unset, or "ru" if reading it fails. Any other stored value is used as the
     * language code directly. Failures to update the resources are ignored.
     */
    public void applyLocale() {

        try {

            if (languageCode == null) {

                languageCode = getResources().getConfiguration().locale.getLanguage();
            }

        } catch (Exception exc) {
            languageCode = "ru";
        }

        String iLang = instance.preferences.getInterfaceLanguage();

        if (iLang.equals("default")) {
            iLang = languageCode;
        }

        Locale locale = new Locale(iLang);

        Configuration config = new Configuration();

        config.locale = locale;

        try {

            getBaseContext().getResources().updateConfiguration(config, null);

        } catch (Exception exc) {

        }
    }

    public void setAppActive(boolean appActive) {
        this.appActive = appActive;
    }

    public boolean isAppActive() {

        return appActive;
    }

    /**
     * Cancels the delayed runnable from scheduleStopServices. A tracker is created only while
     * locationStarted is false, and any previous tracker is stopped first.
     */
    public void startLocationUpdates() {

        handler.removeCallbacks(stopServicesRunnable);

        Log.e("EstApplication", "REMOVE CALLBACKS - INIT LOCATION UPDATES");

        if (!locationStarted) {

            // FLAG_UPDATE_CURRENT keeps a single broadcast PendingIntent aimed at
            // LocationChangedReceiver across restarts.
            locationIntent = PendingIntent.getBroadcast(this, 0, new Intent(this, LocationChangedReceiver.class), PendingIntent.FLAG_UPDATE_CURRENT);

            if (locationTracker != null) {
                locationTracker.stop();
            }

            locationTracker = LocationTrackerFactory.createTracker(this, locationIntent);

            locationTracker.start();
            locationTracker.connect();

            locationStarted = true;
        }

    }

    private void setupCrashReporter() {

        crashReporter = new CrashHandler(this, AppConstants.withServerHost("http://crash-reports.example/dev/stacktrace/upload.php"));

        Thread.setDefaultUncaughtExceptionHandler(crashReporter);
    }

    /**
     * When the package lookup fails, debug mode is forced on and only the label is set, so
     * versionName stays empty.
     */
    private void loadVersionName() {

        try {

            PackageInfo pkgInfo = getPackageManager().getPackageInfo(this.getPackageName(), 0);

            versionLabel = "v. " + pkgInfo.versionName + (AppConstants.debugEnabled ? " testing" : "");

            versionName = pkgInfo.versionName;

        } catch (PackageManager.NameNotFoundException exc) {

            AppConstants.debugEnabled = true;

            versionLabel = "Undefined version - testing";
        }
    }

    /**
     * True gives the label with its "v. " prefix and any testing suffix. False gives the bare
     * version name.
     */
    public static String getVersionString(boolean fullString) {

        return fullString ? versionLabel : versionName;
    }

    /**
     * Starts StopSocketTask and clears locationStarted whether or not that start throws.
     * startLocationUpdates stops the previous tracker before creating the next one.
     */
    public void stopServices() {

        try {

            new StopSocketTask(this).execute();

        } catch (Exception e) {

            Log.e("EstApplication", "", e);

            locationStarted = false;
        }

        locationStarted = false;
    }

    /**
     * Each call posts another run 5 seconds later. startLocationUpdates removes every pending one.
     */
    public void scheduleStopServices() {

        Log.e("EstApplication", "POST DELAYED");

        handler.postDelayed(stopServicesRunnable, 5 * 1000);
    }

}
