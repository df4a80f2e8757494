package est.taxi.android.json;

/**
 * Fields are set only in the constructor and have no setters, so an instance never changes after
 * creation.
 */
public class ValueHolder {

	private String firstValue;
	private String secondValue;
	private long longValue;
	private int intValue;

	public ValueHolder(
			String firstValue,
			String secondValue,
			long longValue,
			int intValue) {
		this.firstValue = firstValue;
		this.secondValue = secondValue;
		this.longValue = longValue;
		this.intValue = intValue;
	}

	public String getFirstValue() {
		return firstValue;
	}

	public String getSecondValue() {
		return secondValue;
	}

	public int getIntValue() {
		return intValue;
	}

	public long getLongValue() {
		return longValue;
	}
}
