/*
 * Stand-in for the kankan wheel library (no served jar): the members the app calls, in the forms it
 * calls them.
 */
package kankan.wheel.widget.adapters;

/**
 * An inclusive range of item indexes.
 */
public class ItemRange {
	private final int from;
	private final int to;

	public ItemRange(int from, int to) {
		this.from = from;
		this.to = to;
	}

	/**
	 * Whether the index lies in the range.
	 */
	public boolean contains(int index) {
		return index >= from && index <= to;
	}
}
