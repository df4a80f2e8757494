package socket.connection;

import android.util.Log;

import est.connection.data.EstServerList.EstServer;
import est.connection.data.Packet;
import est.connection.json.JsonMap;
import est.connection.socket.ConnectionListener;
import est.connection.socket.SocketConnection;
import est.connection.socket.StatusSink;

/**
 * Owns one transport and the writer, reader and dispatcher threads of the current connection.
 */
public class ConnectionSession {
    EstServer server;
    JsonMap initialMessage;

    StatusSink messageSink;
    ConnectionListener statusListener;

    SocketConnection transport = null;
    SocketReader reader = null;
    SocketWriter writer = null;
    MessageDispatcher dispatcher = null;

    public ConnectionSession(StatusSink handler, ConnectionListener callBack, SocketConnection transport_) {
        statusListener = callBack;
        messageSink = handler;
        // A null transport means a plain SocketTransport is used.
        if(transport_ != null)
            transport = transport_;
        else
            transport = new SocketTransport();
    }

    public synchronized void connect(EstServer server_, JsonMap json_client) {
        server = server_;
        initialMessage = json_client; // initial json message sent after connecting.
        // A session that is still connected is closed first, with its threads.
        stopAll();
        // The attempt runs off the caller thread. It holds this session's lock, so send and stop
        // wait until it finishes.
        ConnectThread thread = new ConnectThread(this);
        thread.setPriority(Thread.MIN_PRIORITY + 1);
        thread.start();
    }

    public void stop() {
        stopAll();
    }

    private synchronized void stopAll() {
        Log.i("est_conn","stopConnect");
        // The dispatcher stops first, so the end of stream that closing causes is not reported as
        // a lost link. The transport is closed next so that a blocked read fails.
        // reader.shutdown() only sets a flag.
        try{if(dispatcher != null) dispatcher.shutdown();}catch (Exception ex) {}
        if(transport != null) try{transport.close();}catch (Exception ex) {}
        try{if(reader != null) reader.shutdown();}catch (Exception ex) {}
        try{if(writer != null) writer.shutdown();}catch (Exception ex) {}

        reader = null;
        writer = null;
        dispatcher = null;
    }

    public synchronized boolean send(JsonMap jmap) {
        return sendText(jmap.toJsonString());
    }

    public synchronized boolean sendText(String s) {
        // Encodes with the platform default charset.
        byte b[] = s.getBytes();
        Log.i("est_conn", s);
        return sendBytes(b);
    }

    public synchronized boolean sendBytes(byte[] b) {
        boolean success = false;

        // There is no writer before a connect has finished or after stop, so this returns false.
        if(writer != null) {
            // Sent as type 10, the request type the dispatcher also handles.
            Packet p = new Packet((byte)0, (byte)10, (byte)0, b);
            writer.enqueue(p);
            success = true;
        }
        return success;
    }
}
