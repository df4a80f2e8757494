/*
 * STAND-IN for the taxi servers the app talks to, for tests and tries on this machine only. It is
 * not the real dispatch server (that one commands the drivers' devices and is not rebuilt here):
 * it answers from what the app sent it and from the small data file it ships
 * (stubs/server/data.json: countries, cities, taxi services with service levels, rates and referral
 * terms, streets
 * with houses, places, cars, certificates). Everything listens on 127.0.0.1 only.
 *
 * HTTP, port 8200 (the app's est.server.host=127.0.0.1 turns every base URL into 127.0.0.1:8200):
 *   local API  /est-taxi/get-taxis|get-est-country|get-est-city|create-invite|activate-invite|
 *              find-address-by-gps|activate_certificate|get-referrals/..., /get_route,
 *              /mobile/passangers/get-user-history/1.0/
 *   site       /taxi/list/city/<id>, /maps/geocoder/, /drivers/stat/<id>/, /maps/city/<id>,
 *              /drivers/info/<number>, /feedback/
 *   crashes    /dev/stacktrace/upload.php
 *   tiles      any other GET .../<z>/<x>/<y>.png|.jpg or .../tile/<z>/<y>/<x>: a plain generated 256x256 PNG
 *   control    GET /control/order?id=N&status=S  moves an order to status S and pushes it
 *              GET /control/code?phone=P         the last activation code sent to phone P
 *              GET /control/state                orders, history, invites, feedback, crash reports,
 *                                                devices connected and with an account, default
 *                                                taxis ("device uid/city id": taxi id)
 *              GET /control/default?device=D&city=C&taxi=T  the service device D picked in city C
 *              GET /control/drop                 closes the app connections (the server stays up)
 * TCP, port 8201 (or a free one): the socket protocol of est.connection.data, one JSON object a
 * frame (type 10 request/push, 20 answer, 100/101 ping); each request is answered with
 * "cmd-result" {cmd-name, _CID_, ok, err}; orders are pushed as psgr-order / psgr-order-del.
 *
 * In-process: StandInServer.start() or start(httpPort, tcpPort, dataFile), StandInServer.stop().
 * Program:    java -cp <classes>:<android-all jar> standin.StandInServer [httpPort [tcpPort [dataFile]]]
 * JSON comes from org.json in the android-all jar, which is plain Java and works outside Robolectric.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import est.connection.data.Packet;
import est.connection.data.PacketHeader;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.TimeZone;
import java.util.concurrent.Executors;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

/**
 * One instance runs at a time. HTTP exchanges are handled on a cached thread pool and each socket
 * connection on its own thread. Every handler that reads or changes the maps below enters through
 * a method synchronized on the instance (request, answer, setStatus), so a socket command and an
 * HTTP call change them one at a time, and their pushes go out in the order of the changes.
 */
public final class StandInServer {

    /**
     * The instance start made last; stop closes it and sets this back to null, and both are
     * synchronized on the class so two starts cannot race for the ports.
     */
    private static StandInServer running;

    /**
     * The whole data file, parsed once; nothing writes to it afterwards, and list() and find()
     * read it afresh on every call.
     */
    private final JSONObject data;
    private final HttpServer http;
    private final ServerSocket tcp;
    private final List<Conn> conns = new ArrayList<>();
    /**
     * Used only to draw activation codes.
     */
    private final Random random = new Random();

    // state, all guarded by this
    private final Map<String, Conn> sessions = new HashMap<>();        // device uid -> connection
    /**
     * Written by every login and read by every later command; a login without ids falls back to
     * the device's entry here.
     */
    private final Map<String, long[]> logins = new HashMap<>();        // device uid -> {taxi id, city id}
    private final Map<String, Long> defaults = new HashMap<>();        // device uid/city id -> taxi id
    private final Map<String, Long> accounts = new HashMap<>();        // device uid -> account id
    private final Map<String, String> phones = new HashMap<>();        // device uid -> activated phone
    private final Map<String, String> codes = new HashMap<>();         // phone -> last activation code
    private final Map<String, Double> balances = new HashMap<>();      // phone -> balance
    private final Map<Long, JSONObject> orders = new LinkedHashMap<>(); // open orders by id
    private final Map<Long, JSONObject> orderInfo = new HashMap<>();   // order id -> what was sent, owner, car
    private final Map<Long, JSONObject> costs = new HashMap<>();       // calc-cost id -> result
    private final Map<Integer, double[]> carPos = new HashMap<>();     // car id -> {lat, lon}
    private final Set<Integer> busyCars = new HashSet<>();
    private final Set<String> usedCerts = new HashSet<>();
    private final JSONArray history = new JSONArray();
    private final JSONArray invites = new JSONArray();
    private final JSONArray feedback = new JSONArray();
    private final JSONArray crashes = new JSONArray();
    /**
     * One counter for cost quotes and orders alike, so their ids never collide: a quote that takes
     * 1 is followed by an order with id 2.
     */
    private long nextId = 1;

    private StandInServer(int httpPort, int tcpPort, String dataFile) throws IOException, JSONException {
        data = new JSONObject(new String(Files.readAllBytes(Paths.get(dataFile)), StandardCharsets.UTF_8));
        // Cars start at the positions the data file gives; carPos then follows them as orders
        // reach the pickup or are completed.
        for (JSONObject car : list("cars"))
            carPos.put(car.getInt("id_car"), new double[] {car.getDouble("la"), car.getDouble("lo")});
        InetAddress local = InetAddress.getByName("127.0.0.1");
        tcp = new ServerSocket(tcpPort, 50, local);
        http = HttpServer.create(new InetSocketAddress(local, httpPort), 50);
        // Every path goes to serve, which tells tiles from the rest.
        http.createContext("/", this::serve);
        http.setExecutor(Executors.newCachedThreadPool());
        http.start();
        Thread acceptor = new Thread(this::acceptLoop, "standin-tcp");
        // A daemon thread, so the acceptor alone never keeps the JVM running.
        acceptor.setDaemon(true);
        acceptor.start();
    }

    public static StandInServer start() throws IOException, JSONException {
        // The data file can be chosen with the system property standin.data; otherwise the path is
        // relative to the working directory.
        return start(8200, 8201, System.getProperty("standin.data", "stubs/server/data.json"));
    }

    public static synchronized StandInServer start(int httpPort, int tcpPort, String dataFile)
            throws IOException, JSONException {
        // Closing any earlier instance first frees its ports, so tests can restart the server
        // within one process.
        stop();
        running = new StandInServer(httpPort, tcpPort, dataFile);
        return running;
    }

    public static synchronized void stop() {
        if (running == null)
            return;
        // The argument 0 stops the HTTP server without waiting for exchanges still in progress.
        running.http.stop(0);
        // Closing the server socket makes accept throw, which ends acceptLoop.
        try { running.tcp.close(); } catch (IOException ignore) { }
        List<Conn> open;
        synchronized (running.conns) {
            // A copy is taken because each Conn.close removes itself from conns; closing while
            // iterating the live list would throw ConcurrentModificationException.
            open = new ArrayList<>(running.conns);
        }
        for (Conn c : open)
            c.close();
        running = null;
    }

    public int getTcpPort() {
        // The bound port, which differs from the one asked for when that was 0.
        return tcp.getLocalPort();
    }

