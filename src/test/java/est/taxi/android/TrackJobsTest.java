package est.taxi.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.os.Message;
import android.os.Vibrator;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import est.taxi.android.json.PsgrAddr;
import est.taxi.android.network.NetworkIntents;
import est.taxi.android.network.socket_requests.PsgrOrder;
import est.taxi.android.network.socket_requests.PsgrTakeOrder;
import est.taxi.android.ui.screens.CarIsGoingFragment;
import est.taxi.android.ui.screens.CarIsHereFragment;
import est.taxi.android.ui.screens.CarIsWaitingFragment;
import est.taxi.android.ui.screens.ContinueWaitForCarFragment;
import est.taxi.android.ui.screens.CreateOrderFragment;
import est.taxi.android.ui.screens.CurrentOrdersFragment;
import est.taxi.android.ui.screens.DummyOrderStatusFragment;
import est.taxi.android.ui.screens.NearestCarsListFragment;
import est.taxi.android.ui.screens.OrderDetailFragment;
import est.taxi.android.ui.screens.OrderStatusFragment;
import est.taxi.android.ui.screens.ResetForSaleFragment;

import java.io.InputStream;
import java.net.URL;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowVibrator;
import org.robolectric.util.ReflectionHelpers;

import star.taxi.android.R;

@RunWith(RobolectricTestRunner.class)
public class TrackJobsTest {

    private final Host host = new Host();
    private Act act;

    @ClassRule
    public static final TestRule SERVER = Host.SERVER;

    @Test
    public void statusScreenFollowsTheOrder() throws Exception {
        long id = placeOrder();
        ListView cars = (ListView) act.findViewById(R.id.fr_child_nearest_cars_list);
        // The nearest-cars list fills only once the app has asked the server; 25 s of app clock
        // covers one 20 s repeat after the first ask.
        assertTrue(host.runUntil(25000, () -> cars.getAdapter().getCount() > 0)); // asked again every 20 s
        // Each status change is made on the server; the app must pick it up and switch screens
        // within await's 20 s.
        move(id, 2);
        await(CarIsGoingFragment.class);
        assertEquals("Vela Sedan white", text(R.id.ad_car_row_car_name));
        move(id, 3);
        await(CarIsHereFragment.class);
        // The same shadow is checked again after the tap below, where the vibration must have
        // stopped.
        ShadowVibrator vibrator = shadowOf((Vibrator) act.getSystemService(Act.VIBRATOR_SERVICE));
        assertTrue(vibrator.isVibrating());
        act.findViewById(R.id.fr_child_car_is_here_comming_button).performClick();
        host.run(3000);
        await(CarIsWaitingFragment.class);
        // The tap is checked on the server side: the order's status there is now 7.
        assertEquals(7, order(id).getInt("s"));
        assertFalse(vibrator.isVibrating());
        move(id, 15);
        await(ResetForSaleFragment.class);
        act.findViewById(R.id.fr_child_reset_for_sale_reset).performClick();
        host.run(3000);
        // Resetting puts the order back to status 1 on the server, checked before the next screen
        // is awaited.
        assertEquals(1, order(id).getInt("s"));
        await(ContinueWaitForCarFragment.class);
        // Choosing to wait on must move the order's due time tt later on the server; only the
        // increase is checked, not its size.
        long due = order(id).getLong("tt");
        act.findViewById(R.id.fr_continue_wait_for_car_wait).performClick();
        host.run(3000);
        assertTrue(order(id).getLong("tt") > due);
        await(NearestCarsListFragment.class);
        assertEquals(1, pending(act.ordersPollRunnable)); // each order update polls at once, yet one poll stays due
    }

    @Test
    public void cancelAfterConfirming() throws Exception {
        long id = placeOrder();
        View plate = act.findViewById(R.id.in_cost_plate_cost_area); // the order's price: the boarding fee
        assertEquals("99 \u00a4", ((TextView) plate.findViewById(R.id.in_cost_plate_cost_value)).getText().toString());
        // Cancelling asks first; the latest dialog's positive button confirms, after which the
        // order is gone from the server's list.
        act.findViewById(R.id.fr_parent_order_status_cancel_order).performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        host.run(3000);
        assertNull(order(id));
        await(CreateOrderFragment.class);
    }

