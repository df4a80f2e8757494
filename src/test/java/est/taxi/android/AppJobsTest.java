/*
 * Tests app-wide jobs that need no screen flow of their own: location fixes fed in through
 * Robolectric's LocationManager shadow and read back from the preferences, the start that moves an
 * old app id and flags a new version for the splash, crash files written by the crash reporter and
 * sent at the next start, price formatting by currency or country, and the md5 helper. fix pushes
 * a GPS location and lets the main looper run, traces counts crash files in the app's files
 * directory, and state reads the server's recorded state over HTTP. Tests that reach the server
 * rely on the class rule having started it.
 */
package est.taxi.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;
import android.view.View;
import android.widget.TextView;

import est.taxi.android.json.Currency;
import est.taxi.android.ui.screens.CreateOrderFragment;
import est.taxi.android.ui.screens.FindAddressOnMapParentFragment;
import est.taxi.android.ui.screens.SplashFragment;
import est.taxi.android.utils.AppUtils;
import est.taxi.android.utils.PriceFormatter;

import java.net.URL;
import java.util.Scanner;
import java.util.concurrent.TimeUnit;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import star.taxi.android.R;

/** The app's own start, location, crash reports, QR codes and prices. */
@RunWith(RobolectricTestRunner.class)
public class AppJobsTest {

    /**
     * Starts the server once for the class; the pickup and crash tests need it.
     */
    @ClassRule
    public static final TestRule SERVER = Host.SERVER;

    /** A fix from the GPS provider, as the platform hands it to the tracker's request. */
    private static void fix(double la, double lo, long time) {
        // Accuracy 5 m and the current elapsed realtime make the fix look fresh to the platform,
        // while setTime carries the wall-clock age that the tests vary.
        Location l = new Location(LocationManager.GPS_PROVIDER);
        l.setLatitude(la);
        l.setLongitude(lo);
        l.setAccuracy(5);
        l.setTime(time);
        l.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        shadowOf((LocationManager) App.instance.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(l);
        // The main looper's clock is moved 11 s so that the location listener and anything it
        // posts with a delay have run before the caller reads the result.
        ShadowLooper.idleMainLooper(11, TimeUnit.SECONDS);
    }

    private static int traces() {
        // Counts only names ending in .stacktrace, the files the crash reporter leaves behind.
        return App.instance.getFilesDir().list((dir, name) -> name.endsWith(".stacktrace")).length;
    }

    private static String state() throws Exception {
        // The delimiter \A matches only the start of the input, so next() returns the whole
        // response body as one string.
        try (Scanner s = new Scanner(new URL("http://127.0.0.1:" + Host.PORT + "/control/state").openStream(), "UTF-8")) {
            return s.useDelimiter("\\A").next();
        }
    }

    @Test
    public void fixIsStoredAndAnOldOneGivesTheCityCentre() throws Exception {
        // Building the activity is what starts location listening in the app.
        Robolectric.buildActivity(Act.class).setup();
        // A fix with the current time is kept as sent: the stored point matches it within 1e-4
        // degrees.
        fix(55.751, 37.615, System.currentTimeMillis());
        Location last = App.instance.preferences.getLastLocation();
        assertEquals(55.751, last.getLatitude(), 1e-4);
        assertEquals(37.615, last.getLongitude(), 1e-4);

        // With the city centre at 55.75, 37.62 and a fix 25 hours old, the stored location becomes
        // the city centre with accuracy 10000, so an old fix is not kept as the user's place.
        App.instance.appState.setCoordinates(55.75, 37.62);
        fix(55.7, 37.5, System.currentTimeMillis() - 25 * 3600 * 1000L);
        last = App.instance.preferences.getLastLocation();
        assertEquals(55.75, last.getLatitude(), 1e-9);
        assertEquals(10000, last.getAccuracy(), 0);
    }

    @Test
    public void fixIsAskedForAsThePickupAddress() throws Exception {
        // Activation comes first so the activity reaches the order screen.
        Host.activate(501, 10, 110);
        Act act = Robolectric.buildActivity(Act.class).setup().get();
        fix(55.751, 37.615, System.currentTimeMillis()); // Harbor Street 1
        Host host = new Host();
        host.runUntil(60000, () -> act.fragment instanceof CreateOrderFragment);
        // Tapping the pickup area opens the address-on-map screen, which looks up the address of
        // the last fix.
        act.findViewById(R.id.fr_create_order_from_address_area).performClick();
        TextView button = null;
        // Polls up to 300 times for 200 ms of clock each, 60 s in all, because the button appears
        // first and gets its text only when the address lookup replies; the loop stops as soon as
        // the text ends with the street.
        for (int i = 0; i < 300 && (button == null || !button.getText().toString().endsWith("Harbor Street 1")); i++) {
            host.run(200);
            button = (TextView) act.findViewById(R.id.fr_child_find_address_main_button);
        }
        assertTrue(String.valueOf(act.fragment), act.fragment instanceof FindAddressOnMapParentFragment);
        assertTrue(button.getText().toString().endsWith("Harbor Street 1"));
    }

    @Test
    public void startMovesTheOldAppIdAndMarksANewVersionForTheSplash() throws Exception {
        App app = App.instance;
        // An app id in the app_data file and a stored version one above the running one set up
        // what the start treats as an older install.
        app.getSharedPreferences("app_data", 0).edit().putString("app_id", "old-app-id").commit();
        app.preferences.getEditor().putInt("LastVersion", app.getVersionCode() + 1).commit();
        // Running onCreate again makes the start see these values: the old app id becomes the
        // device id, the profile counts as activated and the app id is left empty.
        app.onCreate();
        assertEquals("old-app-id", app.preferences.getDeviceId());
        assertTrue(app.preferences.isDeviceProfileActivated());
        assertEquals("", app.preferences.getAppId());

        Act act = Robolectric.buildActivity(Act.class).setup().get();
        // Four seconds of clock let the splash screen show and act on the version flag.
        ShadowLooper.idleMainLooper(4, TimeUnit.SECONDS);
        assertTrue(act.fragment instanceof SplashFragment);
        assertEquals(View.VISIBLE, act.findViewById(R.id.flNewVersion).getVisibility());
        // Read with a default of true, the flag can only be false if it was stored false once the
        // splash showed the new-version panel.
        assertFalse(app.preferences.getPreferences().getBoolean("newVersion", true));
    }

    @Test
    public void crashIsWrittenThenSentAtTheNextStart() throws Exception {
        App app = App.instance;
        // The handler the crash handler hands on to would end the process.
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> { });
        app.onCreate();
        // The uptime suffix makes the message new on each run, so the check on the server's state
        // cannot match an older report; the file is written before the call returns, as the count
        // of 1 right after it shows.
        app.crashReporter.uncaughtException(Thread.currentThread(), new IllegalStateException("boom-" + SystemClock.uptimeMillis()));
        assertEquals(1, traces());

        // The second start sends the stored file in the background; the loop waits up to 300
        // rounds of 100 ms real time, idling the main looper each round, until no file is left.
        app.onCreate();
        for (int i = 0; i < 300 && traces() > 0; i++) {
            Thread.sleep(100);
            ShadowLooper.idleMainLooper();
        }
        assertEquals(0, traces());
        // The server's state must hold the exception's class and message, so the report reached it
        // before the file was deleted.
        assertTrue(state().contains("IllegalStateException: boom-"));
    }

