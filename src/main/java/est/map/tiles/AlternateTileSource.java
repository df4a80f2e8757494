/*
 * Names topographic tiles by zoom/x/y, both for the request URL and for the storage key under
 * "topo/", so its files never mix with other sources'.
 */
package est.map.tiles;

import est.map.data.TileCoord;
import est.map.source.MapTileSource;
import est.taxi.android.AppConstants;

/**
 * The alternate street map: topographic tiles in the OSM layout.
 */
public class AlternateTileSource extends MapTileSource {
	@Override
	public String tileUrl(TileCoord t) {
		return AppConstants.withServerHost("http://tile.opentopomap.org/" + t.zoom() + "/" + t.x() + "/" + t.y() + ".png");
	}

	@Override
	public String tileKey(TileCoord t) {
		return "topo/" + t.zoom() + "/" + t.x() + "/" + t.y();
	}
}
