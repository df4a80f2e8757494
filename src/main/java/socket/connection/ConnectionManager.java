/*
 * Keeps one link to a server taken from a server list and reconnects it when allowed. connect and
 * start reset the list and hand the first server and the client message to the session. The
 * session reports back through onStatus, because this manager is its status listener. Status 0
 * marks the link up, 1 and 3 mean it was lost, and 2 means a connect failed: before any success
 * the next server is tried, after one the current server is retried if reconnecting is enabled.
 * Statuses reach the outer listener, and send only passes messages on while connected.
 */
package socket.connection;

import android.util.Log;

import est.connection.data.EstServerList;
import est.connection.data.EstServerList.EstServer;
import est.connection.json.JsonMap;
import est.connection.socket.ConnectionListener;
import est.connection.socket.SocketConnection;
import est.connection.socket.StatusSink;

public class ConnectionManager implements ConnectionListener {

    private ConnectionSession session;
    private EstServerList serverList;
    private ConnectionListener listener;
    private JsonMap jsonClient;

    /**
     * Set by status 0 and cleared by each connect or start; decides whether a status 2 retries the
     * current server or moves to the next.
     */
    private boolean established = false;
    private boolean connected = false;
    /**
     * 0 enables reconnecting, 1 (the default) disables it and stop sets -1; only 0 leads to
     * reconnectAfterDelay.
     */
    private int reconnectMode;

    public ConnectionManager(StatusSink handler, ConnectionListener status, SocketConnection transport) {
        listener = status;
        reconnectMode = 1;
        established = false;
        connected = false;
        // Passing this makes the session's statuses arrive at onStatus; with a null transport the
        // session makes its own socket transport.
        session = new ConnectionSession(handler, this, transport);
    }
    public ConnectionManager(StatusSink handler, ConnectionListener status) {
        this(handler, status, null);
    }
    public void setListener(ConnectionListener status_listener) {
        this.listener = status_listener;
    }

    public void setReconnectEnabled(boolean enabled) {
        reconnectMode = enabled ? 0 : 1;
    }

    public void connect(EstServerList serverList_, JsonMap json_client) {
        serverList   = serverList_;
        jsonClient = json_client;
        resetAndConnect();
    }
    public void start() {
        resetAndConnect();
    }
    private void resetAndConnect() {
        if (serverList != null) {
            // reset() runs before the first next() of every connect or start call, and a failure
            // moves on to the next server until one connects.
            serverList.reset();
            established = false;

            connectNextServer();
        }
    }

    private void connectNextServer() {
        if (serverList != null) {
            EstServer server = serverList.next();
            if (server == null)
                notifyListener(2);
            else
                session.connect(server, jsonClient);
        }
    }
    private void notifyListener(int status) {
        if (listener != null)
            listener.onStatus(status);
    }
    @Override
    public void onStatus(int status) {
        switch(status) {
            case 0:
                established = true;
                connected = true;

                notifyListener(status);
                break;

            case 1:
            case 3:
                connected = false;

                Log.i("est_conn", "LOST");
                session.stop();

                notifyListener(1);

                if(reconnectMode == 0) {
                    reconnectAfterDelay();
                }
                break;

            case 2:
                connected = false;

                Log.i("est_conn", "IMPOSS");
                // established is cleared by connect and start, so only a reconnect's failure
                // retries the current server instead of moving on.
                if(established) {
                    // was connected before: reconnect after a delay if enabled
                    if(reconnectMode == 0)
                        reconnectAfterDelay();
                }
                // not yet connected: try the next server
                else
                    connectNextServer();
                break;

            default:
                notifyListener(status);
                break;
        }
    }

    /**
     * Sleeps one second on the thread that reported the status, holding this manager's lock, then
     * connects the current server again with the reconnect flag set.
     */
    private void reconnectAfterDelay() {
        synchronized (this) {
            // delay before reconnecting
            try {
                Thread.sleep(1000);
            }catch (Exception ex) { }
        }
        Log.i("est_conn", "Reconnect");

        // The flag is put into the map given to connect, so later initial messages built from that
        // map carry it too.
        jsonClient.put("reconnect", 1);
        EstServer server = serverList.current();
        if (server == null) {
            notifyListener(2);
        }
        else
            session.connect(server, jsonClient);
    }
    public void stop() {
        reconnectMode = -1; // disables reconnecting
        connected = false;
        session.stop();
    }

    public boolean send(JsonMap json) {
        // Returns false while not connected, and also when the session has no writer yet.
        return connected ? session.send(json) : false;
    }
}