    @Test
    public void currentOrdersOpenTheOrder() throws Exception {
        long id = placeOrder();
        // Menu entries are found by item id: 3 here and 12 in the history test are the ids whose
        // entries lead to the screens awaited after them.
        menu(3);
        await(CurrentOrdersFragment.class);
        ListView list = (ListView) act.findViewById(R.id.fr_current_orders_list_view);
        assertEquals("Harbor Street 1", ((TextView) list.getChildAt(0).findViewById(R.id.ad_order_row_address_from)).getText().toString());
        list.performItemClick(null, 0, 0);
        await(NearestCarsListFragment.class);
        assertEquals(id, ((OrderStatusFragment) act.fragment).getOrder().getId());
        act.findViewById(R.id.ivBackButton).performClick();
        await(CurrentOrdersFragment.class);
    }

    @Test
    public void historyListsFinishedOrdersAndShowsTheReceipt() throws Exception {
        long cancelled = placeOrder();
        // Status 5 ends the first order as cancelled; a second order is then placed and moved to
        // status 100, so history holds one of each.
        move(cancelled, 5);
        act.startService(NetworkIntents.createTakeOrderIntent(act, takeOrder()));
        await(NearestCarsListFragment.class);
        move(((OrderStatusFragment) act.fragment).getOrder().getId(), 100);
        System.setProperty("est.server.host", "127.0.0.1:1"); // no server there: the first page fails
        menu(12);
        host.run(2000);
        ListView list = (ListView) act.findViewById(R.id.lvOrderList);
        // The failed first page must show the error row, with its retry button, as the list's
        // first child.
        assertEquals(View.VISIBLE, list.getChildAt(0).findViewById(R.id.llError).getVisibility());
        System.setProperty("est.server.host", "127.0.0.1:" + Host.PORT);
        list.getChildAt(0).findViewById(R.id.tvErrorButton).performClick();
        host.run(3000);
        // the finished order only (the cancelled one is left out), and no loading row once a page comes back empty
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("Harbor Street 1", ((TextView) list.getChildAt(0).findViewById(R.id.tvFrom)).getText().toString());
        list.performItemClick(list.getChildAt(0), 0, 0);
        await(OrderDetailFragment.class);
        assertEquals("Mill Road 2", text(R.id.tvTo));
        // a short ride within the prepaid distance and time: the boarding fee alone
        assertEquals(1, ((ViewGroup) act.findViewById(R.id.llDetailItems)).getChildCount());
        // With one item line the total equals the boarding fee, the same 99 that the status
        // screen's price plate showed.
        assertEquals("99", text(R.id.tvItogo));
        JSONArray history = control("/control/state").getJSONArray("history");
        assertEquals(99, history.getJSONObject(history.length() - 1).getDouble("PAY_SUM"), 0); // what was charged
    }

    @Test
    public void statusPicksTheScreen() throws Exception {
        long now = System.currentTimeMillis();
        // Each row is status, due time tt and expected screen. Status 1 with tt a minute ahead and
        // status 12 with tt already past lead to different screens, 4 and 8 share one, and status
        // 99 gets DummyOrderStatusFragment.
        Object[][] cases = {{1, now + 60000, NearestCarsListFragment.class}, {12, now - 1, ContinueWaitForCarFragment.class},
                {4, now, CarIsGoingFragment.class}, {8, now, CarIsGoingFragment.class}, {3, now, CarIsHereFragment.class},
                {7, now, CarIsWaitingFragment.class}, {15, now, ResetForSaleFragment.class}, {99, now, DummyOrderStatusFragment.class}};
        for (Object[] c : cases) {
            PsgrOrder order = new PsgrOrder();
            order.load("{\"id\":1,\"s\":" + c[0] + ",\"tt\":" + c[1] + ",\"af\":{\"t\":\"A\",\"la\":55.7,\"lo\":37.6}}");
            // The message is the status, so a failing row names itself; only create's choice is
            // checked, and no app runs.
            assertEquals(String.valueOf(c[0]), c[2], OrderStatusFragment.create(order).getClass());
        }
    }

