/*
 * Plain holder of a position in degrees that map code can update in place through set, as
 * fromPixels does; values are not clamped or wrapped.
 */
package est.map.data;

/**
 * A mutable latitude/longitude pair in degrees.
 */
public class GeoPoint {
	private double latitude;
	private double longitude;

	public GeoPoint(double latitude, double longitude) {
		set(latitude, longitude);
	}

	public GeoPoint(GeoPoint other) {
		this(other.latitude, other.longitude);
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public void set(double latitude, double longitude) {
		this.latitude = latitude;
		this.longitude = longitude;
	}
}
