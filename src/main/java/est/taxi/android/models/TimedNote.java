package est.taxi.android.models;

public class TimedNote extends BaseEntry {
	
	private long timestamp = 0;
	private String note = "";
	
	/**
	 * The int timestamp goes to BaseEntry; the long add becomes this class's own timestamp, which
	 * the getters expose.
	 */
	public TimedNote(String time, int timestamp, int duration, long add, String note2) {
		super(time, timestamp, duration);
		this.timestamp = add;
		note = note2;
	}
	
	public long getTimestamp() {
		return timestamp;
	}
	
	public void setTimestamp(long timestamp) {
		this.timestamp = timestamp;
	}
	
	public String getNote() {
		return note;
	}
	public void setNote(String note) {
		this.note = note;
	}
}
