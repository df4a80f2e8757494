/*
 * Drives requests built by NetworkIntents through App.instance.startService and checks each
 * outcome two ways: the BroadcastEvent that reaches the Probe screen, and the data left in the
 * DataStore or reported by the local server's /control endpoints. Every test first calls start or
 * startWithOrder, which activates a device, waits for the order screen and swaps in the probe.
 * send then clears the probe's list, fires the intent and advances the Host in 100 ms steps until
 * an event of the requested type arrives. waitFor and control poll for connection, notification,
 * service and wake-lock changes that come with no event.
 */
package est.taxi.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.location.Location;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import est.taxi.android.models.BroadcastEvent;
import est.taxi.android.network.NetworkIntents;
import est.taxi.android.network.SocketNetworkService;
import est.taxi.android.network.socket_requests.PsgrOrder;
import est.taxi.android.network.socket_requests.PsgrTakeOrder;
import est.taxi.android.store.DataStore;
import est.taxi.android.ui.screens.BaseFragment;
import est.taxi.android.ui.screens.CreateOrderFragment;

import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNotificationManager;


/** Requests from NetworkIntents through the services to the stand-in, back as events and stored data. */
@RunWith(RobolectricTestRunner.class)
public class NetworkJobsTest {

    /** A screen that keeps the events Act hands it. */
    static class Probe extends BaseFragment {
        /**
         * Filled by handleEvent as host.run lets the app's work proceed; send clears it before
         * each request, so an event left over from an earlier request cannot match.
         */
        final List<BroadcastEvent> events = new ArrayList<>();

        @Override
        public View createView(LayoutInflater inflater, ViewGroup group, Bundle bundle) {
            // A plain View with no layout inflated, since the probe is only there to be the
            // current fragment.
            return new View(inflater.getContext());
        }

        @Override
        public void handleEvent(BroadcastEvent event) {
            events.add(event);
        }
    }

    /**
     * Every wait in this class goes through host.run or host.runUntil, so the tests never sleep on
     * the real clock.
     */
    private final Host host = new Host();
    private Act act;
    private Probe probe;

    /**
     * JUnit applies a class rule once around the whole class, so whatever Host.SERVER sets up is
     * shared by every test here.
     */
    @ClassRule
    public static final TestRule SERVER = Host.SERVER;

    /** Signs in as the activated device, waits for the order screen, then shows the probe screen. */
    private DataStore start() throws Exception {
        Host.activate(501, 10, 110);
        act = Robolectric.buildActivity(Act.class).setup().get();
        // Waits up to 60000 ms for CreateOrderFragment before replacing it, so that screen cannot
        // arrive later and displace the probe.
        host.runUntil(60000, () -> act.fragment instanceof CreateOrderFragment);
        probe = new Probe();
        act.switchFragment(probe);
        // Gives the fragment switch 200 ms to complete before any request is sent.
        host.run(200);
        return App.instance.appSettings;
    }

    /** Sends the request and waits for the event of that type. */
    private BroadcastEvent send(android.content.Intent intent, int type) throws Exception {
        probe.events.clear();
        App.instance.startService(intent);
        // At most 300 steps of 100 ms, about 30 s. Events of other types are skipped and the first
        // of the requested type wins: send(..., 24) returns a type-24 event even if others came
        // before it.
        for (int i = 0; i < 300; i++) {
            host.run(100);
            for (BroadcastEvent e : probe.events)
                if (e.type == type)
                    return e;
        }
        throw new AssertionError("no event " + type);
    }

    interface Check {
        boolean ok() throws Exception;
    }

    private void waitFor(Check check) throws Exception {
        // Checks before each 200 ms step, up to 300 steps (about 60 s), then asserts once more, so
        // a timeout fails instead of passing silently.
        for (int i = 0; i < 300 && !check.ok(); i++)
            host.run(200);
        assertTrue(check.ok());
    }

    private static String control(String path) throws Exception {
        try (Scanner s = new Scanner(new URL("http://127.0.0.1:" + Host.PORT + path).openStream(), "UTF-8")) {
            // The \A delimiter makes next() return the whole response body as one token;
            // try-with-resources closes the stream.
            return s.useDelimiter("\\A").next();
        }
    }

    private static Location at(double la, double lo) {
        // The provider string is only a label; only latitude and longitude are set.
        Location l = new Location("test");
        l.setLatitude(la);
        l.setLongitude(lo);
        return l;
    }