    @Test
    public void pricesTakeTheCurrencyOrTheCountrysFormat() {
        // Before any currency is set, the country code alone decides the format.
        assertEquals("$12", PriceFormatter.formatAmount("US", 12));
        Currency before = new Currency();
        // With LEFT the currency text comes first with a space; 12.79 comes out as "12.7", so the
        // amount is cut to one decimal and not rounded.
        before.load("{\"currency-text\":\"cr.\",\"order\":\"LEFT\"}");
        App.instance.appState.setCurrency(before);
        assertEquals("cr. 12.7", PriceFormatter.formatAmount("US", 12.79));
        Currency after = new Currency();
        after.load("{\"currency-text\":\"cr.\",\"order\":\"RIGHT\"}");
        App.instance.appState.setCurrency(after);
        // With RIGHT the text follows the amount after a space.
        assertEquals("12 cr.", PriceFormatter.formatAmount("US", 12));
        Currency blank = new Currency();
        blank.load("{\"currency-text\":\"\",\"order\":\"RIGHT\"}");
        App.instance.appState.setCurrency(blank);
        // An empty currency text still leaves the separating space after the amount in the spanned
        // form.
        assertEquals("12 ", PriceFormatter.formatSpanned("US", 12).toString());
    }

    @Test
    public void md5KeepsTheLeadingZeroOfEachByte() {
        // The expected value holds 32 hex digits, two for every one of the 16 bytes, so a byte
        // whose hex form would lose its leading zero makes the result shorter and fails.
        assertEquals("0cc175b9c0f1b6a831c399e269772661", AppUtils.md5("a"));
    }
}