    public static void main(String[] args) throws Exception {
        // Arguments are optional and positional: HTTP port, TCP port, data file; a non-numeric
        // port throws NumberFormatException before anything is bound.
        StandInServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8200,
                args.length > 1 ? Integer.parseInt(args[1]) : 8201,
                args.length > 2 ? args[2] : "stubs/server/data.json");
        System.out.println("stand-in server: http://127.0.0.1:" + s.http.getAddress().getPort()
                + ", tcp 127.0.0.1:" + s.getTcpPort());
    }

    // ---------------------------------------------------------------- data helpers

    private List<JSONObject> list(String key) {
        // A key missing from the data file gives an empty list rather than an error.
        return objects(data.optJSONArray(key));
    }

    private static List<JSONObject> objects(JSONArray a) {
        List<JSONObject> out = new ArrayList<>();
        for (int i = 0; a != null && i < a.length(); i++)
            out.add(a.optJSONObject(i));
        return out;
    }

    /**
     * Returns the first object in file order whose field equals value; Long.MIN_VALUE as the
     * default means an object lacking the field never matches a real id.
     */
    private JSONObject find(String key, String field, long value) {
        for (JSONObject o : list(key))
            if (o.optLong(field, Long.MIN_VALUE) == value)
                return o;
        return null;
    }

    private JSONObject city(long id) {
        // Any of the three ids names a city; city-id is tried first, so it wins when one city's
        // settlement-id equals another city's city-id.
        JSONObject c = find("cities", "city-id", id);
        if (c == null) c = find("cities", "settlement-id", id);
        return c != null ? c : find("cities", "city-www-id", id);
    }

    private static boolean serves(JSONObject taxi, long cityId) {
        // True when cityId is one of the service's city-ids; a service without that array serves
        // no city.
        JSONArray ids = taxi.optJSONArray("city-ids");
        for (int i = 0; ids != null && i < ids.length(); i++)
            if (ids.optLong(i) == cityId)
                return true;
        return false;
    }

    private List<JSONObject> taxisOf(long cityId) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject t : list("taxis"))
            if (serves(t, cityId))
                out.add(t);
        return out;
    }

    /** Metres between two points. */
    private static double metres(double la1, double lo1, double la2, double lo2) {
        // Haversine distance on a sphere of radius 6371 km: two points 0.01 degree of latitude
        // apart give about 1112 m.
        double p1 = Math.toRadians(la1), p2 = Math.toRadians(la2);
        double a = Math.pow(Math.sin((p2 - p1) / 2), 2)
                + Math.cos(p1) * Math.cos(p2) * Math.pow(Math.sin(Math.toRadians(lo2 - lo1) / 2), 2);
        return 2 * 6371000 * Math.asin(Math.sqrt(a));
    }

    /**
     * Keys and values alternate, so an odd count throws ArrayIndexOutOfBoundsException; with
     * Android's org.json a null value leaves the key out, which is how absent car fields and a
     * missing _CID_ drop out of the output.
     */
    private static JSONObject obj(Object... kv) throws JSONException {
        JSONObject o = new JSONObject();
        for (int i = 0; i < kv.length; i += 2)
            o.put((String) kv[i], kv[i + 1]);
        return o;
    }

    // ---------------------------------------------------------------- TCP

    private void acceptLoop() {
        while (!tcp.isClosed()) {
            try {
                // Each connection is registered before its thread starts, so stop and
                // /control/drop can close it even before it reads a frame.
                Conn c = new Conn(tcp.accept());
                synchronized (conns) { conns.add(c); }
                c.start();
            } catch (IOException e) {
                // accept throws once stop closes the server socket; returning ends the loop
                // quietly.
                return;
            }
        }
    }

    /** One app connection: reads frames, answers requests and pings, takes pushes. */
    private final class Conn extends Thread {
        final Socket socket;
        /**
         * Set by psgr-login and null until then; command refuses every other command while it is
         * null, and close uses it to drop the session.
         */
        String device;

        Conn(Socket s) {
            socket = s;
            // A daemon thread, so an open app connection does not keep the JVM running.
            setDaemon(true);
        }

        @Override
        public void run() {
            try {
                DataInputStream in = new DataInputStream(socket.getInputStream());
                byte[] head = new byte[PacketHeader.SIZE];
                while (true) {
                    // readFully blocks until a whole header arrives and throws EOFException when
                    // the app closes, which lands in the catch below.
                    in.readFully(head);
                    int length = PacketHeader.parseLength(head, 0);
                    // A negative length from PacketHeader ends the connection.
                    if (length < 0)
                        break;
                    // The header is copied in front of the payload because Packet.parse reads one
                    // whole frame from offset 0.
                    byte[] frame = new byte[PacketHeader.SIZE + length];
                    System.arraycopy(head, 0, frame, 0, head.length);
                    in.readFully(frame, head.length, length);
                    Packet p = Packet.parse(frame, 0);
                    // Ping type 100 is answered with an empty 101; type 10 frames with a payload
                    // are commands; frames of any other type are read and ignored.
                    if (p.header.type == 100)
                        send(101, null);
                    else if (p.header.type == 10 && p.payload != null)
                        request(this, new String(p.payload, StandardCharsets.UTF_8));
                }
            } catch (IOException | RuntimeException e) {
                // connection closed
            }
            // Reached on any read or parse failure as well as on a negative length, so the socket
            // and session are always released.
            close();
        }

        void send(int type, Object json) {
            // A null json sends a header-only frame, as the ping answer does.
            byte[] payload = json == null ? null : json.toString().getBytes(StandardCharsets.UTF_8);
            Packet p = new Packet((byte) 0, (byte) type, (byte) 0, payload);
            byte[] head = new byte[PacketHeader.SIZE];
            p.header.writeTo(head);
            try {
                // Locked per connection so the head and payload of one frame are written together
                // when this connection's own thread and an HTTP thread pushing to it send at the
                // same moment.
                synchronized (this) {
                    OutputStream out = socket.getOutputStream();
                    out.write(head);
                    if (payload != null)
                        out.write(payload);
                    out.flush();
                }
            } catch (IOException e) {
                // A failed write closes the connection; the caller sees no error.
                close();
            }
        }

        void close() {
            try { socket.close(); } catch (IOException ignore) { }
            synchronized (StandInServer.this) {
                // A device that reconnected already has its new Conn in sessions, so only a
                // mapping that still points at this connection is removed.
                if (device != null && sessions.get(device) == this)
                    sessions.remove(device);
            }
            synchronized (conns) { conns.remove(this); }
        }
    }

    /** Pushes a message to the device when it is connected. */
    private void push(String device, String key, JSONObject value) throws JSONException {
        // A device without a live session loses the message and nothing is queued, though its next
        // login resends its open orders.
        Conn c = sessions.get(device);
        if (c != null)
            c.send(10, obj(key, value));
    }

    /**
     * Each message has one key, the command name, whose body may carry _CID_; it is echoed in
     * cmd-result so the app can match the answer, with ok 1 and an empty err on success.
     */
    private synchronized void request(Conn c, String text) {
        String key = "";
        Object cid = null;
        try {
            JSONObject msg = new JSONObject(text);
            // Only the first key is read; any other keys in the message are ignored.
            key = msg.keys().next();
            JSONObject body = msg.getJSONObject(key);
            cid = body.opt("_CID_");
            JSONObject answer = new JSONObject();
            List<Runnable> after = new ArrayList<>();
            String err = command(c, key, body, answer, after);
            answer.put("cmd-result", obj("cmd-name", key, "_CID_", cid,
                    "ok", err == null ? 1 : 0, "err", err == null ? "" : err));
            // The answer goes out before the queued pushes, so the app always sees a command's
            // result before the order changes it caused.
            c.send(20, answer);
            for (Runnable r : after)
                r.run();
        } catch (Exception e) {
            // A malformed message or a JSON error still gets a cmd-result with ok 0; key is empty
            // and _CID_ absent when parsing failed before they were read.
            try {
                c.send(20, obj("cmd-result", obj("cmd-name", key, "_CID_", cid,
                        "ok", 0, "err", "bad request: " + e)));
            } catch (JSONException ignore) { }
        }
    }

    /** Runs one socket command; fills the answer; returns an error text or null. */
    private String command(Conn c, String key, JSONObject body, JSONObject answer, List<Runnable> after)
            throws JSONException {
        // Login is the only command accepted before the connection is bound to a device.
        if (key.equals("psgr-login"))
            return login(c, body, answer);
        String uid = c.device;
        if (uid == null)
            return "not logged in";
        // Present whenever device is set, because login stores both together.
        long[] login = logins.get(uid);
        JSONObject taxi = find("taxis", "taxi-id", login[0]);
        JSONObject city = city(login[1]);
        // -1 stands for no order id; changeOrder treats a negative id as all waiting orders for
        // the arrive call.
        long orderId = body.optLong("order-id", -1);
        switch (key) {
            case "psgr-take-order":
                return takeOrder(uid, taxi, city, body, after);
            case "psgr-calc-cost":
                answer.put("psgr-calc-cost-result", calcCost(taxi, body));
                return null;
            case "psgr-cancel-order":
            case "psgr-set-order-idle-time":
            case "psgr-reset-for-sale":
            case "psgr-driver-arrive-call":
                return changeOrder(uid, key, orderId, after);
            case "psgr-set-default-taxi":
                // Kept under "device uid/city id", the same key login and profile look up; the
                // city id is stored as given.
                if (find("taxis", "taxi-id", body.optLong("taxi-id")) == null)
                    return "unknown taxi service";
                defaults.put(uid + "/" + body.optLong("city-id"), body.optLong("taxi-id"));
                return null;
            case "psgr-delete-profile":
                // Only the phone, account and defaults are forgotten; the login and session stay,
                // so the connection keeps working.
                phones.remove(uid);
                accounts.remove(uid);
                defaults.keySet().removeIf(k -> k.startsWith(uid + "/"));
                return null;
            case "psgr-find-address":
                // The pattern is echoed so the app can match the list to the text it was typed
                // for.
                answer.put("psgr-addr-container", obj("ptrn", body.optString("ptrn"),
                        "addr-list", findAddress(city, body.optString("ptrn"))));
                return null;
            case "psgr-find-address-houses":
                answer.put("psgr-houses", obj("ptrn", body.optString("ptrn"),
                        "houses", houses(body.optLong("street-id"), body.optString("ptrn"))));
                return null;
            case "psgr-get-addresses-by-class":
                answer.put("psgr-addr", places(city, body.optJSONArray("class-ids")));
                return null;
            default:
                return "unknown command " + key;
        }
    }

    /**
     * The taxi is chosen in this order: the taxi-id sent, the device's default for the city sent,
     * then the taxi and city of the device's previous login; a login with taxi-id 0 and city-id 5
     * uses the default stored under "uid/5" if there is one.
     */
    private String login(Conn c, JSONObject body, JSONObject answer) throws JSONException {
        // device-uid wins over device-id; with neither, all such devices share the empty uid.
        String uid = body.optString("device-uid", body.optString("device-id", ""));
        long cityId = body.optLong("city-id", -1);
        long taxiId = body.optLong("taxi-id", -1);
        if (taxiId <= 0 && defaults.containsKey(uid + "/" + cityId))
            taxiId = defaults.get(uid + "/" + cityId);
        if (taxiId <= 0 && logins.containsKey(uid)) { // a login without ids keeps the device's last taxi
            taxiId = logins.get(uid)[0];
            cityId = logins.get(uid)[1];
        }
        JSONObject taxi = find("taxis", "taxi-id", taxiId);
        if (taxi == null)
            return "unknown taxi service";
        JSONObject city = city(cityId);
        // A city that is unknown or not served by this taxi is replaced by the first city in the
        // taxi's city-ids.
        if (city == null || !serves(taxi, city.getLong("city-id")))
            city = city(taxi.getJSONArray("city-ids").getLong(0));
        c.device = uid;
        // A second connection from the same device takes over the session; the old one stays open
        // but receives no pushes.
        sessions.put(uid, c);
        logins.put(uid, new long[] {taxi.getLong("taxi-id"), city.getLong("city-id")});
        // Accounts are numbered in order of first login, 100001 then 100002, and survive
        // reconnects until psgr-delete-profile.
        if (!accounts.containsKey(uid))
            accounts.put(uid, 100000L + accounts.size() + 1);
        JSONObject country = find("countries", "country-id", city.getLong("country-id"));
        JSONArray open = new JSONArray();
        // Orders still open for this device are resent in the answer so the app recovers them
        // after a reconnect.
        for (Map.Entry<Long, JSONObject> e : orders.entrySet())
            if (uid.equals(orderInfo.get(e.getKey()).optString("device")))
                open.put(e.getValue());
        JSONArray quick = new JSONArray();
        // The city's places become quick addresses, with no street or house.
        for (JSONObject p : list("places"))
            if (p.getLong("city-id") == city.getLong("city-id"))
                quick.put(obj("quick-address-id", p.get("id"), "quick-address-type-id", p.get("class"),
                        "latitude", p.get("la"), "longitude", p.get("lo"), "street-id", 0, "street-name", "",
                        "house", "", "quick-address-name", p.get("name")));
        answer.put("passenger-profile", profile(taxi, city, uid));
        answer.put("psgr-session-param", session(uid, city));
        answer.put("psgr-order", open);
        answer.put("psgr-service-level", taxi.getJSONArray("service-levels"));
        answer.put("psgr-contractor", taxi.getJSONArray("contractors"));
        answer.put("psgr-ref-car-class", data.getJSONArray("car-classes"));
        answer.put("currency", data.getJSONObject("currency"));
        answer.put("psgr-locale", obj("coutry-code", country.optString("locale")));
        // A service without referral-terms reports zero for every term.
        JSONObject terms = taxi.optJSONObject("referral-terms") == null ? new JSONObject() : taxi.getJSONObject("referral-terms");
        answer.put("psgr-bonus-info", obj("f-f", terms.optDouble("f-f", 0), "n-f", terms.optDouble("n-f", 0),
                "f-ff", terms.optDouble("f-ff", 0), "n-ff", terms.optDouble("n-ff", 0),
                "fc", referrals(uid), "ncb", 0, "ntb", 0, "pb", terms.optDouble("pb", 0)));
        // The invite link carries the device's account id; activated invites whose account-id
        // equals it count as this device's referrals.
        answer.put("psgr-zero-config", obj("invite-text", "Ride with " + taxi.getString("taxi-name"),
                "invite-url", "http://127.0.0.1:" + http.getAddress().getPort() + "/i/p:" + accounts.get(uid),
                "city-center", obj("la", city.get("la"), "lo", city.get("lo"))));
        JSONArray props = new JSONArray();
        for (JSONObject s : list("add-services"))
            props.put(obj("acronym", s.get("acronym"), "name", s.get("name"), "desc", s.get("desc"),
                    "is-auto", s.get("is-auto"), "is-multiple", s.get("is-multiple")));
        answer.put("psgr-add-service-properties", obj("add-service-properties", props));
        answer.put("quick-address", quick);
        return null;
    }

    private JSONObject profile(JSONObject taxi, JSONObject city, String uid) throws JSONException {
        long cityId = city.getLong("city-id");
        Long def = defaults.get(uid + "/" + cityId); // else the city's only service; among several the user picks
        List<JSONObject> taxis = taxisOf(cityId);
        // With no stored default, a city served by exactly one service marks that one default;
        // with two services and no pick, defaultTaxi is -1 and both get is-default 0.
        long defaultTaxi = def != null ? def : taxis.size() == 1 ? taxis.get(0).getLong("taxi-id") : -1;
        // hosts points the app's socket at this server's TCP port.
        return obj("city-id", cityId, "city-name", city.get("city-name"),
                "settlement-id", city.get("settlement-id"), "settlement-name", city.get("city-name"),
                "main-city-id", city.get("main-city-id"), "taxi-id", taxi.get("taxi-id"),
                "taxi-name", taxi.get("taxi-name"), "is-default", defaultTaxi == taxi.getLong("taxi-id") ? 1 : 0,
                "hosts", new JSONArray().put(obj("ip", "127.0.0.1", "port-tcp", getTcpPort())),
                "profile-type", 2);
    }

    private JSONObject session(String uid, JSONObject city) throws JSONException {
        String phone = phones.get(uid);
        Double balance = phone == null ? null : balances.get(phone);
        JSONArray sums = new JSONArray(); // what an order may take off the balance: steps of 50, at most 500
        // A balance of 175 gives 50, 100, 150; a balance of 800 stops at 500 with ten values; no
        // activated phone gives an empty list and balance 0.
        for (int sum = 50; balance != null && sum <= balance && sum <= 500; sum += 50)
            sums.put(sum);
        // tariff-2-0 comes from the device's login entry, so this is only built for devices that
        // have logged in.
        return obj("dt", System.currentTimeMillis(), "tzo", city.optLong("tzo"),
                "phone-number", phone == null ? "" : phone, "balance-value", balance == null ? 0 : balance,
                "transfer-sums", sums, "car-class-default", 1, "double-tariff", 0,
                "tariff-2-0", find("taxis", "taxi-id", logins.get(uid)[0]).optInt("tariff-2-0", 1));
    }

    private int referrals(String uid) {
        int n = 0;
        // Counts activated invites whose account-id matches this device's account; a device with
        // no account counts 0.
        for (JSONObject i : objects(invites))
            if (i.optBoolean("activated") && accounts.containsKey(uid)
                    && i.optLong("account-id", -1) == accounts.get(uid))
                n++;
        return n;
    }

    // ---------------------------------------------------------------- orders and cost

    /** The service level an order or cost names: "id-of-sl", a negative "contr-id", else the default. */
    private static JSONObject level(JSONObject taxi, JSONObject body) throws JSONException {
        long id = body.optLong("id-of-sl", 0);
        // A positive id-of-sl wins; otherwise a negative contr-id names the level, so contr-id -3
        // picks level 3.
        if (id <= 0 && body.optLong("contr-id", 0) < 0)
            id = -body.optLong("contr-id");
        JSONObject fallback = null;
        for (JSONObject l : objects(taxi.getJSONArray("service-levels"))) {
            if (l.optLong("id-office-service-level") == id)
                return l;
            // The fallback is the last level marked is-default, else the first level: for levels
            // 1, 2 (default) and 3 with no id given, level 2 is returned; a service with no levels
            // gives null.
            if (fallback == null || l.optInt("is-default") == 1)
                fallback = l;
        }
        return fallback;
    }

    /** Price of a route of the given length by the level's rates, with its required and the asked services; each row in whole units. */
    private JSONObject price(JSONObject level, double distM, JSONArray services) throws JSONException {
        // For a 5000 m route with prepay 100, prepaid-distance 2, cost-per-distance-unit 10,
        // prepaid-time 5 and cost-per-time-unit 3: 5 km and 10 minutes, so 3 extra km cost 30 and
        // 5 extra minutes 15, and the trip rows total 145.
        double km = distM / 1000, minutes = distM / 500; // 30 km/h in town
        double extraKm = Math.max(0, km - level.optDouble("prepaid-distance", 0));
        double extraMin = Math.max(0, minutes - level.optDouble("prepaid-time", 0));
        JSONArray trip = new JSONArray()
                .put(obj("code", "prepay", "name", "Boarding", "units", level.optDouble("prepaid-distance", 0),
                        "sum", level.optDouble("prepay", 0)))
                .put(obj("code", "distance", "name", "Distance", "units", round(extraKm),
                        "sum", Math.round(extraKm * level.optDouble("cost-per-distance-unit", 0))))
                .put(obj("code", "time", "name", "Time", "units", round(extraMin),
                        "sum", Math.round(extraMin * level.optDouble("cost-per-time-unit", 0))));
        JSONArray extra = new JSONArray();
        for (JSONObject e : objects(level.optJSONArray("service-level-elements"))) {
            // A required element counts once even when not asked; a larger asked count wins, and
            // asked services the level does not list are not priced.
            int count = e.optInt("is-required") == 1 ? 1 : 0;
            for (JSONObject s : objects(services))
                if (s.optString("add-service-acronym").equals(e.optString("add-service-acronym")))
                    count = Math.max(count, s.optInt("nmbr"));
            // Extra services are charged on the whole distance and time, not only the part beyond
            // the prepaid amounts; in the example above a required element costing 20 brings the
            // total to 165.
            if (count > 0)
                extra.put(obj("code", e.optString("add-service-acronym"), "name", e.optString("add-service-acronym"),
                        "units", count, "sum", Math.round(count * (e.optDouble("cost", 0)
                                + km * e.optDouble("add-cost-4-dist-unit", 0) + minutes * e.optDouble("add-cost-4-min", 0)))));
        }
        double total = 0;
        for (JSONObject e : objects(trip)) total += e.getDouble("sum");
        for (JSONObject e : objects(extra)) total += e.getDouble("sum");
        // The rows are already whole units, and cost is their total rounded once more; dist is in
        // whole metres.
        return obj("cost", Math.round(total), "dist", Math.round(distM), "details",
                obj("trip-details", obj("trip-details", trip, "additional-trip-details", extra, "discount", 0)));
    }

    private static double round(double v) {
        // One decimal place: 3.26 km is shown as 3.3.
        return Math.round(v * 10) / 10.0;
    }

    private static double length(List<double[]> points) {
        double m = 0;
        // Sum of the straight legs between consecutive points; fewer than two points give 0.
        for (int i = 1; i < points.size(); i++)
            m += metres(points.get(i - 1)[0], points.get(i - 1)[1], points.get(i)[0], points.get(i)[1]);
        return m;
    }

    private JSONObject calcCost(JSONObject taxi, JSONObject body) throws JSONException {
        List<double[]> points = new ArrayList<>();
        // Points come as lat and long and are measured in the order given.
        for (JSONObject p : objects(body.optJSONArray("pos")))
            points.add(new double[] {p.optDouble("lat"), p.optDouble("long")});
        JSONObject r = price(level(taxi, body), length(points), body.optJSONArray("add-services"));
        long id = nextId++;
        r.put("calc-cost-id", id).put("pos", body.optJSONArray("pos")).put("contractor-id", body.optLong("contr-id", 0));
        // Kept so a psgr-take-order naming this calc-cost-id is charged the quoted price rather
        // than a fresh one.
        costs.put(id, r);
        return r;
    }

    /** {t, la, lo} of an address the app sent as type, id, street and house. */
    private JSONObject resolve(long id, String street, String house) throws JSONException {
        // Search order: a house by address-id (or, when id is not positive, by street name
        // ignoring case plus exact house), then a place by id, then a street by id or name, and
        // last the plain text at 0, 0.
        for (JSONObject s : list("streets"))
            for (JSONObject h : objects(s.getJSONArray("houses")))
                if (h.getLong("address-id") == id || (id <= 0 && street != null
                        && s.getString("name").equalsIgnoreCase(street.trim()) && h.getString("house").equals(house)))
                    return obj("t", s.getString("name") + " " + h.getString("house"), "la", h.get("la"), "lo", h.get("lo"));
        for (JSONObject p : list("places"))
            if (p.getLong("id") == id)
                return obj("t", p.get("name"), "la", p.get("la"), "lo", p.get("lo"));
        // A street found here places the address at its first house, whatever house number was
        // sent.
        for (JSONObject s : list("streets"))
            if (s.getLong("street-id") == id || s.getString("name").equalsIgnoreCase(street == null ? "" : street.trim())) {
                JSONObject h = s.getJSONArray("houses").getJSONObject(0);
                return obj("t", s.getString("name") + (house == null ? "" : " " + house), "la", h.get("la"), "lo", h.get("lo"));
            }
        String t = ((street == null ? "" : street) + " " + (house == null ? "" : house)).trim();
        // Latitude 0 marks an address that matched nothing; setStatus will not move a car to it.
        return obj("t", t, "la", 0, "lo", 0);
    }

    private String takeOrder(String uid, JSONObject taxi, JSONObject city, JSONObject body, List<Runnable> after)
            throws JSONException {
        // Any one of the three pickup fields is enough; the address is then resolved as far as the
        // data allows.
        if (!body.has("fa-t") && !body.has("fa-id") && !body.has("fa-str"))
            return "no pickup address";
        JSONObject from = resolve(body.optLong("fa-id", -1), body.optString("fa-str", null), body.optString("fa-bld", null));
        JSONArray to = new JSONArray();
        // An absent ta-t counts as -1 too; the o-a stops that follow are resolved the same way and
        // appended after the main destination.
        if (body.optInt("ta-t", -1) != -1) // -1: no destination
            to.put(resolve(body.optLong("ta-id", -1), body.optString("ta-str", null), body.optString("ta-bld", null)));
        for (JSONObject a : objects(body.optJSONArray("o-a")))
            to.put(resolve(a.optLong("a-id", -1), a.optString("a-str", null), a.optString("a-bld", null)));
        List<double[]> points = new ArrayList<>();
        // The pickup is the first route point and the destinations follow in order, which is the
        // route price measures.
        for (JSONObject p : objects(new JSONArray().put(from)))
            points.add(new double[] {p.getDouble("la"), p.getDouble("lo")});
        for (JSONObject p : objects(to))
            points.add(new double[] {p.getDouble("la"), p.getDouble("lo")});
        // A cost-id from an earlier psgr-calc-cost fixes the price; an unknown or absent one
        // prices the route now.
        JSONObject cost = costs.get(body.optLong("cost-id", -1));
        if (cost == null)
            cost = price(level(taxi, body), length(points), body.optJSONArray("add-services"));
        long now = System.currentTimeMillis(), due = now + 10 * 60000; // an order for now: 10 min to find a car
        String otime = body.optString("otime", "");
        if (otime.length() > 0) {
            try {
                SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US);
                f.setTimeZone(TimeZone.getTimeZone("UTC"));
                // The time is read as UTC wall time and the city's tzo is subtracted, so with a
                // tzo of 10800000 an otime of 12:00 gives the instant of 09:00 UTC.
                due = f.parse(otime).getTime() - city.optLong("tzo");
            } catch (java.text.ParseException e) {
                return "bad order time " + otime;
            }
        }
        long id = nextId++;
        // Every order starts in status 1 with no car; cts and used-bonuses both hold the bonuses
        // spent, which the history later takes off the paid sum.
        JSONObject order = obj("id", id, "s", 1, "tt", due, "af", from, "at", to, "i", body.optString("p-rpl", ""),
                "ttp", 0, "icl", body.optLong("car-class-mask", 0), "cts", body.optDouble("used-bonuses", 0), "of", 0,
                "tid", taxi.get("taxi-id"), "msum", cost.getDouble("cost"), "distance", round(cost.getLong("dist") / 1000.0),
                "used-bonuses", body.optDouble("used-bonuses", 0));
        orders.put(id, order);
        // The owner, the request, the creation time, the city and the price details are kept apart
        // from the order the app sees, for later changes, car assignment and history.
        orderInfo.put(id, obj("device", uid, "sent", body, "created", now, "city", city.get("city-id"),
                "details", cost.opt("details"), "dist", cost.get("dist")));
        // Queued so the new order is pushed only after the answer to this command has been sent.
        after.add(() -> pushOrder(id));
        return null;
    }

    private void pushOrder(long id) {
        try {
            // Reaches the device only while it has a session.
            push(orderInfo.get(id).getString("device"), "psgr-order", orders.get(id));
        } catch (JSONException ignore) { }
    }

    private String changeOrder(String uid, String key, long id, List<Runnable> after) throws JSONException {
        List<Long> ids = new ArrayList<>();
        // The id given selects one of the device's own orders; with no id, psgr-driver-arrive-call
        // takes every order of the device that is in status 3.
        for (Long o : orders.keySet())
            if (uid.equals(orderInfo.get(o).getString("device")) && (o == id || (id < 0
                    && key.equals("psgr-driver-arrive-call") && orders.get(o).getInt("s") == 3)))
                ids.add(o);
        // An arrive call without id and no order in status 3 quietly succeeds; any other command
        // that matches nothing fails.
        if (ids.isEmpty())
            return id < 0 && key.equals("psgr-driver-arrive-call") ? null : "no such order " + id;
        for (long o : ids) {
            JSONObject order = orders.get(o);
            if (key.equals("psgr-cancel-order")) {
                setStatus(o, 5, after);
            } else if (key.equals("psgr-set-order-idle-time")) {
                // The due time moves 10 minutes past now or past the current due time, whichever
                // is later: a due time 30 minutes ahead becomes 40, one already passed becomes now
                // plus 10.
                order.put("tt", Math.max(order.getLong("tt"), System.currentTimeMillis()) + 10 * 60000);
                after.add(() -> pushOrder(o));
            } else if (key.equals("psgr-reset-for-sale")) {
                // Back to status 1, which in setStatus frees the car and clears its fields.
                setStatus(o, 1, after);
            } else {
                // The arrive call is only accepted once the order is in status 3; it moves it to
                // 7.
                if (order.getInt("s") != 3)
                    return "the car is not there yet";
                setStatus(o, 7, after);
            }
        }
        return null;
    }

    /** Moves an open order to a status and pushes it (or its removal for 5, 9, 10 and 100). */
    public synchronized String setStatus(long id, int status) throws JSONException {
        // Used by /control/order; answers null when the id is not an open order, otherwise the
        // order's text after the change, and runs the pushes before returning.
        List<Runnable> after = new ArrayList<>();
        JSONObject order = orders.get(id);
        if (order == null)
            return null;
        setStatus(id, status, after);
        for (Runnable r : after)
            r.run();
        // A removed order is still returned, with its final status.
        return order.toString();
    }

    /**
     * Changes the order and queues its push in after; the caller runs after once its own answer
     * has gone out.
     */
    private void setStatus(long id, int status, List<Runnable> after) throws JSONException {
        JSONObject order = orders.get(id), info = orderInfo.get(id);
        String uid = info.getString("device");
        int car = info.optInt("car", -1);
        // Status 1 releases an assigned car, removes the car fields and makes the order due now.
        if (status == 1 && car >= 0) {
            busyCars.remove(car);
            info.remove("car");
            for (String k : new String[] {"car-color", "car-number", "car-name", "driver-phone"})
                order.remove(k);
            order.put("tt", System.currentTimeMillis());
        } else if (status != 1 && car < 0 && status != 5 && status != 9 && status != 10) {
            // Any status other than 1, 5, 9 or 10 on an order without a car gives it one, so a
            // jump from 1 straight to 3 assigns a car and places it at the pickup in the same
            // call.
            JSONObject c = null;
            // Among cars of the order's service and city, in file order, the first that is not
            // busy is taken; if every one is busy, the last match is taken.
            for (JSONObject x : list("cars"))
                if (x.getLong("taxi-id") == order.getLong("tid") && x.getLong("city-id") == info.getLong("city")
                        && (c == null || busyCars.contains(c.getInt("id_car"))))
                    c = x;
            // With no car of that service in the city the order goes on without car fields.
            if (c != null) {
                car = c.getInt("id_car");
                busyCars.add(car);
                info.put("car", car);
                order.put("car-color", c.get("car-color")).put("car-number", c.get("car_number"))
                        .put("car-name", c.getString("brand") + " " + c.getString("model"))
                        .put("driver-phone", c.get("driver-phone"));
            }
        }
        JSONObject af = order.getJSONObject("af");
        JSONArray at = order.getJSONArray("at");
        // In status 3 and 7 the car stands at the pickup address, which /maps/city and
        // /drivers/stat then show.
        if (car >= 0 && (status == 3 || status == 7))
            carPos.put(car, new double[] {af.getDouble("la"), af.getDouble("lo")});
        order.put("s", status);
        // These statuses close the order: it leaves orders, its car is freed, a history row is
        // written and the app gets psgr-order-del instead of the order.
        if (status == 5 || status == 9 || status == 10 || status == 100) {
            orders.remove(id);
            JSONObject c = car < 0 ? null : find("cars", "id_car", car);
            JSONObject last = at.length() > 0 ? at.getJSONObject(at.length() - 1) : null;
            if (car >= 0) {
                busyCars.remove(car);
                // After 100 the car is left at the last destination, unless that address matched
                // nothing and has latitude 0.
                if (status == 100 && last != null && last.getDouble("la") != 0)
                    carPos.put(car, new double[] {last.getDouble("la"), last.getDouble("lo")});
            }
            JSONObject taxi = find("taxis", "taxi-id", order.getLong("tid"));
            // Only status 100 has a paid sum, msum minus the bonuses in cts (165 - 50 = 115), and
            // a distance; the car fields are null, and so left out, when no car was assigned.
            history.put(obj("DEVICE_UID", uid, "ID_ORDER", id, "ID_ORDER_STATUS", status,
                    "START_DT", info.getLong("created"), "FINISH_DT", System.currentTimeMillis(),
                    "ADDRESS_FROM", af.getString("t"), "ADDRESS_TO", last == null ? "" : last.getString("t"),
                    "OFFICE_NAME", taxi.get("taxi-name"), "CITY_NAME", city(info.getLong("city")).get("city-name"),
                    "PAY_SUM", status == 100 ? order.getDouble("msum") - order.getDouble("cts") : 0, "DISTANCE", status == 100 ? info.getLong("dist") : 0,
                    "CAR_NAME", c == null ? null : c.getString("brand") + " " + c.getString("model") + " " + c.getString("car_number"),
                    "CAR_BRAND", c == null ? null : c.get("brand"), "CAR_MODEL", c == null ? null : c.get("model"),
                    "CAR_COLOR", c == null ? null : c.get("car-color"), "CAR_REGNUM", c == null ? null : c.get("car_number"),
                    "TRIP_COST_CALCULATION_RESULT", status == 100 ? obj("trip-details-close", // the closed trip's figures
                            info.getJSONObject("details").getJSONObject("trip-details").put("discount", order.getDouble("cts"))) : null));
            after.add(() -> {
                try {
                    push(uid, "psgr-order-del", obj("id", id, "status", status));
                } catch (JSONException ignore) { }
            });
        } else {
            after.add(() -> pushOrder(id));
        }
    }

    // ---------------------------------------------------------------- addresses

    private JSONObject addr(int type, long id, long group, long streetId, String name, String street, String house,
                            Object la, Object lo, JSONObject city) throws JSONException {
        // The one address shape the app's lists use; t is 1 for a place, 3 for a street and 5 for
        // a house, as findAddress and places fill it.
        return obj("t", type, "id", id, "quick-address-group-id", group, "street-id", streetId, "name", name,
                "street", street, "house", house, "porch", "", "flat", "", "info", "", "lat", la, "long", lo,
                "show-addr", 1, "settlement-name", city == null ? "" : city.get("city-name"), "flat-type", 11);
    }

    /** Streets (type 3) and places (type 1) whose name holds the pattern; "street house" gives houses (type 5). */
    private JSONArray findAddress(JSONObject city, String pattern) throws JSONException {
        // For "Main 12" no street name contains "main 12", so streets containing "main" list their
        // houses beginning with 12, such as 12, 12a or 120; "Main" alone lists each matching
        // street once.
        JSONArray out = new JSONArray();
        String p = pattern.trim().toLowerCase(Locale.ROOT);
        int space = p.lastIndexOf(' ');
        // The split is at the last space, and what follows it is matched as the start of a house
        // number.
        String streetPart = space > 0 ? p.substring(0, space).trim() : p, housePart = space > 0 ? p.substring(space + 1) : "";
        for (JSONObject s : list("streets")) {
            if (s.getLong("city-id") != city.getLong("city-id"))
                continue;
            String name = s.getString("name");
            if (name.toLowerCase(Locale.ROOT).contains(p)) {
                // A whole street is placed at its first house.
                JSONObject h = s.getJSONArray("houses").getJSONObject(0);
                out.put(addr(3, s.getLong("street-id"), -1, s.getLong("street-id"), name, name, "", h.get("la"), h.get("lo"), city));
            } else if (!housePart.isEmpty() && name.toLowerCase(Locale.ROOT).contains(streetPart)) {
                for (JSONObject h : objects(s.getJSONArray("houses")))
                    if (h.getString("house").startsWith(housePart))
                        out.put(addr(5, h.getLong("address-id"), -1, s.getLong("street-id"), name + " " + h.getString("house"),
                                name, h.getString("house"), h.get("la"), h.get("lo"), city));
            }
        }
        // Places match on the whole pattern only, never on the street and house split.
        for (JSONObject pl : list("places"))
            if (pl.getLong("city-id") == city.getLong("city-id") && pl.getString("name").toLowerCase(Locale.ROOT).contains(p))
                out.put(addr(1, pl.getLong("id"), pl.getLong("class"), -1, pl.getString("name"), "", "", pl.get("la"), pl.get("lo"), city));
        return out;
    }

    private JSONArray houses(long streetId, String pattern) throws JSONException {
        JSONArray out = new JSONArray();
        // An unknown street gives an empty list; house numbers match by prefix, with case kept.
        JSONObject s = find("streets", "street-id", streetId);
        for (JSONObject h : s == null ? new ArrayList<JSONObject>() : objects(s.getJSONArray("houses")))
            if (h.getString("house").startsWith(pattern.trim()))
                out.put(obj("address-id", h.get("address-id"), "house", h.get("house"), "lat", h.get("la"), "long", h.get("lo")));
        return out;
    }

    private JSONArray places(JSONObject city, JSONArray classes) throws JSONException {
        JSONArray out = new JSONArray();
        // Each place whose class is listed is added once per listing, and only in the session's
        // city.
        for (JSONObject p : list("places"))
            for (int i = 0; classes != null && i < classes.length(); i++)
                if (p.getLong("city-id") == city.getLong("city-id") && p.getLong("class") == classes.getLong(i))
                    out.put(addr(1, p.getLong("id"), p.getLong("class"), -1, p.getString("name"), "", "", p.get("la"), p.get("lo"), city));
        return out;
    }

    // ---------------------------------------------------------------- HTTP

    private static Map<String, String> params(String raw) {
        // Pairs without = or with an empty name are dropped, a repeated name keeps its last value,
        // and both sides are URL-decoded as UTF-8.
        Map<String, String> out = new HashMap<>();
        if (raw == null)
            return out;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0)
                out.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
        return out;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        // read returns -1 at the end of the body, which stops the loop.
        for (int n; (n = in.read(buf)) > 0; )
            out.write(buf, 0, n);
        return out.toByteArray();
    }

    private void serve(HttpExchange ex) throws IOException {
        int code = 200;
        String type = "application/json; charset=utf-8";
        byte[] out;
        try {
            String path = ex.getRequestURI().getPath();
            Map<String, String> q = params(ex.getRequestURI().getRawQuery());
            // The body is read in full before any answer; several endpoints below take form fields
            // or JSON from it.
            byte[] body = readAll(ex.getRequestBody());
            boolean rowFirst = path.matches(".*/tile/\\d+/\\d+/\\d+"); // .../tile/<z>/<y>/<x>
            // /tile/5/10/20 gives z 5, y 10, x 20, while /osm/5/10/20.png gives z 5, x 10, y 20.
            if (rowFirst || path.matches(".*/\\d+/\\d+/\\d+\\.(png|jpg)")) {
                String[] parts = path.replaceAll("\\.(png|jpg)$", "").split("/");
                int n = parts.length;
                out = tile(Integer.parseInt(parts[n - 3]), Integer.parseInt(parts[rowFirst ? n - 1 : n - 2]),
                        Integer.parseInt(parts[rowFirst ? n - 2 : n - 1]));
                type = "image/png";
            } else {
                Object answer = answer(path, q, new String(body, StandardCharsets.UTF_8));
                // A path nothing serves answers 404 with a plain "not found".
                if (answer == null) {
                    code = 404;
                    answer = "not found";
                }
                // A String answer goes out as plain text, a JSON object as JSON.
                if (answer instanceof String)
                    type = "text/plain; charset=utf-8";
                out = answer.toString().getBytes(StandardCharsets.UTF_8);
            }
        } catch (Exception e) {
            // Any failure, such as a bad number in the path or a missing query value, answers 500
            // with the exception text.
            code = 500;
            type = "text/plain; charset=utf-8";
            out = e.toString().getBytes(StandardCharsets.UTF_8);
        }
        ex.getResponseHeaders().set("Content-Type", type);
        // The body is always built first, so its length is known and sent before it.
        ex.sendResponseHeaders(code, out.length);
        ex.getResponseBody().write(out);
        ex.close();
    }

    private static JSONObject ok(Object... kv) throws JSONException {
        // result-state 0 with an empty error text marks success; failed uses 1 and the text.
        return obj(kv).put("result", obj("result-state", 0, "error-text", ""));
    }

    private static JSONObject failed(String text) throws JSONException {
        return obj("result", obj("result-state", 1, "error-text", text));
    }

    private long num(Map<String, String> q, String key) {
        try {
            // A missing or non-numeric value gives -1, which matches no id in the data.
            return Long.parseLong(q.get(key).trim());
        } catch (RuntimeException e) {
            return -1;
        }
    }

    private JSONObject car(JSONObject c) throws JSONException {
        int id = c.getInt("id_car");
        boolean busy = busyCars.contains(id);
        // The position comes from carPos, so it moves as orders reach the pickup or finish; the
        // service name is looked up from the car's taxi-id.
        return obj("id_car", id, "id_status", busy ? 6 : 3, "status", busy ? "busy" : "free",
                "lat", carPos.get(id)[0], "lon", carPos.get(id)[1], "driver_name", c.get("driver_name"),
                "organization_name", find("taxis", "taxi-id", c.getLong("taxi-id")).get("taxi-name"),
                "car_name", c.getString("brand") + " " + c.getString("model"), "car_number", c.get("car_number"),
                "car_large", c.get("car_large"));
    }

    /** The answer to one HTTP request: a JSONObject, a String, or null when nothing serves the path. */
    private synchronized Object answer(String path, Map<String, String> q, String body) throws JSONException {
        // Synchronized with request so HTTP answers read the same state the socket commands
        // change; seg and last serve the paths that end in an id or number.
        String[] seg = path.split("/");
        String last = seg.length > 0 ? seg[seg.length - 1] : "";
        if (path.startsWith("/est-taxi/get-est-country/")) {
            JSONArray a = new JSONArray();
            for (JSONObject c : list("countries"))
                a.put(obj("country-id", c.get("country-id"), "country-name", c.get("country-name"),
                        "country-phone-code", c.get("country-phone-code")));
            return ok("est-countries", a);
        }
        if (path.startsWith("/est-taxi/get-est-city/")) {
            JSONArray a = new JSONArray();
            // A missing COUNTRY_ID is -1 and gives an empty list.
            for (JSONObject c : list("cities"))
                if (c.getLong("country-id") == num(q, "COUNTRY_ID"))
                    a.put(obj("main-city-id", c.get("main-city-id"), "city-id", c.get("city-id"),
                            "city-www-id", c.get("city-www-id"), "settlement-id", c.get("settlement-id"),
                            "city-name", c.get("city-name"), "region-name", c.get("region-name"),
                            "is-supported", c.get("is-supported")));
            return ok("est-cities", a);
        }
        if (path.startsWith("/est-taxi/get-taxis/")) {
            // CITY_ID may be any of a city's three ids; SETTLEMENT_ID is tried when it finds
            // nothing.
            JSONObject city = city(num(q, "CITY_ID"));
            if (city == null)
                city = city(num(q, "SETTLEMENT_ID"));
            JSONArray a = new JSONArray();
            // Each service comes as the same profile login sends, with is-default judged for
            // DEVICE_UID.
            for (JSONObject t : city == null ? new ArrayList<JSONObject>() : taxisOf(city.getLong("city-id")))
                a.put(profile(t, city, q.getOrDefault("DEVICE_UID", "")));
            return ok("taxis", a);
        }
        if (path.startsWith("/est-taxi/create-invite/")) {
            // The invite comes as the JSON text of the form field invite.
            JSONObject invite = new JSONObject(params(body).getOrDefault("invite", "{}"));
            String phone = invite.optString("phone-number", "").trim();
            if (phone.isEmpty())
                return failed("phone number is required");
            // Four digits with leading zeros, so 42 becomes "0042"; a new code for the same phone
            // replaces the old one, and /control/code reports the latest.
            String code = String.format("%04d", random.nextInt(10000));
            codes.put(phone, code);
            invites.put(invite.put("activation-code", code).put("activated", false));
            return ok();
        }
        if (path.startsWith("/est-taxi/activate-invite/")) {
            JSONObject invite = new JSONObject(params(body).getOrDefault("invite", "{}"));
            String phone = invite.optString("phone-number", "").trim();
            // Only the last code sent to the phone is accepted.
            String code = codes.get(phone);
            if (code == null)
                return failed("no code was sent to " + phone);
            if (!code.equals(invite.optString("activation-code")))
                return failed("wrong activation code");
            // From now on the device's session parameters show this phone's balance; every stored
            // invite with this phone and code is marked activated.
            phones.put(invite.optString("device-uid"), phone);
            for (JSONObject i : objects(invites))
                if (phone.equals(i.optString("phone-number")) && code.equals(i.optString("activation-code")))
                    i.put("activated", true).put("device-uid", invite.optString("device-uid"))
                            .put("activated-dt", System.currentTimeMillis());
            return ok();
        }
        if (path.startsWith("/est-taxi/find-address-by-gps/")) {
            double la = Double.parseDouble(q.get("latitude")), lo = Double.parseDouble(q.get("longitude"));
            // Houses within radius metres (100 unless given) are listed nearest first; a missing
            // latitude or longitude answers 500.
            double radius = q.containsKey("radius") ? Double.parseDouble(q.get("radius")) : 100;
            List<Object[]> found = new ArrayList<>();
            for (JSONObject s : list("streets"))
                for (JSONObject h : objects(s.getJSONArray("houses"))) {
                    double d = metres(la, lo, h.getDouble("la"), h.getDouble("lo"));
                    if (d <= radius)
                        found.add(new Object[] {d, s, h});
                }
            found.sort((x, y) -> Double.compare((Double) x[0], (Double) y[0]));
            JSONArray a = new JSONArray();
            for (Object[] f : found) {
                JSONObject s = (JSONObject) f[1], h = (JSONObject) f[2], c = city(s.getLong("city-id"));
                a.put(obj("CITY_SOCR", "c.", "STREET_NAME", s.get("name"), "LOC_LONGITUDE", h.get("lo"),
                        "LOC_LATITUDE", h.get("la"), "ID_SETTLEMENT", c.get("settlement-id"), "ID_CITY", c.get("city-id"),
                        "CITY_NAME", c.get("city-name"), "ID_MAIN_SETTLEMENT", c.get("main-city-id"),
                        "ID_ADDRESS", h.get("address-id"), "STREET_SOCR", s.get("socr"), "ID_STREET", s.get("street-id"),
                        "HOUSE", h.get("house")));
            }
            return ok("house-addresses", a);
        }
        if (path.startsWith("/get_route")) {
            JSONArray coords = new JSONObject(body.isEmpty() ? "{}" : body).optJSONArray("coords");
            // Fewer than two points, or no coords at all, answer an empty object rather than an
            // error.
            if (coords == null || coords.length() < 2)
                return new JSONObject();
            JSONArray out = new JSONArray();
            for (int i = 1; i < coords.length(); i++) {
                JSONObject a = coords.getJSONObject(i - 1), b = coords.getJSONObject(i);
                double d = metres(a.getDouble("la"), a.getDouble("lo"), b.getDouble("la"), b.getDouble("lo"));
                // Each leg becomes a straight line with a point about every 100 m, 1 to 50 steps
                // per leg: two points 750 m apart give 7 steps and 8 points.
                int steps = (int) Math.min(50, Math.max(1, d / 100));
                // Legs after the first skip k 0, so the point shared by two legs appears once.
                for (int k = i == 1 ? 0 : 1; k <= steps; k++)
                    out.put(obj("la", a.getDouble("la") + (b.getDouble("la") - a.getDouble("la")) * k / steps,
                            "lo", a.getDouble("lo") + (b.getDouble("lo") - a.getDouble("lo")) * k / steps));
            }
            return obj("coords", out);
        }
        if (path.startsWith("/mobile/passangers/get-user-history/")) {
            List<JSONObject> mine = new ArrayList<>();
            // Newest first, because each matching row is put at the front.
            for (JSONObject h : objects(history))
                if (h.getString("DEVICE_UID").equals(q.get("deviceUid")))
                    mine.add(0, h);
            // A missing offset counts as 0 and a missing limit as no limit; offset 2 with limit 3
            // gives rows 2 to 4 of the newest-first list.
            long offset = Math.max(0, num(q, "offset")), limit = num(q, "limit") < 0 ? mine.size() : num(q, "limit");
            JSONArray a = new JSONArray();
            for (long i = offset; i < mine.size() && i < offset + limit; i++)
                a.put(mine.get((int) i));
            return ok("items", a);
        }
        if (path.startsWith("/est-taxi/activate_certificate/")) {
            String phone = q.getOrDefault("phone_number", "").trim();
            for (JSONObject c : list("certificates")) {
                if (!c.getString("cert_code").equalsIgnoreCase(q.getOrDefault("cert_code", "").trim()))
                    continue; // a certificate of another service too: the app offers to switch to it
                // Each code can be used once while the server runs.
                if (!usedCerts.add(c.getString("cert_code")))
                    return failed("the certificate is already activated");
                // The amount is added to the phone's balance even when no device has that phone
                // yet, and several certificates add up.
                balances.merge(phone, c.getDouble("amount"), Double::sum);
                JSONObject taxi = find("taxis", "taxi-id", c.getLong("id_office"));
                JSONObject city = city(taxi.getJSONArray("city-ids").getLong(0));
                // Every logged-in device activated with this phone gets fresh session parameters,
                // so its balance and transfer sums change at once.
                for (Map.Entry<String, String> e : phones.entrySet())
                    if (e.getValue().equals(phone) && logins.containsKey(e.getKey()))
                        push(e.getKey(), "psgr-session-param", session(e.getKey(), city(logins.get(e.getKey())[1])));
                return ok("cert_info", obj("office_name", taxi.get("taxi-name"), "city_name", city.get("city-name"),
                        "id_office", c.get("id_office"), "id_city", city.get("city-id"), "amount", c.get("amount")));
            }
            return failed("no such certificate");
        }
        if (path.startsWith("/est-taxi/get-referrals/")) {
            String uid = q.getOrDefault("device_uid", "");
            // Level 0 is this device's own count; each activated friend follows at level 1 with
            // that friend's own count.
            JSONArray a = new JSONArray().put(obj("level", 0, "description", "Friends you invited",
                    "account_create_dt", 0, "referrals_number", referrals(uid)));
            for (JSONObject i : objects(invites)) // each friend who joined by this device's link
                if (i.optBoolean("activated") && accounts.containsKey(uid) && i.optLong("account-id", -1) == accounts.get(uid))
                    a.put(obj("level", 1, "description", i.optString("phone-number"), "account_create_dt",
                            i.optLong("activated-dt"), "referrals_number", referrals(i.optString("device-uid"))));
            return ok("referrals", a);
        }
        if (path.startsWith("/taxi/list/city/")) {
            // The last path segment is the id; a non-numeric one answers 500.
            JSONObject city = city(Long.parseLong(last));
            if (city == null)
                return obj("CITY_NAME", "", "ITEMS", new JSONArray());
            JSONArray a = new JSONArray();
            for (JSONObject t : taxisOf(city.getLong("city-id")))
                a.put(obj("ID", t.get("taxi-id"), "NAME", t.get("taxi-name"), "PHONE_RAW", t.get("phone-raw"),
                        "PHONE", new JSONArray().put(t.get("phone"))));
            return obj("CITY_NAME", city.get("city-name"), "ITEMS", a);
        }
        if (path.startsWith("/maps/geocoder/")) {
            // geocode is "a,b", and both orders are tried, so latitude and longitude may come
            // either way round.
            String[] ab = q.getOrDefault("geocode", "0,0").split(",");
            double a = Double.parseDouble(ab[0]), b = Double.parseDouble(ab[1]);
            JSONObject best = null;
            double bestM = 100000; // nothing beyond 100 km
            for (JSONObject c : list("cities")) {
                double m = Math.min(metres(a, b, c.getDouble("la"), c.getDouble("lo")),
                        metres(b, a, c.getDouble("la"), c.getDouble("lo")));
                if (m < bestM) {
                    bestM = m;
                    best = c;
                }
            }
            // No city closer than 100 km gives NOT_FOUND.
            if (best == null)
                return obj("RESULT", "NOT_FOUND");
            return obj("RESULT", "OK", "ITEM", obj("ID", best.get("city-www-id"), "NAME", best.get("city-name"),
                    "ORA_ID", best.get("city-id"), "COUNTRY_ORA_ID", best.get("country-id")));
        }
        if (path.startsWith("/drivers/stat/")) {
            // For /drivers/stat/12/ the split gives "", drivers, stat, 12, so the id is segment 3.
            long cityId = Long.parseLong(seg[3]);
            double la = Double.parseDouble(q.getOrDefault("lat", "0")), lo = Double.parseDouble(q.getOrDefault("lon", "0"));
            int online = 0, free = 0, near = 0;
            for (JSONObject c : list("cars")) {
                // Only cars of that city count; NEAR counts free cars within 2000 m of lat and
                // lon.
                if (city(cityId) == null || c.getLong("city-id") != city(cityId).getLong("city-id"))
                    continue;
                online++;
                if (!busyCars.contains(c.getInt("id_car"))) {
                    free++;
                    double[] p = carPos.get(c.getInt("id_car"));
                    if (metres(la, lo, p[0], p[1]) <= 2000)
                        near++;
                }
            }
            return obj("LAT", la, "LON", lo, "ONLINE", online, "FREE", free, "NEAR", near);
        }
        if (path.startsWith("/maps/city/")) {
            JSONObject city = city(Long.parseLong(last));
            JSONArray cars = new JSONArray(), parkings = new JSONArray();
            Map<Long, JSONArray> atParking = new LinkedHashMap<>();
            for (JSONObject p : list("parkings"))
                if (city != null && p.getLong("city-id") == city.getLong("city-id"))
                    atParking.put(p.getLong("id_area"), new JSONArray());
            for (JSONObject c : list("cars")) {
                if (city == null || c.getLong("city-id") != city.getLong("city-id"))
                    continue;
                double[] pos = carPos.get(c.getInt("id_car"));
                JSONArray target = cars;
                // A car within 200 m of a parking is listed under it, the last such parking in
                // file order winning; every other car goes to CARS.
                for (Long area : atParking.keySet()) {
                    JSONObject p = find("parkings", "id_area", area);
                    if (metres(pos[0], pos[1], p.getDouble("la"), p.getDouble("lo")) <= 200)
                        target = atParking.get(area);
                }
                target.put(car(c));
            }
            for (Map.Entry<Long, JSONArray> e : atParking.entrySet()) {
                JSONObject p = find("parkings", "id_area", e.getKey());
                parkings.put(obj("id_area", e.getKey(), "area_name", p.get("area_name"), "lon", p.get("lo"),
                        "lat", p.get("la"), "alt", p.get("alt"), "cars", e.getValue()));
            }
            return obj("CARS", cars, "PARKINGS", parkings);
        }
        if (path.startsWith("/drivers/info/")) {
            JSONArray a = new JSONArray();
            // Car numbers match ignoring case.
            for (JSONObject c : list("cars"))
                if (c.getString("car_number").equalsIgnoreCase(last))
                    a.put(car(c));
            return obj("CARS", a);
        }
        if (path.startsWith("/feedback/")) {
            // The feedback fields come from the query string.
            feedback.put(new JSONObject(q));
            return "ok";
        }
        if (path.startsWith("/dev/stacktrace/upload.php")) {
            Map<String, String> form = params(body);
            // Without a stacktrace field the whole body is kept as the trace.
            crashes.put(obj("filename", form.getOrDefault("filename", ""), "stacktrace", form.getOrDefault("stacktrace", body)));
            return "ok";
        }
        if (path.equals("/control/order")) {
            // A missing id is -1, so no order is found and the answer is failed.
            String order = setStatus(num(q, "id"), (int) num(q, "status"));
            return order == null ? failed("no open order " + q.get("id")) : new JSONObject(order);
        }
        if (path.equals("/control/code"))
            return obj("phone", q.getOrDefault("phone", ""), "code", codes.getOrDefault(q.getOrDefault("phone", ""), ""));
        if (path.equals("/control/state"))
            return obj("orders", new JSONArray(orders.values()), "history", history, "invites", invites,
                    "feedback", feedback, "crashes", crashes, "connected", new JSONArray(sessions.keySet()),
                    "accounts", new JSONArray(accounts.keySet()), "defaults", new JSONObject(defaults));
        if (path.equals("/control/default")) { // a device's pick in a city, as psgr-set-default-taxi keeps it
            // Same key as psgr-set-default-taxi, so that device's next login in that city without
            // a taxi-id picks this taxi.
            defaults.put(q.getOrDefault("device", "") + "/" + num(q, "city"), num(q, "taxi"));
            return obj("defaults", new JSONObject(defaults));
        }
        if (path.equals("/control/drop")) { // closes every app connection, as a dropped line would
            List<Conn> open;
            synchronized (conns) {
                open = new ArrayList<>(conns);
            }
            for (Conn c : open)
                c.close();
            // The listeners stay open, so the app can reconnect and log in again.
            return obj("dropped", open.size());
        }
        return null;
    }

    // ---------------------------------------------------------------- tiles

    /** A flat 256x256 PNG whose colour follows the tile numbers, with a darker edge. */
    static byte[] tile(int z, int x, int y) throws IOException {
        // Each channel stays in a light band that shifts with the tile numbers: tile 0/0/0 is 200,
        // 210, 180, and a step in x or y changes the colour, so neighbouring tiles can be told
        // apart.
        int r = 200 + (x * 7 + z * 3) % 50, g = 210 + (y * 11 + z) % 40, b = 180 + (x + y) % 60;
        ByteArrayOutputStream raw = new ByteArrayOutputStream();
        for (int row = 0; row < 256; row++) {
            raw.write(0); // no filter
            for (int col = 0; col < 256; col++) {
                // Row 0 and column 0 are 60 darker, so adjacent tiles show a grid line between
                // them.
                boolean edge = row == 0 || col == 0;
                raw.write(edge ? r - 60 : r);
                raw.write(edge ? g - 60 : g);
                raw.write(edge ? b - 60 : b);
            }
        }
        ByteArrayOutputStream idat = new ByteArrayOutputStream();
        // DeflaterOutputStream writes the zlib format that PNG image data needs, and closing it
        // finishes the stream.
        try (DeflaterOutputStream d = new DeflaterOutputStream(idat)) {
            raw.writeTo(d);
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        png.write(new byte[] {(byte) 0x89, 'P', 'N', 'G', 13, 10, 26, 10});
        chunk(png, "IHDR", new byte[] {0, 0, 1, 0, 0, 0, 1, 0, 8, 2, 0, 0, 0});
        chunk(png, "IDAT", idat.toByteArray());
        chunk(png, "IEND", new byte[0]);
        return png.toByteArray();
    }

    /**
     * Each chunk is the body length as four big-endian bytes, the type, the body, and a CRC-32
     * over type and body.
     */
    private static void chunk(ByteArrayOutputStream png, String type, byte[] body) throws IOException {
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        png.write(new byte[] {(byte) (body.length >>> 24), (byte) (body.length >>> 16), (byte) (body.length >>> 8), (byte) body.length});
        png.write(t);
        png.write(body);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(body);
        long v = crc.getValue();
        png.write(new byte[] {(byte) (v >>> 24), (byte) (v >>> 16), (byte) (v >>> 8), (byte) v});
    }
}
