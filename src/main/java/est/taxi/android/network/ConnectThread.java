package est.taxi.android.network;

/**
 * Calls connect() on its own thread rather than the caller's.
 */
class ConnectThread extends Thread {
    final SocketNetworkService service;
    ConnectThread(SocketNetworkService sns) {
        super();
        service = sns;
    }
    @Override
    public void run() {
        service.connection.connect();
    }
}
