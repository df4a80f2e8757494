/*
 * Sorts PsgrOrder objects by ascending getTotalTime, smallest first; compare casts both raw
 * arguments, so any other element type throws ClassCastException.
 */
package est.taxi.android.network;

import est.taxi.android.network.socket_requests.PsgrOrder;

import java.util.Comparator;

class OrderTimeComparator implements Comparator {
	
	final SocketNetworkService serviceRef;

	OrderTimeComparator(SocketNetworkService ref) {
		this.serviceRef = ref;
	}

	@Override
	public int compare(Object object, Object object2) {
      PsgrOrder a = (PsgrOrder)object;
      PsgrOrder b = (PsgrOrder)object2;
      return compareOrders(a, b);
	}
	
	public int compareOrders(PsgrOrder first, PsgrOrder second) {
        // Long.compareTo avoids the overflow that subtracting two longs could cause.
        return Long.valueOf(first.getTotalTime()).compareTo(Long.valueOf(second.getTotalTime()));
    }
	
}
