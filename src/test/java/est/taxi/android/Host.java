/*
 * Gives Robolectric tests the parts of an Android host they must drive themselves. A local HTTP
 * and socket server on PORT and PORT + 1 is started and stopped by the SERVER class rule, and
 * activate registers the device with it and stores a matching profile. runUntil moves the main
 * looper's clock in 100 ms steps. After each step runServices starts the services the app asked
 * for, since Robolectric only records those requests, and destroys the ones stopped through
 * stopService or stopSelf. It then sleeps briefly in real time for the background threads. Service
 * state lives per Host instance, so each test gets its own.
 */
package est.taxi.android;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Service;
import android.content.Intent;

import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import est.taxi.android.json.PassengerProfile;

import org.junit.rules.ExternalResource;
import org.junit.rules.TestRule;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowService;

import standin.StandInServer;

/**
 * The Android host's part that Robolectric leaves to its caller: the stand-in server on this
 * machine, the services the app starts and stops, and time passing on the main looper.
 */
public final class Host {

    /**
     * Live services by class name; a name is present from its first start until it is stopped,
     * which is what isRunning reads.
     */
    private final Map<String, ServiceController<? extends Service>> services = new HashMap<>();
    /**
     * The start id handed to each service's latest onStartCommand, compared with the id the
     * service passes to stopSelf.
     */
    private final Map<String, Integer> lastStart = new HashMap<>();
    /**
     * Counts starts across all services of this Host, so ids are never reused and the first start
     * gets 1.
     */
    private int startId;

    /** HTTP on the port standin.port names (8200 by default), the socket on the next one. */
    public static final int PORT = Integer.getInteger("standin.port", 8200);

    /** The stand-in for a test class: {@code @ClassRule public static final TestRule SERVER = Host.SERVER;} */
    public static final TestRule SERVER = new ExternalResource() {
        // Runs once before the first test of the class that declares the rule.
        @Override
        protected void before() throws Exception {
            startServer();
        }

        // Runs once after the last test of the class, so the server's state lasts across that
        // class's tests.
        @Override
        protected void after() {
            StandInServer.stop();
        }
    };

    public static void startServer() throws Exception {
        System.setProperty("est.server.host", "127.0.0.1:" + PORT);
        // HTTP listens on PORT and the socket on PORT + 1, both answering from the given JSON
        // data.
        StandInServer.start(PORT, PORT + 1, "stubs/server/data.json");
    }

    /** Stores an activated profile for the taxi, as registration leaves it, and the stand-in keeps the taxi as the device's pick. */
    public static void activate(long taxiId, long cityId, long settlementId) throws Exception {
        // Tells the server the device's pick of city and taxi; the stream is opened and closed
        // only to send the request, and the body is ignored. The device id must already be stored,
        // since it is read from the preferences here.
        new URL("http://127.0.0.1:" + PORT + "/control/default?device=" + App.instance.preferences.getDeviceId()
                + "&city=" + cityId + "&taxi=" + taxiId).openStream().close();
        // The profile's one host points at the socket port, PORT + 1, which is 8201 with the
        // default port; main-city-id repeats the city id.
        App.instance.preferences.setDeviceProfile(new PassengerProfile("{\"taxi-id\":" + taxiId
                + ",\"city-id\":" + cityId + ",\"settlement-id\":" + settlementId + ",\"main-city-id\":" + cityId
                + ",\"profile-type\":2,\"hosts\":[{\"ip\":\"127.0.0.1\",\"port-tcp\":" + (PORT + 1) + "}]}"));
        // Without this flag the stored profile does not count as activated.
        App.instance.preferences.setDeviceProfileActivated(true);
    }

    /** Whether the service was started and is not stopped yet. */
    public boolean isRunning(Class<? extends Service> service) {
        return services.containsKey(service.getName());
    }

    /** Lets the app run for the given time of its clock, running the services it starts. */
    public void run(long millis) throws Exception {
        // A condition that never holds makes the loop run out its full time.
        runUntil(millis, () -> false);
    }

    /**
     * Lets the app run until the condition holds or the given time of its clock has passed; each
     * 100 ms of it gives the background threads (HTTP, socket) some real time too.
     */
    public boolean runUntil(long millis, BooleanSupplier done) throws Exception {
        // Time moves in whole 100 ms steps, so a time that is not a multiple rounds up: 250 gives
        // three steps and 300 ms, while 0 gives no step and only checks the condition.
        for (long t = 0; t < millis; t += 100) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            // Services asked for during this step start before the condition is checked, so a
            // screen that a service's reply opens can already count.
            runServices();
            if (done.getAsBoolean()) {
                return true;
            }
            // Real time for the HTTP and socket threads; it comes after the check, so a met
            // condition returns without this wait.
            Thread.sleep(25);
        }
        // One last check once all the time has passed, so a condition met by the last step still
        // returns true.
        return done.getAsBoolean();
    }

    @SuppressWarnings("unchecked")
    private void runServices() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent;
        // Drains every start request recorded so far. The first start of a class builds and
        // creates the service, and later ones reuse it, so one instance takes all its starts as on
        // a device.
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            String name = intent.getComponent().getClassName();
            ServiceController<? extends Service> service = services.get(name);
            if (service == null) {
                service = Robolectric.buildService((Class<? extends Service>) Class.forName(name), intent).create();
                services.put(name, service);
            }
            // Each start gets a fresh id, which is recorded for the stopSelf check below.
            service.withIntent(intent).startCommand(0, ++startId);
            lastStart.put(name, startId);
        }
        // Requests made through stopService destroy the service at once.
        while ((intent = shadowOf(app).getNextStoppedService()) != null) {
            stop(intent.getComponent().getClassName());
        }
        // Iterates over a copy of the names because stop removes entries from the map inside the
        // loop.
        for (String name : services.keySet().toArray(new String[0])) {
            // As on a device, stopSelf(id) stops the service only when id is its last start.
            ShadowService service = shadowOf(services.get(name).get());
            // For example, after starts 3 and 5, stopSelf(3) leaves the service running and
            // stopSelf(5) stops it.
            if (service.isStoppedBySelf()
                    && (service.getStopSelfId() == 0 || service.getStopSelfId() == lastStart.get(name))) {
                stop(name);
            }
        }
    }

    private void stop(String name) {
        // A name that is not held, because it was never started or was already stopped, is
        // ignored.
        ServiceController<? extends Service> service = services.remove(name);
        if (service != null) {
            service.destroy();
        }
    }
}