    /** Starts the app and takes an order the way the order screen sends it; returns its id. */
    private long placeOrder() throws Exception {
        Host.activate(501, 10, 110);
        // setup() takes the activity through create, start and resume, so its start-up is under
        // way before await advances the clock.
        act = Robolectric.buildActivity(Act.class).setup().get();
        await(CreateOrderFragment.class);
        act.startService(NetworkIntents.createTakeOrderIntent(act, takeOrder()));
        await(NearestCarsListFragment.class);
        return ((OrderStatusFragment) act.fragment).getOrder().getId();
    }

    /** An order from Harbor Street 1 to Mill Road 2, filled as the order screen fills it. */
    private static PsgrTakeOrder takeOrder() {
        PsgrTakeOrder order = new PsgrTakeOrder();
        order.setFromAddress(new PsgrAddr("{\"t\":5,\"id\":1001,\"street\":\"Harbor Street\",\"house\":\"1\","
                + "\"lat\":55.751,\"long\":37.615}"), false);
        order.setStop(new PsgrAddr("{\"t\":5,\"id\":2002,\"street\":\"Mill Road\",\"house\":\"2\","
                + "\"lat\":55.744,\"long\":37.63}"), 0);
        order.fillJson();
        return order;
    }

    /** Taps the side menu's entry for the action. */
    private void menu(int action) throws Exception {
        ListView menu = (ListView) act.findViewById(R.id.frMenuList);
        // Every entry with the matching id is clicked; with none, nothing happens here and the
        // caller's next check fails instead.
        for (int i = 0; i < menu.getAdapter().getCount(); i++)
            if (menu.getAdapter().getItemId(i) == action)
                menu.performItemClick(null, i, action);
        // One second of app clock lets the app act on the click before the caller looks.
        host.run(1000);
    }

    private String text(int id) {
        return ((TextView) act.findViewById(id)).getText().toString();
    }

    /** Lets the app run until the screen shows (at most 20 s of its clock). */
    private void await(Class<?> screen) throws Exception {
        // The message is the fragment showing, so a timeout names the screen the app stayed on.
        assertTrue(String.valueOf(act.fragment), host.runUntil(20000, () -> screen.isInstance(act.fragment)));
    }

    /** How many runs of the task wait in the main looper's queue. */
    private static int pending(Runnable task) {
        int n = 0;
        // Walks the main looper's queued messages through MessageQueue's private mMessages and
        // next fields, counting only those whose callback is this very Runnable instance.
        for (Message m = ReflectionHelpers.getField(Looper.getMainLooper().getQueue(), "mMessages"); m != null; m = ReflectionHelpers.getField(m, "next"))
            if (m.getCallback() == task)
                n++;
        return n;
    }

    private void move(long id, int status) throws Exception {
        // The control answer is ignored; three seconds of app clock let the app learn of the
        // change.
        control("/control/order?id=" + id + "&status=" + status);
        host.run(3000);
    }

    /** The order as the stand-in holds it, null once it is closed. */
    private static JSONObject order(long id) throws Exception {
        // Linear search by id over the server's open orders; an absent id gives null.
        JSONArray orders = control("/control/state").getJSONArray("orders");
        for (int i = 0; i < orders.length(); i++)
            if (orders.getJSONObject(i).getLong("id") == id)
                return orders.getJSONObject(i);
        return null;
    }

    private static JSONObject control(String path) throws Exception {
        try (InputStream in = new URL("http://127.0.0.1:" + Host.PORT + path).openStream()) {
            return new JSONObject(new String(in.readAllBytes(), "UTF-8"));
        }
    }
}
