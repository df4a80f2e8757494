/*
 * Stand-in for the kankan wheel library (no served jar): the members the app calls, in the forms it
 * calls them.
 */
package kankan.wheel.widget.a;

/**
 * An inclusive range of item indexes.
 */
public class c {
	private final int from;
	private final int to;

	public c(int from, int to) {
		this.from = from;
		this.to = to;
	}

	/**
	 * Whether the index lies in the range.
	 */
	public boolean a(int index) {
		return index >= from && index <= to;
	}
}
