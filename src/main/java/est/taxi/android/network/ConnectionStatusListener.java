/*
 * Reacts to socket connection status codes by setting the service's connected flag and then either
 * restarting the connection or failing pending requests. The retry budget is the number of servers
 * in the service's server list. The counter lives in the service, so a successful status resets it
 * for the next drop.
 */
package est.taxi.android.network;

import android.util.Log;

import est.connection.socket.ConnectionListener;

/**
* Handles socket connection status changes and retries the connection
*/
class ConnectionStatusListener implements ConnectionListener {
    final SocketNetworkService service;
    ConnectionStatusListener(SocketNetworkService nss) { service = nss;}

    @Override
    public void onStatus(final int status) {
        Log.d("est_SocketNetworkService", "(((DS)))connectionStatusChanged - status=" + status);
        // Status 0 marks the service connected and resets retryCount, so a later drop gets the
        // full retry budget again.
        if (status == 0) {
            service.mDeviceServerIsConnected = true;
            service.retryCount = 0;
        } else if (status == 2) {
            service.mDeviceServerIsConnected = false;
            // Restarts while retryCount is below the server count. With three servers, three
            // status 2 events in a row each restart; the fourth fails pending requests and sets
            // the count back to 0.
            if (service.retryCount < service.getServerList().getCount()) {
                service.mDeviceConnection.start();
                Log.e("est_SocketNetworkService", "Repeat connect " + service.retryCount);
                service.retryCount++;
            } else {
                service.failPendingRequests();
                Log.e("est_SocketNetworkService", "notifyUiConnectionFailed()");
                service.retryCount = 0;
            }
        } else if (status == 1) {
            service.mDeviceServerIsConnected = false;
            // Retries only while in the foreground; in the background pending requests fail at
            // once. If the connection is null while a retry is allowed, neither branch runs and
            // retryCount stays as it is.
            if (service.isForeground && service.retryCount < service.getServerList().getCount()) {
                if (service.mDeviceConnection != null) {
                    service.mDeviceConnection.start();
                    Log.e("est_SocketNetworkService", "Repeat connect " + service.retryCount);
                    service.retryCount++;
                }
            } else {
                service.failPendingRequests();
                Log.e("est_SocketNetworkService", "notifyUiConnectionFailed()");
                service.retryCount = 0;
            }
        } else if (status == 3) {
            // Status 3 only clears the connected flag, with no retry and no failing of requests.
            service.mDeviceServerIsConnected = false;
        }
    }

}
