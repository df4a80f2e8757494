package est.taxi.android.network;

/**
 * Stops the connection on its own thread rather than the caller's.
 */
class ConnectThread extends Thread {
    final SocketNetworkService service;
    ConnectThread(SocketNetworkService sns) {
        super();
        service = sns;
    }
    @Override
    public void run() {
        service.mDeviceConnection.stop();
    }
}
