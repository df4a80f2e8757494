/*
 * The URL puts y before x, while the storage key keeps zoom/x/y under "satellite/" like the other
 * sources.
 */
package est.map.tiles;

import est.map.data.TileCoord;
import est.map.source.MapTileSource;
import est.taxi.android.AppConstants;

/**
 * Satellite imagery tiles (row before column in the path).
 */
public class SatelliteTileSource extends MapTileSource {
	@Override
	public String tileUrl(TileCoord t) {
		return AppConstants.withServerHost("http://server.arcgisonline.com/ArcGIS/rest/services/World_Imagery/MapServer/tile/" + t.zoom() + "/" + t.y() + "/" + t.x());
	}

	@Override
	public String tileKey(TileCoord t) {
		return "satellite/" + t.zoom() + "/" + t.x() + "/" + t.y();
	}
}
