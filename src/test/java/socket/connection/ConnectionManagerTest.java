/*
 * Tests ConnectionManager against a loopback ServerSocket that plays the server, created afresh on
 * a free port for each test. The manager's callbacks become strings in one queue, which next()
 * reads in order. connect() leads the manager past a refused server and a null entry to the
 * listening one and checks the login frame. frame() builds server frames with Packet's own header
 * code. By the test names, status 0 means connected, 1 connection lost and 2 connect failed.
 */
package socket.connection;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import est.connection.data.EstServerList;
import est.connection.data.Packet;
import est.connection.json.JsonMap;
import est.connection.socket.ConnectionListener;
import est.connection.socket.StatusSink;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.DataInputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class ConnectionManagerTest {

    private final BlockingQueue<String> events = new LinkedBlockingQueue<>();
    private ServerSocket server;
    private ConnectionManager manager;

    private final JsonMap login = new JsonMap() {
        @Override public String getKey() { return "psgr-login"; }
        @Override public JsonMap newInstance() { return null; }
    };

    @Before
    public void setUp() throws Exception {
        // Port 0 picks a free port; the 10 s timeout makes accept throw, rather than block
        // forever, when no client comes.
        server = new ServerSocket(0, 5, InetAddress.getByName("127.0.0.1"));
        server.setSoTimeout(10000);
        manager = new ConnectionManager(new StatusSink() {
            @Override public void onAnswer(String msg) { events.add("answer " + msg); }
            @Override public void onRequest(String msg) { events.add("request " + msg); }
        }, new ConnectionListener() {
            @Override public void onStatus(int status) { events.add("status " + status); }
        });
    }

    @After
    public void tearDown() throws Exception {
        manager.stop();
        server.close();
    }

    /**
     * Binds and closes at once, so nothing listens on the port unless another process takes it
     * meanwhile.
     */
    private static int refusedPort() throws Exception {
        ServerSocket s = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"));
        s.close();
        return s.getLocalPort();
    }

    private String next() throws Exception {
        // A missing event gives null after 10 s, failing the assert rather than hanging the test.
        return events.poll(10, TimeUnit.SECONDS);
    }

    /** Connects past a refused server and reads the login frame the client sends first. */
    private Socket connect() throws Exception {
        login.putValue("_CID_", 2);
        // The manager must skip the refused address and the null entry and reach the third.
        manager.connect(new EstServerList(new String[] {"127.0.0.1:" + refusedPort(), null,
                "127.0.0.1:" + server.getLocalPort()}), login);
        Socket s = server.accept();
        s.setSoTimeout(10000);
        assertEquals("status 0", next());
        byte[] head = new byte[7];
        DataInputStream in = new DataInputStream(s.getInputStream());
        in.readFully(head);
        byte[] body = login.toJsonString().getBytes();
        // Bytes 3 to 6 hold the payload length, low byte last: the 26-byte login body ends the
        // header with 26.
        assertArrayEquals(new byte[] {0, 10, 0, 0, 0, 0, (byte) body.length}, head);
        byte[] payload = new byte[body.length];
        in.readFully(payload);
        assertEquals("{\"psgr-login\":{\"_CID_\":2}}", new String(payload));
        return s;
    }

    private static byte[] frame(int type, String text) {
        Packet p = new Packet((byte) 1, (byte) type, (byte) 0, text == null ? null : text.getBytes());
        // header.length is the payload length, so a null text gives a bare 7-byte frame, as the
        // ping below uses.
        byte[] b = new byte[7 + p.header.length];
        p.header.writeTo(b);
        if (p.payload != null) System.arraycopy(p.payload, 0, b, 7, p.payload.length);
        return b;
    }

    @Test
    public void connectsToFirstReachableServerAndSendsLoginFrame() throws Exception {
        connect().close();
        assertEquals("status 1", next());
    }

    @Test
    public void connectingAgainClosesTheOldLinkAndTriesTheServersInTurn() throws Exception {
        Socket first = connect();
        // past the refused first server again, although the manager was connected before
        Socket second = connect();
        first.setSoTimeout(10000);
        // The read gives -1, end of stream: the manager closed the first link itself.
        assertEquals(-1, first.getInputStream().read());
        second.close();
    }

    @Test
    public void allServersRefusedReportsConnectFailed() throws Exception {
        manager.connect(new EstServerList(new String[] {"127.0.0.1:" + refusedPort()}), login);
        // With every server refused, the first and only event checked is status 2, with no status
        // 0 before it.
        assertEquals("status 2", next());
    }

    @Test
    public void answersPushesAndPingsAreHandledAcrossSplitFrames() throws Exception {
        Socket s = connect();
        OutputStream out = s.getOutputStream();
        byte[] answer = frame(20, "{\"cmd-result\":{\"cmd-name\":\"psgr-login\",\"_CID_\":2,\"ok\":1}}");
        byte[] push = frame(10, "{\"psgr-order\":{\"id\":5}}");
        // an answer and the first bytes of a push in one write, the rest of the push later
        byte[] joined = new byte[answer.length + 4];
        // The first 4 bytes of the push's header follow the answer in the same write, so the
        // reader must keep a partial header until the rest arrives.
        System.arraycopy(answer, 0, joined, 0, answer.length);
        System.arraycopy(push, 0, joined, answer.length, 4);
        out.write(joined);
        out.flush();
        assertEquals("answer {\"cmd-result\":{\"cmd-name\":\"psgr-login\",\"_CID_\":2,\"ok\":1}}", next());
        // The pause lets the manager read the first write alone before the rest of the push is
        // sent.
        Thread.sleep(200);
        out.write(push, 4, push.length - 4);
        DataInputStream in = new DataInputStream(s.getInputStream());
        byte[] reply = new byte[7];
        in.readFully(reply);
        // The push is acknowledged with an empty type-20 frame; the ack is read before the request
        // event, and their relative order is not checked.
        assertArrayEquals(new byte[] {1, 20, 0, 0, 0, 0, 0}, reply);
        assertEquals("request {\"psgr-order\":{\"id\":5}}", next());

        // A type-100 frame with no payload is a ping, answered with an empty type-101 frame.
        out.write(frame(100, null));
        in.readFully(reply);
        assertArrayEquals(new byte[] {1, 101, 0, 0, 0, 0, 0}, reply);
    }

    @Test
    public void invalidFrameReportsConnectionLost() throws Exception {
        Socket s = connect();
        // Setting all four length bytes to 0xFF makes the header invalid, and this is reported as
        // connection lost, status 1.
        s.getOutputStream().write(new byte[] {0, 20, 0, -1, -1, -1, -1});
        assertEquals("status 1", next());
        s.close();
    }
}
