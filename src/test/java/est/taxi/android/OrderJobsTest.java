/*
 * Runs the passenger app's order screens under Robolectric against the local server on Host.PORT:
 * a pickup on the map, stops added and removed, order options, bonuses, the cost and its
 * breakdown, submission, and refused input. Tests build Act through start, pickupOnMap or route,
 * act on views by id, and wait with until, which advances the Host until act.fragment is the
 * expected screen class. pick, turn, finger and frames act as a user would on lists and wheel
 * pickers. control reads /control/state so a test can check what the server received. All tests
 * share one server, so a test that leaves an order open closes it through /control/order.
 */
package est.taxi.android;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.location.Location;
import android.os.SystemClock;
import android.provider.ContactsContract;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import est.taxi.android.json.EstCity;
import est.taxi.android.json.EstCountry;
import est.taxi.android.json.PassengerProfile;
import est.taxi.android.json.PsgrAddr;
import est.taxi.android.json.PhoneContact;
import est.taxi.android.json.PsgrAddrHouse;
import est.taxi.android.json.PsgrServiceLevel;
import est.taxi.android.json.ServiceLevelPreferences;
import est.taxi.android.json.RoutePoint;
import est.taxi.android.ui.screens.*;

import java.io.InputStream;
import java.net.URL;
import java.util.List;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

import kankan.wheel.widget.WheelView;

import org.json.JSONObject;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import star.taxi.android.R;

@RunWith(RobolectricTestRunner.class)
public class OrderJobsTest {

    private final Host host = new Host();
    private Act act;

    @ClassRule
    public static final TestRule SERVER = Host.SERVER;

