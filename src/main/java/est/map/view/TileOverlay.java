/*
 * Draws tiles from EstTileProvider into the offscreen bitmap at level zoomLevel - zoomOffset,
 * enlarging coarser tiles 2 or 4 times to match. The frame's geographic bounds become a tile
 * range, reported to the provider as the viewport, and tiles are fetched and drawn outward from
 * the center tile one ring per pass. Indices are wrapped into the level's range, so a view
 * crossing the edge uses tiles from the other side.
 */
package est.map.view;

import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import est.map.data.DataUtils;
import est.map.data.TileCoord;
import est.map.source.MapTileSource;
import est.map.tileprovider.EstTileProvider;

public class TileOverlay extends Overlay{
	int zoomOffset;
	EstTileProvider tileProvider;
	protected final Point topLeft = new Point();
	protected final Point bottomRight = new Point();
	private final Rect tileRect = new Rect();
	
	public TileOverlay(EstTileProvider tileProvider, int zoomOffset) {
		this.tileProvider = tileProvider;
		this.zoomOffset = zoomOffset;
	}
	
	@Override
	public void draw(Canvas canvas, RenderState state) {
		// For a coarser layer, when the full-level area is cached, its tiles are still fetched but
		// not drawn.
		boolean drawed = zoomOffset > 0 && tileProvider.isAreaCached(state.minCorner, state.maxCorner, state.zoomLevel);

    	PointF minPixel = tileProvider.projection.toPixels(state.minCorner.getLatitude(), state.minCorner.getLongitude(), state.zoomLevel - zoomOffset, null);
    	PointF maxPixel = tileProvider.projection.toPixels(state.maxCorner.getLatitude(), state.maxCorner.getLongitude(), state.zoomLevel - zoomOffset, null);
    	
    	tileProvider.projection.pixelToTile((int)minPixel.x, (int)minPixel.y, topLeft);
    	tileProvider.projection.pixelToTile((int)maxPixel.x, (int)maxPixel.y, bottomRight);

		// Tiles per axis at the drawn level, used to wrap indices.
		int numLevelTiles = 1 << (state.zoomLevel - zoomOffset);

		// E.g. a range from (10,20) to (13,22) covers 4 by 3 = 12 tiles.
		int visibleTiles = (bottomRight.y - topLeft.y + 1) * (bottomRight.x - topLeft.x + 1); 
		tileProvider.setViewport(visibleTiles, topLeft, bottomRight, state.zoomLevel - zoomOffset);
		
		// Grid over the range: 0 unvisited, 1 reached in the current pass, 2 finished.
		int[] tiles = new int[visibleTiles];
		int tilesX = bottomRight.x - topLeft.x + 1;
		int tilesY = bottomRight.y - topLeft.y + 1;
		
		final int CENTER_TILE = 2;
		final int MARKED_TILE = 1;
		
		// For a 4 by 3 grid the center is (2,1), index 6.
		int centerTileX = tilesX / 2;
		int centerTileY = tilesY / 2;
		tiles[centerTileY * tilesX + centerTileX] = CENTER_TILE;
		int cornerTileX = centerTileX + topLeft.x;
		int cornerTileY = centerTileY + topLeft.y;

		cornerTileX = DataUtils.wrap(cornerTileX, numLevelTiles);
		cornerTileY = DataUtils.wrap(cornerTileY, numLevelTiles);
		
		drawTile(cornerTileX, cornerTileY, state.zoomLevel - zoomOffset, 
				canvas, (int)minPixel.x, (int)minPixel.y, drawed);
		
		boolean repeat = true;
		
		// Draw outward from the center tile, one ring of neighbours per pass.
		while(repeat) {
			// Each pass marks and draws every unfinished cell beside a finished one; marks stay 1
			// until the pass ends, so each pass grows one ring, and the loop stops after a pass
			// marking nothing.
			repeat = false;
			for(int j = topLeft.y; j <= bottomRight.y; j++) {
				for(int i = topLeft.x; i <= bottomRight.x; i++) {
					int x = i - topLeft.x;
					int y = j - topLeft.y;
					if(tiles[y * tilesX + x] != CENTER_TILE) {
						if(isTileMarked(tiles, x - 1, y, tilesX, tilesY) 
								|| isTileMarked(tiles, x, y - 1, tilesX, tilesY) 
								|| isTileMarked(tiles, x + 1, y, tilesX, tilesY)
								|| isTileMarked(tiles, x, y + 1, tilesX, tilesY)) {
							tiles[y * tilesX + x] = MARKED_TILE;
							cornerTileX = i;
							cornerTileY = j;
							cornerTileX = DataUtils.wrap(cornerTileX, numLevelTiles);
							cornerTileY = DataUtils.wrap(cornerTileY, numLevelTiles);
							drawTile(cornerTileX, cornerTileY, state.zoomLevel - zoomOffset, 
									canvas, (int)minPixel.x, (int)minPixel.y, drawed);
							repeat = true;
						}
					}
				}
			}
			if(repeat) {
				for(int i = 0; i < visibleTiles; i++) {
					if(tiles[i] == MARKED_TILE)
						tiles[i] = CENTER_TILE;
				}
			}
		}
	}

	/**
	 * Out-of-range neighbours count as not finished.
	 */
	boolean isTileMarked(int[] tiles, int x, int y, int tilesX, int tilesY) {
		if(x < 0 || y < 0 || x >= tilesX || y >= tilesY) return false;
		return tiles[y * tilesX + x] == 2;
	}

	void drawTile(int cornerTileX, int cornerTileY, int zoomLevel,
			Canvas canvas, int x, int y, boolean drawed) {
		TileCoord coord = new TileCoord(zoomLevel, cornerTileX, cornerTileY);
		Drawable tile = tileProvider.getTile(coord);
		
		// getTile is called before this check, so skipped and missing tiles are still asked of the
		// provider.
		if(drawed || tile == null) return;
		
		// Each coarser level doubles the tile's pixel size at zoomLevel: offset 1 gives 2 times,
		// offset 2 gives 4 times.
		int scale = 1;
		if(zoomOffset == 1) scale = 2;
		if(zoomOffset == 2) scale = 4;
		int tileSize = MapTileSource.TILE_SIZE * scale;
		
		if(tile != null) {
			tileRect.set(cornerTileX * tileSize, cornerTileY * tileSize, cornerTileX * tileSize + tileSize, cornerTileY * tileSize + tileSize);
			// Shifts by the clip rectangle's top-left, scaled to the same level, so that corner
			// lands at the bitmap origin.
			tileRect.offset(-x * scale, -y * scale);
			tile.setBounds(tileRect);
			tile.draw(canvas);
		}
	}

}
