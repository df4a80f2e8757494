/*
 * Maps each tile to zoom/x/y.png on the public OSM server, stored under "osm/" by the same three
 * numbers.
 */
package est.map.tiles;

import est.map.data.TileCoord;
import est.map.source.MapTileSource;
import est.taxi.android.AppConstants;

/**
 * Street map tiles in the OSM layout, from the public OSM tile server.
 */
public class OsmTileSource extends MapTileSource {
	@Override
	public String tileUrl(TileCoord t) {
		return AppConstants.withServerHost("http://tile.openstreetmap.org/" + t.zoom() + "/" + t.x() + "/" + t.y() + ".png");
	}

	@Override
	public String tileKey(TileCoord t) {
		return "osm/" + t.zoom() + "/" + t.x() + "/" + t.y();
	}
}
