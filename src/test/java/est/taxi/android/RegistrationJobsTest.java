/*
 * Drives the app's start-up, registration, skipping registration and change of taxi service
 * through its real screens, against the server that Host starts once for the whole class. Each
 * test launches Act with start, then waits on until for screens, dialogs, toasts or list rows
 * before acting with type, click and tap. restarted follows the app when it finishes itself and
 * launches a new activity. The device's stored results are checked in App.instance.preferences,
 * and the server's side is read through get on its /control paths. The shared fields host and act
 * are reassigned as each test goes on.
 */
package est.taxi.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.location.Location;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import est.taxi.android.json.EstCity;
import est.taxi.android.json.EstCountry;
import est.taxi.android.json.PassengerProfile;
import est.taxi.android.models.BaseEntry;
import est.taxi.android.models.BroadcastEvent;
import est.taxi.android.ui.screens.CityServicesFragment;
import est.taxi.android.ui.screens.CountriesListFragment;
import est.taxi.android.ui.screens.CreateOrderFragment;
import est.taxi.android.ui.screens.RegistrationByCodeFragment;
import est.taxi.android.ui.screens.ServicesLoginFragment;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.UUID;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import star.taxi.android.R;

/** Start-up, registration, skipping it, changing the taxi service; run as a user runs them. */
@RunWith(RobolectricTestRunner.class)
public class RegistrationJobsTest {

    /**
     * One Host per test instance. Every wait and run in this class goes through it, so the app's
     * timers and network answers only advance when the test calls host.run or host.runUntil.
     */
    private final Host host = new Host();
    /**
     * The activity now on screen. start and restarted replace it, so lambdas read it when they run
     * rather than capture a stale one.
     */
    private Act act;

    @ClassRule
    public static final TestRule SERVER = Host.SERVER;

    /** Each test a device of its own: the stand-in keeps a device's pick of service between tests. */
    @Before
    public void newDevice() {
        // defaultTaxi looks up the server's defaults by this id, so a fresh id keeps a service
        // picked in one test from showing up in the next.
        App.instance.preferences.setDeviceId(UUID.randomUUID().toString());
    }

    /** Past the new-version notice, the splash finds the city and its service, logs in; the full menu. */
    @Test
    public void startUpFindsCityAndServiceThenLogsIn() throws Exception {
        App.instance.preferences.setDeviceProfileActivated(true);
        Location here = new Location("gps");
        here.setLatitude(56.32); // Lakeside
        here.setLongitude(44.0);
        here.setTime(System.currentTimeMillis());
        App.instance.preferences.setLastLocation(here);
        // Written straight into the preferences with a literal key, so the splash sees an update
        // and shows the new-version panel first.
        App.instance.preferences.getEditor().putBoolean("newVersion", true).commit(); // as an update leaves it
        start(null);
        until(() -> act.findViewById(R.id.flNewVersion) != null && act.findViewById(R.id.flNewVersion).isShown());
        click(R.id.tvNewVersionOk);
        until(() -> act.fragment instanceof CreateOrderFragment && App.instance.appSettings.isConnected());
        PassengerProfile profile = App.instance.preferences.getDeviceProfile();
        // From the stored location alone the app chose city 11 and service 501, without asking the
        // user.
        assertEquals(11, profile.getCityId());
        assertEquals(501, profile.getTaxiId());
        assertEquals("[1, 3, 5, 4, 9, 2, 12, 6, 7, 8]", menu());
    }