    @Test
    public void socketRequestsAnswerAndStoreOrPassTheRefusal() throws Exception {
        DataStore store = start();
        BroadcastEvent found = send(NetworkIntents.createFindAddressIntent(act, "harbor", 0), 24);
        assertTrue(found.success);
        assertEquals("harbor", store.getAddrContainer().getPattern());
        assertEquals("Harbor Street", store.getAddrContainer().getAddresses().get(0).getName());

        PsgrOrder none = new PsgrOrder();
        none.load("{\"id\":999,\"tt\":0}");
        // An order id of 999 that the server does not hold; the refusal must come back with
        // success false and the server's message unchanged.
        BroadcastEvent refused = send(NetworkIntents.createCancelOrderIntent(act, none), 21);
        assertTrue(!refused.success);
        assertEquals("no such order 999", refused.message);
    }

    @Test
    public void httpRequestsAnswerAndStoreOrPassTheRefusal() throws Exception {
        DataStore store = start();
        assertTrue(send(NetworkIntents.createCountryListIntent(act), 9).success);
        assertEquals("Northland", store.takeCountryList().getCountries().get(0).getCountryName());

        ArrayList<Location> points = new ArrayList<>();
        points.add(at(55.751, 37.615));
        points.add(at(55.76, 37.6));
        assertTrue(send(NetworkIntents.createGetRouteIntent(act, points), 13).success);
        assertTrue(store.getOrderRoute().getLocations().size() > 2);

        // The code NOPE is refused, and the message must arrive as the server gave it.
        BroadcastEvent refused = send(NetworkIntents.createActivateCertificateIntent(act, "+100", "NOPE", 501), 6);
        assertTrue(!refused.success);
        assertEquals("no such certificate", refused.message);
    }

    @Test
    public void loginAnswersTheRequestsStillPending() throws Exception {
        start();
        // Started without waiting for its answer; the following send clears the probe and only
        // passes if this search's type-24 event still arrives after the login.
        App.instance.startService(NetworkIntents.createFindAddressIntent(act, "harbor", 0));
        send(NetworkIntents.createLoginIntent(act), 24); // the search pending when the login comes still hears back
    }

    /** Places an order from Harbor Street 1, which puts the service in the foreground. */
    private DataStore startWithOrder() throws Exception {
        DataStore store = start();
        send(NetworkIntents.createFindAddressIntent(act, "harbor 1", 0), 24);
        PsgrTakeOrder order = store.getTakeOrder();
        // The first address found for "harbor 1" becomes the pickup; setFromAddress and then
        // fillJson run before the take-order request is sent.
        order.setFromAddress(store.getAddrContainer().getAddresses().get(0), true);
        order.fillJson();
        assertTrue(send(NetworkIntents.createTakeOrderIntent(act, order), 31).success);
        return store;
    }

    @Test
    public void serviceReconnectsAndStaysInTheForegroundWhileAnOrderIsOpen() throws Exception {
        DataStore store = startWithOrder();
        ShadowNotificationManager notes = shadowOf((NotificationManager) act.getSystemService(Context.NOTIFICATION_SERVICE));
        waitFor(() -> notes.getNotification(1) != null);
        // FLAG_FOREGROUND_SERVICE on notification 1 shows the service runs in the foreground, not
        // just that a notification was posted.
        assertTrue((notes.getNotification(1).flags & Notification.FLAG_FOREGROUND_SERVICE) != 0);
        assertTrue(host.isRunning(SocketNetworkService.class));

        // The server reports one dropped connection; the next wait passes once a device is listed
        // as connected again, so the service reconnected by itself.
        assertTrue(control("/control/drop").contains("\"dropped\":1"));
        waitFor(() -> control("/control/state").contains("\"connected\":[\""));

        // Sets the first stored order's status to 5 through the control endpoint; the
        // notification, the connection and the service are then expected to go, checked in that
        // order.
        control("/control/order?id=" + store.getOrders().get(0).getId() + "&status=5");
        waitFor(() -> notes.getNotification(1) == null);
        waitFor(() -> control("/control/state").contains("\"connected\":[]"));
        waitFor(() -> !host.isRunning(SocketNetworkService.class));
    }

    @Test
    public void destroyedServiceLetsGoOfTheConnectionAndTheWakeLock() throws Exception {
        startWithOrder();
        // The static wakeLock may be null before the service takes it, so the null check comes
        // before isHeld.
        waitFor(() -> SocketNetworkService.wakeLock != null && SocketNetworkService.wakeLock.isHeld());
        App.instance.stopService(new android.content.Intent(App.instance, SocketNetworkService.class));
        host.run(200);
        assertTrue(!host.isRunning(SocketNetworkService.class));
        assertTrue(!SocketNetworkService.wakeLock.isHeld());
        String device = App.instance.preferences.getDeviceId();
        // Parses the state and looks for this device's id in the connected array, so another
        // client still connected does not fail the check.
        waitFor(() -> !new org.json.JSONObject(control("/control/state")).getJSONArray("connected").toString().contains(device));
    }
}
