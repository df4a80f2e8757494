/*
 * Lets loaders ask whether a tile is still wanted before fetching it.
 */
package est.map.tileprovider;

import est.map.data.TileCoord;

public interface TileAvailability {
	boolean isTileWanted(TileCoord tile);
}
