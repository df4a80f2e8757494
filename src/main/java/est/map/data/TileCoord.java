/*
 * A tile address whose x and y can be moved with set while the zoom stays fixed.
 */
package est.map.data;

/**
 * A tile at a zoom level. Used as a map key, so equal coordinates are equal keys.
 */
public class TileCoord {
	private final int zoom;
	private int x;
	private int y;

	public TileCoord(int zoom, int x, int y) {
		this.zoom = zoom;
		set(x, y);
	}

	public int zoom() {
		return zoom;
	}

	public int x() {
		return x;
	}

	public int y() {
		return y;
	}

	/**
	 * This changes the hash, so a coordinate must not be set while it is a key in a map.
	 */
	public void set(int x, int y) {
		this.x = x;
		this.y = y;
	}

	@Override
	public boolean equals(Object o) {
		if (!(o instanceof TileCoord))
			return false;
		TileCoord t = (TileCoord) o;
		return t.zoom == zoom && t.x == x && t.y == y;
	}

	@Override
	public int hashCode() {
		// Zoom 1, x 2, y 3 gives (31 + 2) * 31 + 3 = 1026.
		return (zoom * 31 + x) * 31 + y;
	}

	@Override
	public String toString() {
		return zoom + "/" + x + "/" + y;
	}
}
