/*
 * Runs stop on the service's device connection from a new thread, so the code that starts the
 * thread does not wait for the stop.
 */
package est.taxi.android.network;

/**
 * Stops the connection on its own thread rather than the caller's.
 */
class StopConnectionThread extends Thread {
    final SocketNetworkService service;
    StopConnectionThread(SocketNetworkService sns) {
        super();
        service = sns;
    }
    @Override
    public void run() {
        service.mDeviceConnection.stop();
    }
}