    /** A code is requested for the phone; a wrong or empty code is refused; the right one registers; one of the city's two services is picked at login and kept. */
    @Test
    public void registerWithCode() throws Exception {
        start(null);
        registration();
        type(R.id.fr_registration_by_code_phone_number, "12");
        click(R.id.fr_registration_by_code_request_code);
        // Asserted right after the click with no wait, so a two-digit number is rejected on the
        // device, before any request.
        assertEquals(act.getString(R.string.registration_error_phone_number_not_valid), message());
        String code = requestCode("9001234567");

        // Putting a digit in front makes the code one character longer, so it can never match. The
        // refusal comes from the server, hence the wait on the message.
        type(R.id.fr_registration_by_code_activation_number, "9" + code);
        click(R.id.fr_registration_by_code_register);
        until(() -> "wrong activation code".equals(message()));
        // An empty code is rejected on the device, so the check at the next assertion needs no
        // wait.
        type(R.id.fr_registration_by_code_activation_number, "");
        click(R.id.fr_registration_by_code_register);
        assertEquals(act.getString(R.string.registration_error_activation_code_or_phone_number_not_valid), message());

        type(R.id.fr_registration_by_code_activation_number, code);
        click(R.id.fr_registration_by_code_register);
        // Activated, with no location known: the user names the country and city.
        until(() -> act.fragment instanceof CountriesListFragment);
        tap(R.id.fr_country_list_view, c -> "Northland".equals(((EstCountry) c).getCountryName()));
        tap(R.id.fr_city_list_view, c -> "Riverton".equals(((EstCity) c).getCityName()));
        restarted();
        until(() -> act.fragment instanceof ServicesLoginFragment); // Riverton has two services, neither the default
        tap(R.id.fr_services_list_view, p -> ((PassengerProfile) p).getTaxiId() == 502);
        until(() -> act.fragment instanceof CreateOrderFragment && App.instance.appSettings.isConnected());
        assertEquals(502, App.instance.preferences.getDeviceProfile().getTaxiId());
        assertEquals(502, defaultTaxi());
        assertEquals(2, act.menuState);
        // The newest invite is last in the array, and it belongs to this test's registration.
        JSONArray invites = get("/control/state").getJSONArray("invites");
        JSONObject invite = invites.getJSONObject(invites.length() - 1);
        // The stored number is the Westmark prefix 44 that requestCode selects, followed by the
        // digits typed.
        assertEquals("449001234567", invite.getString("phone-number"));
        assertTrue(invite.getBoolean("activated"));
    }

    /** Skipping registration, the guest names country and city and gets the menu with registration. */
    @Test
    public void skipRegistration() throws Exception {
        start(null);
        registration();
        click(R.id.bPassRegistration);
        tap(R.id.fr_country_list_view, c -> "Northland".equals(((EstCountry) c).getCountryName()));
        // Northland lists two cities before any filter.
        until(() -> rows(R.id.fr_city_list_view) == 2);
        type(R.id.fr_city_list_search, "river"); // the search narrows the list
        until(() -> rows(R.id.fr_city_list_view) == 1);
        tap(R.id.fr_city_list_view, c -> "Riverton".equals(((EstCity) c).getCityName()));
        restarted();
        until(() -> act.fragment instanceof CreateOrderFragment);
        assertEquals(10, App.instance.preferences.getDeviceProfile().getCityId());
        // The guest menu is the registered one plus action 13, which the second half of this test
        // taps to reach registration.
        assertEquals("[1, 3, 5, 4, 9, 2, 12, 6, 7, 8, 13]", menu());

        // The guest registers from the menu: the profile's city gets its services, one is picked, then the full menu.
        tap(R.id.frMenuList, e -> ((BaseEntry) e).getAction() == 13);
        // requestCode reuses the registration screen that action 13 opened, so the spinner and the
        // fields are already on screen.
        type(R.id.fr_registration_by_code_activation_number, requestCode("9001234568"));
        click(R.id.fr_registration_by_code_register);
        restarted();
        until(() -> act.fragment instanceof ServicesLoginFragment);
        tap(R.id.fr_services_list_view, p -> ((PassengerProfile) p).getTaxiId() == 501);
        until(() -> act.fragment instanceof CreateOrderFragment && App.instance.appSettings.isConnected());
        assertEquals(2, act.menuState);
        assertEquals(501, App.instance.preferences.getDeviceProfile().getTaxiId());
    }

