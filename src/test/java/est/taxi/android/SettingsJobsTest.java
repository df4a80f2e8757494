/*
 * Checks settings (map type, language, deleting the profile), feedback, the about screen and when
 * the rate-the-app prompt appears. It relies on start, menu, run, http and the static host field
 * imported from AccountJobsTest, so before each test it puts a new Host into that shared field.
 * Language changes restart the activity, and language follows the new Act through each restart.
 * The rate prompt is timed through the stored rate-app time, set relative to the current clock.
 */
package est.taxi.android;

import static est.taxi.android.AccountJobsTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.Spinner;
import android.widget.TextView;

import est.taxi.android.network.NetworkIntents;
import est.taxi.android.network.socket_requests.PsgrTakeOrder;
import est.taxi.android.ui.screens.*;
import est.taxi.android.utils.AppUtils;
import est.taxi.android.utils.DialogUtil;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import star.taxi.android.R;

/** Settings, feedback, about and the rate-the-app prompt. */
@RunWith(RobolectricTestRunner.class)
public class SettingsJobsTest {

    /**
     * One day in milliseconds, 86,400,000. The long literal keeps the product from overflowing
     * int.
     */
    static final long DAY = 24 * 60 * 60 * 1000L;

    @ClassRule
    public static final TestRule SERVER = Host.SERVER;

    @Before
    public void host() {
        // The field is static and shared with AccountJobsTest, so without this each test would
        // inherit the previous test's Host.
        AccountJobsTest.host = new Host();
    }

    @Test
    public void settingsMapTypeLanguageAndDeletingTheProfile() throws Exception {
        Act act = start();
        menu(act, 6);
        act.findViewById(R.id.fr_settings_change_map_area).performClick();
        act.findViewById(R.id.fr_select_map_google).performClick();
        String google = act.getString(R.string.settings_map_google);
        assertEquals(google, text(act, R.id.fr_settings_map_type));

        // Every language change finishes the activity. The tests go on with the Act returned,
        // never with the finished one.
        Act russian = language(act, R.id.fr_select_language_russian);
        assertEquals("ru", russian.getResources().getConfiguration().locale.getLanguage());
        assertEquals("Заказать", text(russian, R.id.fr_create_order_create_it));
        menu(russian, 6);
        assertEquals("Русский", text(russian, R.id.fr_settings_selected_language));
        // The Google map choice made in English outlives the restart and shows in Russian.
        assertEquals("Google-карта", text(russian, R.id.fr_settings_map_type));
        Act czech = language(russian, R.id.fr_select_language_czech);
        menu(czech, 6);
        assertEquals("Čeština", text(czech, R.id.fr_settings_selected_language));
        Act again = language(czech, R.id.fr_select_language_english);
        assertEquals("Order", text(again, R.id.fr_create_order_create_it));
        menu(again, 6);
        assertEquals("English", text(again, R.id.fr_settings_selected_language));
        // After two more restarts the map choice is still the one made at the start.
        assertEquals(google, text(again, R.id.fr_settings_map_type));

        String device = App.instance.preferences.getDeviceId();
        // The device id is searched in the accounts array's JSON text, so an account entry
        // anywhere in it counts.
        assertTrue(new JSONObject(http("/control/state", null)).getJSONArray("accounts").toString().contains(device));
        again.findViewById(R.id.fr_setttings_remove_profile_area).performClick();
        // Deleting the profile needs the positive button of the confirmation dialog.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        run(again, () -> again.isFinishing());
        assertFalse(new JSONObject(http("/control/state", null)).getJSONArray("accounts").toString().contains(device));
        // After deleting the profile, the finished activity has started a new one, which opens on
        // registration.
        Act registration = Robolectric.buildActivity(Act.class, shadowOf(again).getNextStartedActivity()).setup().get();
        // and its countries have come, so no answer is left to arrive after the test
        run(registration, () -> registration.fragment instanceof RegistrationByCodeFragment && ((Spinner)
                registration.findViewById(R.id.fr_registration_by_code_countries_spinner)).getAdapter() != null);
    }

    /** The network service restarts the app when it can't connect; the app opens on the settings. */
    @Test
    public void aRestartFromTheNetworkServiceOpensTheSettings() throws Exception {
        Host.activate(501, 10, 110);
        // The restart intent is started from the application, so it is read from App.instance's
        // shadow, not from an activity.
        AppUtils.restartApplication(App.instance);
        Act act = start(shadowOf(App.instance).getNextStartedActivity(), SettingsFragment.class);
        // Menu item 6 is the one menu(act, 6) opens elsewhere in this class.
        assertEquals(6, act.selectedMenuItem);
    }

