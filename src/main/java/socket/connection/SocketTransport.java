package socket.connection;

import android.util.Log;

import est.connection.socket.SocketConnection;

import java.io.IOException;
import java.net.Socket;
import java.net.SocketAddress;

/**
 * Errors from open and read propagate; write and close errors are swallowed.
 */
public class SocketTransport implements SocketConnection {

    Socket socket;

    @Override
    public void open(SocketAddress address, int timeout) throws IOException
    {
        socket = new Socket();

        socket.connect(address, timeout );
    }

    @Override
    public int read(byte[] buffer, int offset, int length) throws IOException
    {
        // After close the socket is null, and read returns -1 like end of stream, which ends the
        // reader.
        int read = -1;
        try {
            read = socket.getInputStream().read(buffer, offset, length);
        }
        catch (NullPointerException nex) {
        }
        return read;
    }

    @Override
    public void write(byte[] data) {
        try{
            socket.getOutputStream().write(data);
        }
        catch (Exception ex) {
        }
    }

    @Override
    public void close() {
        Log.i("est_conn","EstSocket close");

        try{socket.getInputStream().close();}catch (Exception ex) {}
        try{socket.getOutputStream().close();}catch (Exception ex) {}
        try{socket.close();}catch (Exception ex) {}
        // From now on write does nothing and read returns -1.
        socket = null;

    }
}
