/*
 * The one callback through which connection state changes reach listeners.
 */
package est.connection.socket;

/**
 * Receives connection status codes: 0 connected, 1 lost, 2 connect failed, 3 bad frame.
 */
public interface ConnectionListener {
    void onStatus(int status);
}