    @Test
    public void feedbackIsCheckedSentAndAcknowledged() throws Exception {
        Act act = start();
        menu(act, 7);
        TextView email = (TextView) act.findViewById(R.id.fr_feedback_email);
        TextView message = (TextView) act.findViewById(R.id.fr_feedback_message);
        // Each pair is an email and a message; why gives the alert text expected for the pair at
        // the same index. A blank message fails the first check, and an email with no dot after
        // the @ fails the second.
        String[][] refused = {{"ann@example.org", " "}, {"ann@example", "Fine ride"}};
        String[] why = {"Please fill in all fields.", "Please enter a valid e-mail address."};
        for (int i = 0; i < 2; i++) {
            email.setText(refused[i][0]);
            message.setText(refused[i][1]);
            act.findViewById(R.id.fr_feedback_send).performClick();
            assertEquals(why[i], shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        }
        // Only the email is corrected; the message is still "Fine ride", left from the second
        // pair.
        email.setText("ann@example.org");
        act.findViewById(R.id.fr_feedback_send).performClick();
        run(act, () -> "Message sent".equals(ShadowToast.getTextOfLatestToast()));
        JSONObject sent = new JSONObject(http("/control/state", null)).getJSONArray("feedback").getJSONObject(0);
        assertEquals("Fine ride", sent.getString("message"));
        assertEquals("ann@example.org", sent.getString("email"));
        assertEquals("FEEDBACK", sent.getString("type"));
    }

    @Test
    public void aboutShowsTheVersionAndAFinishedRideAsksForARating() throws Exception {
        Act act = start();
        menu(act, 8);
        String version = act.getPackageManager().getPackageInfo(act.getPackageName(), 0).versionName;
        assertEquals("Version " + version, text(act, R.id.fr_about_version));
        act.findViewById(R.id.fr_about_rate_on_gp).performClick();
        String market = "market://details?id=" + act.getPackageName();
        assertEquals(market, shadowOf(act).getNextStartedActivity().getDataString());

        // Eight days back is beyond the seven-day wait tested below, so a finished ride may show
        // the prompt.
        App.instance.preferences.setRateAppMessageTime(System.currentTimeMillis() - 8 * DAY);
        PsgrTakeOrder order = new PsgrTakeOrder();
        order.load("{\"fa-t\":1,\"fa-str\":\"Station Square\"}");
        App.instance.startService(NetworkIntents.createTakeOrderIntent(act, order));
        // The order screen proves that the take-order request reached the app and created an
        // order. getOrders().get(0) then holds its id.
        run(act, () -> act.fragment instanceof OrderStatusFragment); // the app opens a new order
        long id = App.instance.appSettings.getOrders().get(0).getId();
        // The server's control path changes the order's status. The app shows the car-is-going
        // screen for status 8 and, later, the rate prompt for status 100.
        http("/control/order?id=" + id + "&status=8", null);
        run(act, () -> act.fragment instanceof CarIsGoingFragment);
        http("/control/order?id=" + id + "&status=100", null);
        run(act, () -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog rate = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Do you like the app? Please rate it.", shadowOf(rate).getMessage());
        rate.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The button's click work is posted to the main looper. It has to run before the started
        // intent and the rate time can be checked.
        ShadowLooper.idleMainLooper();
        assertEquals(market, shadowOf(act).getNextStartedActivity().getDataString());
        // Accepting the prompt sets the stored time to -1.
        assertEquals(-1, App.instance.preferences.getRateAppMessageTime());
    }

    @Test
    public void theRatePromptWaitsSevenDaysAndNeverReturnsOnceDeclined() throws Exception {
        // Built without start, because only DialogUtil is under test and no server answers are
        // needed.
        Act act = Robolectric.buildActivity(Act.class).setup().get();
        App.instance.preferences.setRateAppMessageTime(System.currentTimeMillis() - 6 * DAY);
        DialogUtil.showRateAppDialog(act);
        // Six days is too soon, so no dialog was created at all.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        App.instance.preferences.setRateAppMessageTime(System.currentTimeMillis() - 8 * DAY);
        DialogUtil.showRateAppDialog(act);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
        // reset clears the last dialog seen, so the null below means the third call showed
        // nothing.
        ShadowAlertDialog.reset();
        DialogUtil.showRateAppDialog(act);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    /** Picks the language in the settings; the app restarts and shows the order screen. */
    static Act language(Act act, int option) throws Exception {
        act.findViewById(R.id.fr_settings_change_language).performClick();
        act.findViewById(option).performClick();
        // The language choice finishes the activity at once, before any looper run.
        assertTrue(act.isFinishing());
        return start(shadowOf(act).getNextStartedActivity(), CreateOrderFragment.class);
    }

    static String text(Act act, int id) {
        return ((TextView) act.findViewById(id)).getText().toString();
    }
}
