/*
 * A menu row carrying a points balance and a country code, both settable after creation; the
 * constructor replaces the field defaults.
 */
package est.taxi.android.models;

public class PointsEntry extends BaseEntry {
	
	private long points = 0;
	private String countryCode = "";
	
	public PointsEntry(String title, int iconRes, int action, long points, String countryCode) {
		super(title, iconRes, action);
		this.points = points;
		this.countryCode = countryCode;
	}
	
	public long getPoints() {
		return points;
	}
	
	public void setPoints(long points) {
		this.points = points;
	}
	
	public String getCountryCode() {
		return countryCode;
	}
	public void setCountryCode(String countryCode) {
		this.countryCode = countryCode;
	}
}
