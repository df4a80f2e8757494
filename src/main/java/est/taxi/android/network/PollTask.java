/*
 * Each run checks active orders, updates the alarm state, then reposts itself on the service
 * handler two seconds later, looping until removed.
 */
package est.taxi.android.network;

class PollTask implements Runnable {
	
	final SocketNetworkService serviceRef;

	PollTask(SocketNetworkService ref) {
		this.serviceRef = ref;
	}
	
	@Override
	public void run() {
		this.serviceRef.checkActiveOrders();
		this.serviceRef.alertOnOrders();
		this.serviceRef.handler.postDelayed(this, 2000L);
	}
	
}
