/*
 * Converts between latitude/longitude, world pixels and tile indices at one zoom level, and loads
 * tile images as drawables. Subclasses supply only the tile URL and the storage key.
 */
package est.map.source;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import est.map.data.GeoPoint;
import est.map.data.TileCoord;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Web Mercator with 256-pixel tiles: at zoom z the world is 256 * 2^z pixels wide, with the
 * origin at the top-left (lon -180, lat 85.05) and y growing south. A source names each tile's
 * URL and its file key.
 */
public abstract class MapTileSource {
	public static final int TILE_SIZE = 256;
	private static final double MAX_LATITUDE = 85.05112878;
	private static final double EARTH_RADIUS = 6378137;

	public int minZoom = 1;
	public int maxZoom = 18;
	/** 2: tiles come from storage only, nothing is downloaded. */
	public int storageType = 0;

	/** Null or empty when the source has no tile there. */
	public abstract String tileUrl(TileCoord tile);

	/** Path of the tile's file relative to TileStorage.directory, unique to this source. */
	public abstract String tileKey(TileCoord tile);

	public PointF toPixels(double lat, double lon, int zoom, PointF reuse) {
		PointF result = reuse == null ? new PointF() : reuse;
		double world = TILE_SIZE * Math.pow(2, zoom);
		// Latitude is clamped to the projection's limit first, because the log term grows without
		// bound at the poles.
		double sin = Math.sin(Math.toRadians(Math.max(-MAX_LATITUDE, Math.min(MAX_LATITUDE, lat))));
		result.x = (float) ((lon + 180) / 360 * world);
		// At zoom 0 the world is 256 px. Lat 0, lon 0 gives sin 0 and log 1 = 0, so x = 128 and y
		// = 0.5 * 256 = 128, the centre.
		result.y = (float) ((0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI)) * world);
		return result;
	}

	public PointF project(double lat, double lon, int zoom, PointF reuse) {
		return toPixels(lat, lon, zoom, reuse);
	}

	public GeoPoint fromPixels(float x, float y, int zoom, GeoPoint reuse) {
		double world = TILE_SIZE * Math.pow(2, zoom);
		// Inverse of toPixels: y 128 at zoom 0 gives sinh(π - π) = 0, so lat 0. x is not wrapped,
		// so pixels outside the world give longitudes past ±180.
		double lat = Math.toDegrees(Math.atan(Math.sinh(Math.PI - 2 * Math.PI * y / world)));
		double lon = x / world * 360 - 180;
		if (reuse == null)
			return new GeoPoint(lat, lon);
		reuse.set(lat, lon);
		return reuse;
	}

	public Point pixelToTile(int px, int py, Point reuse) {
		Point result = reuse == null ? new Point() : reuse;
		// floorDiv rounds toward minus infinity, so pixel -1 falls in tile -1, not tile 0.
		result.set(Math.floorDiv(px, TILE_SIZE), Math.floorDiv(py, TILE_SIZE));
		return result;
	}

	/** The integer level of a zoom: its floor, kept within [minZoom, maxZoom]. */
	public int getZoomLevel(float zoom) {
		// 3.7 gives 3; 0.5 floors to 0 and is raised to minZoom 1.
		return Math.max(minZoom, Math.min(maxZoom, (int) Math.floor(zoom)));
	}

	public double getMetersPerPixel(double lat, int zoom) {
		// The ground size of one pixel is the Earth's circumference scaled by cos(lat), over the
		// world width: about 156543 m at the equator at zoom 0.
		return 2 * Math.PI * EARTH_RADIUS * Math.cos(Math.toRadians(lat)) / (TILE_SIZE * Math.pow(2, zoom));
	}

	/** Null when the bytes are no image. */
	public Drawable decodeDrawable(InputStream in) {
		Bitmap bitmap = BitmapFactory.decodeStream(in);
		return bitmap == null ? null : new BitmapDrawable(null, bitmap);
	}

	public Drawable loadDrawable(String path) throws IOException {
		Drawable result;
		try (InputStream in = new FileInputStream(path)) {
			result = decodeDrawable(in);
		}
		// A file that opens but does not decode becomes an IOException, so callers see one failure
		// type.
		if (result == null)
			throw new IOException("not an image: " + path);
		return result;
	}
}
