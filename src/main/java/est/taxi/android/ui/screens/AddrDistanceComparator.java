/*
 * Orders addresses by their straight-line distance from a fixed origin location, nearest first. An
 * address without coordinates is measured as if it were at the current location.
 */
package est.taxi.android.ui.screens;

import android.location.Location;

import est.taxi.android.json.PsgrAddr;

import java.util.Comparator;

class AddrDistanceComparator implements Comparator<PsgrAddr> {
	
	final CreateOrderFragment parent;
	final Location current, fromAddrLocation;

	
	AddrDistanceComparator(CreateOrderFragment parent, final Location current, final Location fromAddrLocation) {
		this.parent = parent;
		this.current = current;
		this.fromAddrLocation = fromAddrLocation;
	}

	
	@Override
	public int compare(PsgrAddr lhs, PsgrAddr rhs) {
		return compareByDistance(lhs, rhs);
	}

	
	public int compareByDistance(final PsgrAddr lhs, final PsgrAddr rhs) {
		Location l1 = lhs.hasCoordinates() ? lhs.getLocation() : current;
		Location l2 = rhs.hasCoordinates() ? rhs.getLocation() : current;
		// For example, addresses 100 m and 250 m from fromAddrLocation give a negative result, so
		// the 100 m address sorts first.
		return Float.valueOf(l1.distanceTo(fromAddrLocation)).compareTo(
				Float.valueOf(l2.distanceTo(fromAddrLocation)));
	}
}
