/*
 * Each run replays the service's ringtone if one exists and is silent, then reposts itself after
 * 50 ms until stopAlarm removes it.
 */
package est.taxi.android.network;

class RingtoneRepeater implements Runnable {
	
	final SocketNetworkService serviceRef;

	RingtoneRepeater(SocketNetworkService ref) {
		this.serviceRef = ref;
	}
	
	@Override
	public void run() {
		if (this.serviceRef.ringtone != null && !this.serviceRef.ringtone.isPlaying()) {
			this.serviceRef.ringtone.play();
		}
		this.serviceRef.handler.postDelayed(this, 50);
	}
	
}
