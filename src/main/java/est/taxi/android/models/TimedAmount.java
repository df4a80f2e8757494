package est.taxi.android.models;

public class TimedAmount extends BaseEntry {
	
	private long timestamp;
	
	/**
	 * The long add, not the int timestamp, backs getTimestamp().
	 */
	public TimedAmount(String time, int timestamp, int duration, long add) {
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