    /** Pickup at the map's centre with entrance and apartment; stops by search, by street and house; a stop removed. */
    @Test
    public void pickupAndStops() throws Exception {
        pickupOnMap();
        // The main and secondary texts together give the pickup as shown, with the comment "Gate
        // B" from pickupOnMap at the end.
        assertEquals("st. Harbor Street 3 Gate B", text(R.id.fr_create_order_from_address_main) + " " + text(R.id.fr_create_order_from_address_secondary_text));
        PsgrAddr from = App.instance.appSettings.getTakeOrder().getFromAddress();
        // Entrance 2 and apartment 15, typed on the apartment screen, end up as porch and flat.
        assertEquals("2/15", from.getPorch() + "/" + from.getFlat());
        stop(0, "Mill Road 4", "Mill Road 4");
        assertEquals("Mill Road 4 (Riverton)", stopText(0));
        // A positive width shows the row was laid out, not only given its text.
        assertTrue(stopRow(0).findViewById(R.id.ad_to_address_row_main_text).getWidth() > 0);

        // On row 0 this icon here adds a second row, which stopRow(1) then opens; the same icon
        // clicked at the end removes the stop.
        stopRow(0).findViewById(R.id.ad_to_address_row_plus_minus_icon).performClick();
        // the new stop is still empty: it is no additional address
        assertFalse(String.valueOf(App.instance.appSettings.getTakeOrder().getAddServicesJson()).contains("ADDITIONAL"));
        stopRow(1).performClick();
        until(FindAddressOnMapParentFragment.class);
        // the route from the pickup through the stops, for the map
        for (int t = 0; t < 40 && App.instance.appSettings.getOrderRoute().getLocations().isEmpty(); t++)
            host.run(500);
        assertTrue(App.instance.appSettings.getOrderRoute().getLocations().size() > 1);
        act.onBackPressed(); // closes the address list: the map's address can still be confirmed
        host.run(2000);
        assertTrue(act.fragment instanceof FindAddressOnMapParentFragment);
        assertTrue(act.findViewById(R.id.fr_child_find_address_main_button).isShown());
        type(R.id.fr_parent_find_address_search_text, "Harbor");
        ListView found = (ListView) act.findViewById(R.id.fr_child_address_list_view);
        host.runUntil(30000, () -> found.getItemAtPosition(0) instanceof PsgrAddr);
        // The row is built through the adapter rather than read from the screen, so the check does
        // not depend on the list having been laid out.
        View row = found.getAdapter().getView(0, null, found); // read as the stops are, with the settlement
        assertEquals("Harbor Street (Riverton)", ((TextView) row.findViewById(R.id.ad_search_address_icon_main_text)).getText().toString());
        pick(R.id.fr_child_address_list_view, "Harbor Street");
        until(HousesListFragment.class);
        // A street was picked without a house, so the houses list opens; picking "5" returns to
        // the order screen.
        pick(R.id.fr_houses_list_list_view, "5");
        until(CreateOrderFragment.class);
        assertEquals("Harbor Street 5 (Riverton)", stopText(1));
        // the first stop looked up again on the map: the route still ends at the second
        stopRow(0).performClick();
        until(FindAddressOnMapParentFragment.class);
        View map = act.findViewById(R.id.fr_child_find_address_touch_container);
        // A tap at (100,100) on the map, down and then up 50 ms later, while stop 0 is being
        // edited. After 3 s the route must still have three source points (pickup and two stops),
        // and the last must still be at latitude 55.7514.
        long now = SystemClock.uptimeMillis();
        map.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, 100, 0));
        map.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 100, 100, 0));
        host.run(3000);
        List<RoutePoint> route = App.instance.appSettings.getOrderRoute().getSourcePoints();
        assertEquals("3 55.7514", route.size() + " " + route.get(route.size() - 1).getLocation().getLatitude());
        act.onBackPressed();
        until(CreateOrderFragment.class);

        stopRow(0).findViewById(R.id.ad_to_address_row_plus_minus_icon).performClick();
        host.run(300);
        // Removing row 0 leaves two rows, with Harbor Street 5 moved up to row 0.
        assertEquals(2, ((ViewGroup) act.findViewById(R.id.fr_create_order_to_addresses_area)).getChildCount());
        assertEquals("Harbor Street 5 (Riverton)", stopText(0));
    }

    /** An extra service, the tariff level, a preorder time on the wheels, a notification phone from the contacts. */
    @Test
    public void orderOptions() throws Exception {
        // Registered before start so the phone list later finds the contact Ann.
        Robolectric.setupContentProvider(AccountJobsTest.Contacts.class, ContactsContract.AUTHORITY);
        start();
        click(R.id.fr_create_order_additional_params_area);
        until(OrderParamsFragment.class);
        View seat = named(R.id.llTarifDescr, "CHILD SEAT");
        // Clicked twice: two seats at 50 each give the +100 shown.
        seat.performClick();
        seat.performClick();
        assertEquals("+100 \u00a4", ((TextView) seat.findViewById(R.id.tvCost)).getText().toString());
        click(R.id.llTarifButton);
        named(R.id.llServLevelSelector, "Comfort").performClick();
        assertEquals("Comfort", text(R.id.tvTarifName));

        click(R.id.fr_order_params_preorder_area);
        until(PreorderFragment.class);
        // Day item 2, hour 10, minute item 6; the expected ", 10:30" means minute item 6 reads 30.
        turn(R.id.fr_preoprder_day_wheel, 2);
        turn(R.id.fr_preoprder_hours_wheel, 10);
        turn(R.id.fr_preoprder_minutes_wheel, 6);
        click(R.id.fr_preoprder_ok_button);
        until(OrderParamsFragment.class);
        assertTrue(text(R.id.fr_order_params_preorder_text).endsWith(", 10:30"));

        click(R.id.fr_order_params_notification_phone_area);
        until(PhonesListFragment.class);
        pick(R.id.fr_notification_phones_list, "Ann");
        until(OrderParamsFragment.class);
        assertEquals(AccountJobsTest.FRIEND, text(R.id.fr_order_params_notification_phone_text));

        act.onBackPressed();
        until(CreateOrderFragment.class);
        assertEquals("Comfort", text(R.id.fr_create_order_class_text_view));
        assertTrue(text(R.id.fr_create_order_preorder_time_to).endsWith(", 10:30"));
        // One icon for the child seat, even though two seats were chosen.
        assertEquals(1, ((ViewGroup) act.findViewById(R.id.llAddServicesIcons)).getChildCount());
    }

    /** Bonuses: the options offer the sums the balance allows; the one picked shows on the order screen and goes with the order. */
    @Test
    public void bonusesUsedOnTheOrder() throws Exception {
        // Registers this device's phone and activates a certificate over HTTP before the app
        // starts, giving the bonus balance of 100 that the discount dialog splits into 50 and 100.
        AccountJobsTest.register("+70000000003", App.instance.preferences.getDeviceId(), "");
        AccountJobsTest.http("/est-taxi/activate_certificate/1.0/?cert_code=100200300400&phone_number=%2B70000000003", null);
        pickupOnMap();
        click(R.id.fr_create_order_additional_params_area);
        until(OrderParamsFragment.class);
        click(R.id.fr_order_params_discount_area);
        ViewGroup sums = (ViewGroup) act.findViewById(R.id.fr_dialog_select_discount_dicounts_area);
        assertEquals(3, sums.getChildCount()); // no discount, then 50 and 100 of the balance 100
        TextView fifty = (TextView) sums.getChildAt(1).findViewById(R.id.ad_contractor_row_name);
        assertEquals("-50 \u00a4", fifty.getText().toString());
        fifty.performClick();
        assertEquals("-50 \u00a4", text(R.id._fr_order_params_discount_text));
        act.onBackPressed();
        until(CreateOrderFragment.class);
        assertTrue(act.findViewById(R.id.fr_create_order_discount_icon).isSelected());
        // The order screen shows the chosen 50 as the discount.
        assertEquals("50 \u00a4", text(R.id.in_cost_plate_discount_value));
        click(R.id.fr_create_order_create_it);
        until(NearestCarsListFragment.class);
        View plate = act.findViewById(R.id.in_cost_plate_discount_and_cost_area); // the track screen: price, bonuses, to pay
        // The price of 99 less 50 in bonuses leaves 49 to pay.
        assertEquals("99 \u00a4 50 \u00a4 49 \u00a4", ((TextView) plate.findViewById(R.id.in_cost_plate_precost_value)).getText()
                + " " + ((TextView) plate.findViewById(R.id.in_cost_plate_discount_value)).getText()
                + " " + ((TextView) plate.findViewById(R.id.in_cost_plate_cost_value)).getText());
        JSONObject sent = control().getJSONArray("orders").getJSONObject(0);
        // The server's first order must carry exactly 50 in used-bonuses.
        assertEquals(50, sent.getDouble("used-bonuses"), 0);
        new URL("http://127.0.0.1:" + Host.PORT + "/control/order?id=" + sent.getLong("id") + "&status=5").openStream().close(); // the other tests start without it
    }

    /** The extra services kept for a tariff stay when another taxi of the settlement keeps its own under the same tariff id. */
    @Test
    public void savedServicesAreKeptPerTaxi() {
        App.instance.preferences.addServicePreference(110, 501, 1, "SERVICE_CHILD_SEAT", 1);
        App.instance.preferences.addServicePreference(110, 502, 1, "SERVICE_ANIMAL_TRANSPORTATION", 1);
        // The two calls differ only in the second argument and the service name. Reading back with
        // 501 must still find the child seat, so the second call did not overwrite the first.
        assertTrue(App.instance.preferences.getServicePreferences(110, 501, 1).getAddServices().containsKey("SERVICE_CHILD_SEAT"));
    }

    /** The cost plate shows the stand-in's price for the route; its breakdown screen. */
    @Test
    public void costAndBreakdown() throws Exception {
        route();
        View plate = act.findViewById(R.id.in_cost_plate_cost_area);
        TextView cost = (TextView) plate.findViewById(R.id.in_cost_plate_cost_value);
        // Waits up to 20 s for the price to arrive.
        for (int t = 0; t < 40 && cost.getText().length() == 0; t++)
            host.run(500);
        // boarding 99 with 3 km and 5 min; 9.07 km at 30 km/h: 6.1 km more at 15, 13.1 min more at 5
        assertEquals("256 \u00a4 9 km", cost.getText() + " " + ((TextView) plate.findViewById(R.id.in_cost_plate_distance)).getText());
        cost.performClick();
        until(CostDetailsFragment.class);
        assertEquals("st. Harbor Street 3 > Riverton Airport: 256 \u00a4", text(R.id.tvFrom) + " > " + text(R.id.tvTo) + ": " + text(R.id.tvItogo));
        View time = ((ViewGroup) act.findViewById(R.id.llDetailItems)).getChildAt(2);
        // The third detail row is the time part: 13.1 min at 5 is 65.5, shown as 66.
        assertEquals(act.getString(R.string.ocd_by_time) + " 66 \u00a4", ((TextView) time.findViewById(R.id.tvName)).getText() + " "
                + ((TextView) time.findViewById(R.id.tvCost)).getText());

        // two child seats at 50, then the Comfort level: 149 boarding, 6.1 km more at 22, 13.1 min more at 7, air conditioning 1 a minute
        act.onBackPressed();
        until(CreateOrderFragment.class);
        click(R.id.fr_create_order_additional_params_area);
        until(OrderParamsFragment.class);
        View seat = named(R.id.llTarifDescr, "CHILD SEAT");
        seat.performClick();
        seat.performClick();
        // 256 plus two seats at 50 gives 356. 393 is 149 + 6.1×22 (134.2) + 13.1×7 (91.7) + about
        // 18.1 trip minutes of air conditioning at 1 (9.07 km at 30 km/h). That sum works out
        // without the seats' 100.
        String[] costs = {"356 \u00a4", "393 \u00a4"};
        for (String expected : costs) {
            // A reference comparison, true only on the second pass, which goes through the same
            // array element; on that pass the level is switched to Comfort first.
            if (expected == costs[1]) {
                click(R.id.fr_create_order_additional_params_area);
                until(OrderParamsFragment.class);
                click(R.id.llTarifButton);
                named(R.id.llServLevelSelector, "Comfort").performClick();
            }
            act.onBackPressed();
            until(CreateOrderFragment.class);
            // Waits up to 20 s for the plate to show the new price.
            for (int t = 0; t < 40 && !expected.equals(plateCost()); t++)
                host.run(500);
            assertEquals(expected, plateCost());
        }
    }

    /** The order is sent, the server keeps it and pushes it back, and current orders list it. */
    @Test
    public void submitOrder() throws Exception {
        route();
        click(R.id.fr_create_order_create_it);
        JSONObject state = control();
        // Reads /control/state again after every 500 ms step until the server holds an order, up
        // to 40 steps.
        for (int t = 0; t < 40 && state.getJSONArray("orders").length() == 0; t++, state = control())
            host.run(500);
        JSONObject sent = state.getJSONArray("orders").getJSONObject(0);
        // The server's stored fields af, at and msum must hold the same addresses and the same 256
        // the plate showed.
        assertEquals("Harbor Street 3 > Riverton Airport: 256", sent.getJSONObject("af").getString("t") + " > "
                + sent.getJSONArray("at").getJSONObject(0).getString("t") + ": " + sent.getLong("msum"));
        until(NearestCarsListFragment.class); // the pushed order's status: looking for a car
        menu(3);
        until(CurrentOrdersFragment.class);
        ListView list = (ListView) act.findViewById(R.id.fr_current_orders_list_view);
        // Exactly one current order: the one just sent.
        assertEquals(1, list.getAdapter().getCount());
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("Harbor Street 3 > Riverton Airport", ((TextView) row.findViewById(R.id.ad_order_row_address_from)).getText()
                + " > " + ((TextView) row.findViewById(R.id.ad_order_row_address_to)).getText());
    }

    /** A class's add services read again stay single; saved preferences without add services read as none. */
    @Test
    public void serviceLevelsReadAgainOrWithoutAddServices() throws Exception {
        String text = "{\"id-office-service-level\":7,\"service-level-elements\":[{\"add-service-acronym\":\"BAG\"}]}";
        PsgrServiceLevel level = new PsgrServiceLevel(text);
        // The same JSON is read by the constructor and again by load; one element must still give
        // one add service, not two.
        level.load(text);
        assertEquals(1, level.getAddServices().size());

        // Preferences JSON with no add services at all.
        ServiceLevelPreferences prefs = new ServiceLevelPreferences(new JSONObject("{\"taxi-id\":501,\"service-level-id\":7}"));
        assertEquals(7, prefs.getServiceLevelId());
        assertTrue(prefs.getAddServices().isEmpty());
    }

    /** A service without levels: the car class; a contractor, with which bonuses are refused. */
    @Test
    public void classAndContractor() throws Exception {
        start();
        menu(6);
        click(R.id.fr_settings_change_service_area);
        pick(R.id.fr_country_list_view, "Northland");
        pick(R.id.fr_city_list_view, "Riverton");
        pick(R.id.fr_services_list_view, "Harbor Cabs");
        // Picking another service finishes this activity. The next one is built from the intent it
        // started, and act is moved to it so the helpers work on the new screen.
        Act old = act;
        host.runUntil(30000, () -> old.isFinishing());
        act = Robolectric.buildActivity(Act.class, shadowOf(old).getNextStartedActivity()).setup().get();
        until(CreateOrderFragment.class);
        click(R.id.fr_create_order_additional_params_area);
        until(OrderParamsFragment.class);
        click(R.id.fr_order_params_class_standard_area);
        click(R.id.fr_order_params_contractor_area);
        ((ViewGroup) act.findViewById(R.id.fr_dialog_select_contractors_contractors_area)).getChildAt(1)
                .findViewById(R.id.ad_contractor_row_name).performClick();
        assertEquals("Harbor Partner " + act.getString(R.string.order_params_contractor_type_cashless),
                text(R.id.fr_order_params_contractor_name) + " " + text(R.id.fr_order_params_contractor_type));
        click(R.id.fr_order_params_discount_area);
        // With a contractor set, the discount area answers with a refusal dialog instead of
        // offering sums.
        assertEquals(act.getString(R.string.order_params_discount_not_available_contractor), message());
        act.onBackPressed();
        until(CreateOrderFragment.class);
        assertEquals(act.getString(R.string.order_params_class_standard) + " Harbor Partner",
                text(R.id.fr_create_order_class_text_view) + " " + text(R.id.fr_create_order_contractor_name));
    }

    /** A preorder less than 20 minutes ahead and a number not in international form are refused. */
    @Test
    public void tooSoonPreorderAndLocalNumberAreRefused() throws Exception {
        start();
        click(R.id.fr_create_order_additional_params_area);
        until(OrderParamsFragment.class);
        TimeZone zone = TimeZone.getDefault(); // the device in the service's zone
        // getTimeZoneOffset is used directly as SimpleTimeZone's raw offset in milliseconds. The
        // finally block restores the original zone so the following tests are not affected.
        TimeZone.setDefault(new SimpleTimeZone((int) App.instance.appSettings.getSessionParam().getTimeZoneOffset(), "service"));
        try {
            click(R.id.fr_order_params_preorder_area);
            until(PreorderFragment.class);
            turn(R.id.fr_preoprder_day_wheel, 1); // today: the clock moves the wheels to the earliest time allowed
            WheelView[] wheels = {(WheelView) act.findViewById(R.id.fr_preoprder_day_wheel),
                    (WheelView) act.findViewById(R.id.fr_preoprder_hours_wheel), (WheelView) act.findViewById(R.id.fr_preoprder_minutes_wheel)};
            // 3.5 s of frames let the wheels settle at the earliest allowed time before their
            // items are read.
            frames(3500, wheels);
            // The earliest allowed hour and minute items, read after the wheels settled.
            int h = wheels[1].getCurrentItem(), m = wheels[2].getCurrentItem();
            // a slot earlier (at the hour's start: an hour earlier), picked before the clock moves it back
            if (m > 0)
                finger(wheels[2], m - 1);
            else
                finger(wheels[1], (h + 23) % 24);
            click(R.id.fr_preoprder_ok_button);
            // The OK is refused with the time error, and the preorder screen stays.
            assertEquals(act.getString(R.string.preorder_error_time_selected), message());
            assertTrue(act.fragment instanceof PreorderFragment);
            // After more frames the wheels are back at an allowed time, so the second OK returns
            // to the options.
            frames(3500, wheels);
            click(R.id.fr_preoprder_ok_button);
            until(OrderParamsFragment.class);
        } finally {
            TimeZone.setDefault(zone);
        }
        click(R.id.fr_order_params_notification_phone_area);
        until(PhonesListFragment.class);
        // Ten digits with no leading +, so not in international form.
        type(R.id.fr_notification_phones_search_text, "1002003041");
        click(R.id.fr_notification_phones_apply);
        assertEquals(act.getString(R.string.notification_phone_error_not_international), message());
        assertTrue(act.fragment instanceof PhonesListFragment);
    }

    /** The apartment screen opened while the order has no pickup: OK closes it. */
    @Test
    public void apartmentWithoutPickupCloses() throws Exception {
        start();
        // The pickup is cleared, then the apartment screen is opened on the current fragment.
        App.instance.appSettings.getTakeOrder().setFromAddress(null, false);
        act.showApartment(act.fragment);
        until(ApartmentFragment.class);
        click(R.id.fr_set_apartment_ok);
        until(CreateOrderFragment.class);
    }

    /** An activated device in Riverton, its owner standing at Harbor Street 3, on the order screen. */
    private void start() throws Exception {
        Host.activate(501, 10, 110);
        // A fix at Harbor Street 3, timestamped now, is stored as the last location before the
        // activity is built.
        Location here = new Location("gps");
        here.setLatitude(55.7512);
        here.setLongitude(37.6162);
        here.setTime(System.currentTimeMillis());
        App.instance.preferences.setLastLocation(here);
        act = Robolectric.buildActivity(Act.class).setup().get();
        until(CreateOrderFragment.class);
    }

    /** The pickup at the map's centre, with entrance, apartment and a comment. */
    private void pickupOnMap() throws Exception {
        start();
        click(R.id.fr_create_order_from_address_area);
        until(FindAddressOnMapParentFragment.class);
        // Waits up to 30 s for the map's button to name Harbor Street 3.
        for (int t = 0; t < 60 && !text(R.id.fr_child_find_address_main_button).contains("Harbor Street 3"); t++)
            host.run(500);
        click(R.id.fr_child_find_address_main_button);
        until(ApartmentFragment.class);
        type(R.id.fr_set_apartment_entrance_number, "2");
        type(R.id.fr_set_apartment_apt_number, "15");
        type(R.id.fr_set_apartment_comment, "Gate B");
        click(R.id.fr_set_apartment_ok);
        until(CreateOrderFragment.class);
    }

    /** From Harbor Street 3 to the airport. */
    private void route() throws Exception {
        pickupOnMap();
        stop(0, "Airport", "Riverton Airport");
    }

    /** The stop at the row found by text search. */
    private void stop(int row, String query, String name) throws Exception {
        stopRow(row).performClick();
        until(FindAddressOnMapParentFragment.class);
        type(R.id.fr_parent_find_address_search_text, query);
        pick(R.id.fr_child_address_list_view, name);
        until(CreateOrderFragment.class);
    }

    /** Turns the wheel with a finger until the item shows. */
    private void turn(int id, int item) throws Exception {
        WheelView wheel = (WheelView) act.findViewById(id);
        finger(wheel, item);
        // After finger stops on the item, 500 ms pass before the assert, so a later snap or scroll
        // that moved the wheel would fail it.
        host.run(500);
        assertEquals(item, wheel.getCurrentItem());
    }

    /** Lets the app run, the wheels turning as the screen's frames would turn them. */
    private void frames(long millis, WheelView... wheels) throws Exception {
        // computeScroll is called by hand every 100 ms to advance each wheel's scrolling.
        for (long t = 0; t < millis; t += 100) {
            host.run(100);
            for (WheelView wheel : wheels)
                wheel.computeScroll();
        }
    }

    /** The finger's moves alone, until the wheel's current item is the one given. */
    private static void finger(WheelView wheel, int item) {
        long down = SystemClock.uptimeMillis();
        // Starts at y = 300 and moves 4 px per event. y shrinks while the current item is below
        // the target and grows otherwise, so the direction follows the wheel. At most 400 moves.
        int y = 300, i = 0;
        wheel.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 10, y, 0));
        for (; i < 400 && wheel.getCurrentItem() != item; i++, y += wheel.getCurrentItem() < item ? -4 : 4)
            wheel.dispatchTouchEvent(MotionEvent.obtain(down, down + i, MotionEvent.ACTION_MOVE, 10, y, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(down, down + i + 500, MotionEvent.ACTION_MOVE, 10, y, 0)); // held still: no fling
        wheel.dispatchTouchEvent(MotionEvent.obtain(down, down + i + 500, MotionEvent.ACTION_UP, 10, y, 0));
    }

    private void until(Class<?> screen) throws Exception {
        // Waits up to 30 s; the assertion's message is the fragment actually shown, so a timeout
        // names it.
        host.runUntil(30000, () -> screen.isInstance(act.fragment));
        assertTrue(String.valueOf(act.fragment), screen.isInstance(act.fragment));
    }

    private String plateCost() {
        return ((TextView) act.findViewById(R.id.in_cost_plate_cost_area).findViewById(R.id.in_cost_plate_cost_value)).getText().toString();
    }

    private String text(int id) {
        return ((TextView) act.findViewById(id)).getText().toString();
    }

    private void click(int id) throws Exception {
        act.findViewById(id).performClick();
        // 300 ms after every click and text change lets listeners and posted work run before the
        // next step.
        host.run(300);
    }

    private void type(int id, String s) throws Exception {
        ((TextView) act.findViewById(id)).setText(s);
        host.run(300);
    }

    private String message() {
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    private void menu(int action) throws Exception {
        ListView menu = (ListView) act.findViewById(R.id.frMenuList);
        // Finds the menu entry by its item id, not by position, and passes that id as the click's
        // id; with no match nothing is clicked and the caller's until fails.
        for (int i = 0; i < menu.getAdapter().getCount(); i++)
            if (menu.getAdapter().getItemId(i) == action)
                menu.performItemClick(null, i, action);
        host.run(1000);
    }

    private View named(int groupId, String name) {
        ViewGroup group = (ViewGroup) act.findViewById(groupId);
        for (int i = 0; i < group.getChildCount(); i++) {
            // Rows without a tvName are skipped, and the first exact match is returned.
            TextView t = (TextView) group.getChildAt(i).findViewById(R.id.tvName);
            if (t != null && t.getText().toString().equals(name))
                return group.getChildAt(i);
        }
        throw new AssertionError(name);
    }

    /** Waits for the list's row named so and taps it. */
    private void pick(int listId, String name) throws Exception {
        ListView list = (ListView) act.findViewById(listId);
        // Checks the list every 500 ms, up to 60 times. Each item's visible name is chosen by its
        // type, and the first name that starts with the text is clicked, so "Harbor" picks "Harbor
        // Street". Items of other types give "" and are never picked for a non-empty name.
        for (int t = 0; t < 60; t++, host.run(500))
            for (int i = 0; i < list.getCount(); i++) {
                Object o = list.getItemAtPosition(i);
                String s = o instanceof PsgrAddr ? ((PsgrAddr) o).getDisplayName()
                        : o instanceof PsgrAddrHouse ? ((PsgrAddrHouse) o).getHouse()
                        : o instanceof EstCountry ? ((EstCountry) o).getCountryName()
                        : o instanceof EstCity ? ((EstCity) o).getCityName()
                        : o instanceof PassengerProfile ? ((PassengerProfile) o).getTaxiName()
                        : o instanceof PhoneContact ? ((PhoneContact) o).getName() : "";
                if (s.startsWith(name)) {
                    list.performItemClick(null, i, list.getItemIdAtPosition(i));
                    host.run(300);
                    return;
                }
            }
        fail("no " + name);
    }

    private View stopRow(int i) {
        // Stop rows are the children of the addresses area, in order, so row i is child i.
        return ((ViewGroup) act.findViewById(R.id.fr_create_order_to_addresses_area)).getChildAt(i);
    }

    private String stopText(int i) {
        return ((TextView) stopRow(i).findViewById(R.id.ad_to_address_row_main_text)).getText().toString();
    }

    private static JSONObject control() throws Exception {
        try (InputStream in = new URL("http://127.0.0.1:" + Host.PORT + "/control/state").openStream()) {
            // Reads the whole body and parses it as one JSON object; tests read its "orders"
            // array.
            return new JSONObject(new String(in.readAllBytes(), "UTF-8"));
        }
    }
}
