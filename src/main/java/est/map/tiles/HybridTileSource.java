/*
 * Builds a query-string URL for imagery with labels and stores its files under "hybrid/", so they
 * stay apart from other sources'.
 */
package est.map.tiles;

import est.map.data.TileCoord;
import est.map.source.MapTileSource;
import est.taxi.android.AppConstants;

/**
 * Satellite imagery with roads and names drawn on it.
 */
public class HybridTileSource extends MapTileSource {
	@Override
	public String tileUrl(TileCoord t) {
		return AppConstants.withServerHost("http://mt0.google.com/vt/lyrs=y&x=" + t.x() + "&y=" + t.y() + "&z=" + t.zoom());
	}

	@Override
	public String tileKey(TileCoord t) {
		return "hybrid/" + t.zoom() + "/" + t.x() + "/" + t.y();
	}
}
