package est.taxi.android.models;

public class TimedDuration extends BaseEntry {
	
	private long timestamp = 0;
	
	/**
	 * Only add is stored here; the int timestamp is passed on to BaseEntry.
	 */
	public TimedDuration(String time, int timestamp, int duration, long add) {
		super(time, timestamp, duration);
		this.timestamp = add;
	}
	
	public long getTimestamp() {
		return timestamp;
	}
	
	public void setTimestamp(long timestamp) {
		this.timestamp = timestamp;
	}
}