    /** Settings, country, city, another service. */
    @Test
    public void changeTaxiService() throws Exception {
        // The device starts already activated with service 501 in city 10, so start-up goes
        // straight to the order screen.
        Host.activate(501, 10, 110);
        start(null);
        until(() -> act.fragment instanceof CreateOrderFragment);
        tap(R.id.frMenuList, e -> ((BaseEntry) e).getAction() == 6);
        click(R.id.fr_settings_change_service_area);
        tap(R.id.fr_country_list_view, c -> "Northland".equals(((EstCountry) c).getCountryName()));
        tap(R.id.fr_city_list_view, c -> "Riverton".equals(((EstCity) c).getCityName()));
        // Here the services list follows the city choice directly; no restart is needed before
        // picking the service.
        tap(R.id.fr_services_list_view, p -> ((PassengerProfile) p).getTaxiId() == 502);
        restarted();
        until(() -> act.fragment instanceof CreateOrderFragment && App.instance.appSettings.isConnected());
        assertEquals(502, App.instance.preferences.getDeviceProfile().getTaxiId());
        assertEquals(502, defaultTaxi());
    }

    /** A failed login at start-up offers to retry (failing again here) or to go on without a connection. */
    @Test
    public void failedLoginOffersRetryOrGoingOn() throws Exception {
        Host.activate(599, 10, 110); // a taxi service the server doesn't know
        start(null);
        until(() -> act.isDialogShown());
        assertEquals(act.getString(R.string.registration_cant_connect_taxi_servis),
                ((TextView) act.findViewById(R.id.tvStandardDialogMessage)).getText().toString());
        // The first button retries. The dialog closes at once and comes back only after the second
        // failed login.
        click(R.id.bStandardDialogButton1);
        assertFalse(act.isDialogShown());
        until(() -> act.isDialogShown());
        // The second button gives up on logging in and goes on to the order screen.
        click(R.id.bStandardDialogButton2);
        until(() -> act.fragment instanceof CreateOrderFragment);
        assertFalse(act.isDialogShown());
    }

    /** A city the service doesn't serve gives the reduced menu: catalogue and map first. */
    @Test
    public void unsupportedCityGivesTheReducedMenu() throws Exception {
        start(null);
        registration();
        click(R.id.bPassRegistration);
        until(() -> rows(R.id.fr_country_list_view) == 2);
        // Both countries are listed until the search text filters them down to one.
        type(R.id.fr_country_list_search, "west"); // the search narrows the list
        until(() -> rows(R.id.fr_country_list_view) == 1);
        tap(R.id.fr_country_list_view, c -> "Westmark".equals(((EstCountry) c).getCountryName()));
        tap(R.id.fr_city_list_view, c -> "Hillford".equals(((EstCity) c).getCityName()));
        restarted();
        until(() -> act.fragment instanceof CityServicesFragment);
        assertEquals("[2, 5, 6, 7, 8]", menu());
    }

    /** A later answer without the cities empties the list shown. */
    @Test
    public void cityListEmptiesOnAnAnswerWithoutCities() throws Exception {
        start(null);
        registration();
        click(R.id.bPassRegistration);
        tap(R.id.fr_country_list_view, c -> "Northland".equals(((EstCountry) c).getCountryName()));
        until(() -> rows(R.id.fr_city_list_view) == 2);
        // handleEvent is called directly, so the adapter has changed by the time the next line
        // counts rows.
        act.fragment.handleEvent(new BroadcastEvent(8)); // the list was handed over: this answer finds none
        // Zero means the list exists but is empty; rows returns -1 when there is no list.
        assertEquals(0, rows(R.id.fr_city_list_view));
    }

    private void start(Intent intent) throws Exception {
        // setup() takes the activity through create, start and resume. A null intent launches it
        // the way the launcher would.
        act = Robolectric.buildActivity(Act.class, intent).setup().get();
        // Gives the app a first stretch of Host time so that work queued while it was created can
        // run.
        host.run(1000);
    }

    /** The app restarts itself: launches the activity it started. */
    private void restarted() throws Exception {
        Act old = act;
        until(() -> old.isFinishing());
        // getNextStartedActivity returns the intent the old activity started. That intent becomes
        // the launch intent of the new Act.
        start(shadowOf(old).getNextStartedActivity());
    }

    /** Lets the app run until the condition holds, at most 40 s of its clock. */
    private void until(BooleanSupplier done) throws Exception {
        // 40000 ms is the upper bound; runUntil can return earlier once done holds.
        host.runUntil(40000, done);
        // The condition is checked again because runUntil also returns when time runs out. The
        // current fragment is the failure message, showing which screen the app stopped on.
        assertTrue(String.valueOf(act.fragment), done.getAsBoolean());
    }

