/*
 * A menu row that also shows an order count, which can be updated after the row is built.
 */
package est.taxi.android.models;

public class OrdersEntry extends BaseEntry {
	
	private long count;
	
	public OrdersEntry(String title, int iconRes, int action, long count) {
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
