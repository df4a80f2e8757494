/*
 * A menu row with a referral network count that can be updated after creation.
 */
package est.taxi.android.models;

public class ReferralNetworkEntry extends BaseEntry {
	
	private long count = 0;
	
	public ReferralNetworkEntry(String title, int iconRes, int action, long count) {
		super(title, iconRes, action);
		this.count = count;
	}
	
	public long getCount() {
		return count;
	}
	
	public void setCount(long count) {
		this.count = count;
	}
}