    private void type(int id, String text) {
        ((EditText) act.findViewById(id)).setText(text);
    }

    private void click(int id) throws Exception {
        // Screens swap fragments asynchronously, so the view may not exist yet when the test
        // reaches this point.
        until(() -> act.findViewById(id) != null);
        act.findViewById(id).performClick();
    }

    /** Taps the first row of the list whose item matches, once the list shows it. */
    private void tap(int listId, Predicate<Object> which) throws Exception {
        // A one-element array, because the lambda cannot assign a local variable. The index -1
        // means no match has been found yet.
        int[] at = {-1};
        until(() -> {
            ListView list = (ListView) act.findViewById(listId);
            // The loop tolerates a missing list and stops at the first match, so later matching
            // rows are never chosen.
            for (int i = 0; list != null && i < list.getCount() && at[0] < 0; i++)
                if (which.test(list.getItemAtPosition(i)))
                    at[0] = i;
            return at[0] >= 0;
        });
        // The list is looked up again after the wait, because the lambda's local variable cannot
        // be read outside it.
        ListView list = (ListView) act.findViewById(listId);
        // performItemClick triggers the list's item-click listener without a row view; the row's
        // id comes from the adapter.
        list.performItemClick(null, at[0], list.getItemIdAtPosition(at[0]));
        // Gives the click's follow-up work, such as loading the next list or changing screens,
        // time to run before the next step.
        host.run(300);
    }

    private int rows(int listId) {
        ListView list = (ListView) act.findViewById(listId);
        return list == null ? -1 : list.getCount();
    }

    /**
     * Gives the menu's action numbers in order, written like a List's toString so one string
     * literal can be compared to the whole menu.
     */
    private String menu() {
        ListView list = (ListView) act.findViewById(R.id.frMenuList);
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < list.getCount(); i++)
            s.append(i == 0 ? "" : ", ").append(((BaseEntry) list.getItemAtPosition(i)).getAction());
        return "[" + s + "]";
    }

    private static String message() {
        // String.valueOf turns the dialog's message into a String, and a null message into "null",
        // so the equals checks inside until never throw.
        return String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
    }

    /** The registration screen with its countries loaded. */
    private Spinner registration() throws Exception {
        until(() -> act.fragment instanceof RegistrationByCodeFragment);
        Spinner countries = (Spinner) act.findViewById(R.id.fr_registration_by_code_countries_spinner);
        // The spinner is empty until the server's countries arrive. Two entries means they have
        // loaded, and requestCode depends on that for index 1.
        until(() -> countries.getCount() == 2);
        return countries;
    }

    /** Picks Westmark (+44), types the number, asks for a code: "sent"; the stand-in tells the code. */
    private String requestCode(String number) throws Exception {
        registration().setSelection(1);
        host.run(300);
        type(R.id.fr_registration_by_code_phone_number, number);
        click(R.id.fr_registration_by_code_request_code);
        until(() -> act.getString(R.string.registration_sms_was_sent).equals(ShadowToast.getTextOfLatestToast()));
        // The server keeps the code under the full number, prefix included. The toast only proves
        // that the request succeeded, so the code is read back from the server.
        return get("/control/code?phone=44" + number).getString("code");
    }

    /** The taxi service the stand-in keeps as this device's default in Riverton. */
    private static long defaultTaxi() {
        // The key is the device id plus "/10", Riverton's city id as asserted in skipRegistration.
        // optLong gives 0 when no default is stored, so a missing pick fails the 502 assertions.
        return get("/control/state").optJSONObject("defaults").optLong(App.instance.preferences.getDeviceId() + "/10");
    }

    /** A control request to the stand-in. */
    private static JSONObject get(String path) {
        // A plain HTTP GET to the local Host port, outside the app's own networking.
        try (InputStream in = new URL("http://127.0.0.1:" + Host.PORT + path).openStream()) {
            return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        } catch (Exception e) {
            // Any I/O or JSON error becomes a test failure instead of a checked exception that
            // callers would have to declare.
            throw new AssertionError(e);
        }
    }
}
