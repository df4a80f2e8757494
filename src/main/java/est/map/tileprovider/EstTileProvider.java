/*
 * Hands out tiles for the map view from two caches, one for the current zoom and one for the zoom
 * just below, and asks a TileLoader for any tile that is missing or blank. Loaded tiles come back
 * through onTileLoaded, go into the cache for their zoom, and a handler message tells the view to
 * redraw. The loaders call isTileWanted, so a tile outside both viewports is not downloaded.
 * setZoom swaps the two caches so tiles one zoom step away survive a single-step zoom.
 */
package est.map.tileprovider;

import android.content.Context;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.os.Handler;

import est.map.source.MapTileSource;
import est.map.data.DataUtils;
import est.map.data.DrawableUtils;
import est.map.data.GeoPoint;
import est.map.data.TileCoord;
import java.util.Map;

public class EstTileProvider implements TileListener, TileAvailability {
	public MapTileSource projection;
	/**
	 * Serves every other zoom level: it stores nothing, so such tiles are loaded and then dropped.
	 */
	EstTileProvider.EstTileCashGarbage garbageCache;
	EstTileCash currentCache = new EstTileCash();
	EstTileCash previousCache = new EstTileCash();
	TileLoader loader;
	Handler handler;
	/**
	 * 0 until the first setZoom, which then clears both caches.
	 */
	int zoom;

	public EstTileProvider(Context context, MapTileSource projection,
			Handler handler) {
		this.projection = projection;
		garbageCache = new EstTileProvider.EstTileCashGarbage(this);
		loader = new TileLoader(context, projection, this, this);
		this.handler = handler;
	}

	@Override
	public boolean isTileWanted(TileCoord key) {
		// Before a cache gets a viewport, isInViewport returns true, so every tile counts as
		// wanted.
		return currentCache.isInViewport(key) || previousCache.isInViewport(key);
	}
	
	public synchronized Drawable getTile(TileCoord key) {
		EstTileCash cache = cacheForZoom(key.zoom());
		Drawable result = cache.getTile(key);
		// A blank drawable is still returned to the caller while a fresh load is requested.
		if (result == null || DrawableUtils.isBlank(result)) {
			loader.requestTile(key);
		}
		return result;
	}

	synchronized EstTileCash cacheForZoom(int z) {
		// With zoom 12: zoom 12 maps to currentCache, 11 to previousCache, and 13 or 5 to the
		// garbage cache.
		return (z == zoom) ? currentCache : ((z == zoom - 1) ? previousCache
				: garbageCache);
	}

	@Override
	public synchronized void onTileLoaded(TileCoord key, Drawable drawable) {
		if (drawable != null) {
			EstTileCash cache = cacheForZoom(key.zoom());
			// The garbage cache returns false here, so tiles of other zooms trigger no redraw.
			if (cache.putTile(key, drawable, /* InViewport */false)
					&& handler != null) {
				handler.sendEmptyMessage(0);
			}
		}
	}

	public synchronized void setViewport(int size, Point min, Point max,
			int zoom) {
		cacheForZoom(zoom).setViewport(size, min, max, zoom);
	}

	public synchronized void clearCaches() {
		currentCache.clear();
		previousCache.clear();
	}

	public synchronized void setZoom(int z) {
		if (zoom == 0) {
			clearCaches();
		} else if (zoom != z) {
			// Zooming in from 12 to 13: the old current cache (12) becomes previous, and the old
			// previous (11) is cleared to serve 13.
			if (z == zoom + 1) {
				EstTileCash tmp = currentCache;
				currentCache = previousCache;
				previousCache = tmp;
				currentCache.clear();
			}
			else if (z == zoom - 1) {
				// Zooming out from 12 to 11: the old previous cache (11) becomes current, and the
				// old current (12) is cleared to serve 10.
				EstTileCash tmp = currentCache;
				currentCache = previousCache;
				previousCache = tmp;
				previousCache.clear();
				}
			else {
				currentCache.clear();
				previousCache.clear();
			}
		}
		zoom = z;
	}

	public boolean isAreaCached(GeoPoint topLeft, GeoPoint bottomRight, int zoom) {
		final PointF topLeftPixels = projection.project(
				topLeft.getLatitude(), topLeft.getLongitude(), zoom, null);
		final PointF bottomRightPixels = projection.project(
				bottomRight.getLatitude(), bottomRight.getLongitude(), zoom,
				null);
		final Point topLeftTile = projection.pixelToTile(
				(int) topLeftPixels.x, (int) topLeftPixels.y, null);
		final Point bottomRightTile = projection.pixelToTile(
				(int) bottomRightPixels.x, (int) bottomRightPixels.y, null);

		// 2 to the power zoom, e.g. zoom 3 gives 8 tiles per axis, used to wrap columns and rows.
		final int tileCount = 1 << zoom;
		// One key object is updated and reused for every tile checked.
		TileCoord key = new TileCoord(zoom, 0, 0);

		for (int row = topLeftTile.y; row <= bottomRightTile.y; ++row) {
			for (int col = topLeftTile.x; col <= bottomRightTile.x; ++col) {
				key.set(DataUtils.wrap(col, tileCount), DataUtils.wrap(row,
						tileCount));
				// Only currentCache is checked, whatever zoom was passed in.
				if (!this.currentCache.containsTile(key)) {
					return false;
				}
			}
		}
		return true;
	}

    public static class EstTileCashGarbage extends EstTileCash {
      final EstTileProvider provider;

      EstTileCashGarbage(EstTileProvider tileProvider) {
        this.provider = tileProvider;
      }

      @Override
      public void setViewport(int size, Point min, Point max, int zoom) {
      }

      @Override
      public Drawable getTile(TileCoord key) {
        return null;
      }

      @Override
      public boolean putTile(TileCoord key, Drawable value, boolean inViewport) {
        return false;
      }

      @Override
      public boolean containsTile(TileCoord key) {
        return false;
      }

      @Override
      protected boolean removeEldestEntry(Map.Entry<TileCoord, Drawable> eldest) {
        return false;
      }

      @Override
      public void clear() {
      }
      @Override
      public Drawable removeTile(Object key) {
      	return null;
      }
      @Override
      public Drawable remove(Object key) {
      	return null;
      }	  
    }
}
