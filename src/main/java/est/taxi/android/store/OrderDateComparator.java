/*
 * Orders history entries by start time, newest first, for HistoryCache.getOrders.
 */
package est.taxi.android.store;

import est.taxi.android.json.HistorycalOrder;

import java.util.Comparator;

class OrderDateComparator implements Comparator <HistorycalOrder> {
	final HistoryCache cache;
	
	OrderDateComparator(HistoryCache cache) {
		this.cache = cache;
	}
	
	@Override
	public int compare(HistorycalOrder lhs, HistorycalOrder rhs) {
		return compareByTime(lhs, rhs);
	}

	public int compareByTime(HistorycalOrder lhs, HistorycalOrder rhs) {
		long time1 = lhs.getStartTime();
		long time2 = rhs.getStartTime();

		// Explicit comparisons avoid casting a long difference to int, which could overflow; for
		// example, times 9 and 5 put 9 first.
		if (time1 > time2)
			return -1;
		if (time1 < time2)
			return 1;
		return 0;
	}
}
