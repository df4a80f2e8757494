/*
 * Holds decoded tile drawables keyed by tile coordinate in an access-ordered LinkedHashMap, so
 * each read moves a tile to the young end. A size limit and a viewport rectangle with its zoom
 * decide eviction: once a put pushes the size past the limit, tiles outside the viewport go first,
 * least recently used first. Every removal path goes through removeTile, which recycles the bitmap
 * of a BitmapDrawable, so a removed drawable must not be drawn again.
 */
package est.map.tileprovider;

import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.Log;

import est.map.data.TileCoord;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

public class EstTileCash extends LinkedHashMap<TileCoord, Drawable> {

	private final ReadWriteLock lock = new ReentrantReadWriteLock();
	/**
	 * Null until setViewport is first called; while null, isInViewport accepts every tile and
	 * eviction falls straight to the eldest entry.
	 */
	Rect viewport = null;
	int viewportZoom = 0;
	private int maxSize;

	
	/**
	 * Sends plain map removals through removeTile so their bitmaps get recycled too.
	 */
	@Override
	public Drawable remove(Object key) {
		return removeTile(key);
	}	
	
	public EstTileCash(int size) {
		// The third argument true selects access order instead of insertion order, which makes the
		// eldest entry the least recently used one.
		super(size + 2, 0.1f, true);
		this.maxSize=size;
	}
	
	public EstTileCash() {
		this(9);
	}

	public void setViewport(int size, Point min, Point max, int zoom) {
		lock.readLock().lock();
		try {
			maxSize = size;
			if (viewport == null)
				viewport = new Rect();
			viewport.left = min.x;
			viewport.top = min.y;
			viewport.right = max.x;
			viewport.bottom = max.y;
			viewportZoom = zoom;
		} finally {
			lock.readLock().unlock();
		}
	}

	public Drawable getTile(TileCoord key) {
		lock.readLock().lock();
		try {
			return this.get(key);
		} finally {
			lock.readLock().unlock();
		}
	}

	public boolean putTile(TileCoord key, Drawable value, boolean inViewport) {
		if (value != null) {
			lock.writeLock().lock();
			try {
				this.put(key, value);
				return true;
			} finally {
				lock.writeLock().unlock();
			}
		}
		return false;
	}

	public boolean isInViewport(TileCoord tile) {
		if (viewport != null) {
			if (viewportZoom != tile.zoom()) {
				return false;
			}
			final int x = tile.x();
			final int y = tile.y();
			return (x >= viewport.left && x <= viewport.right && y >= viewport.top && y <= viewport.bottom);
		}
		return true;
	}

	public boolean containsTile(TileCoord key) {
		lock.readLock().lock();
		try {
			return this.containsKey(key);
		} finally {
			lock.readLock().unlock();
		}
	}
	
	@Override
	public void clear() {
		lock.writeLock().lock();
		try {
			// Entries are removed one at a time so each bitmap is recycled; super.clear alone
			// would only drop the references.
			while (!this.isEmpty()) {
				removeTile(this.keySet().iterator().next());
			}
			super.clear();
		} finally {
			lock.writeLock().unlock();
		}
	}

	public Drawable removeTile(Object key) {
		// super.remove skips the override above, so this does not call back into removeTile.
		Drawable result = super.remove(key);
		if (result instanceof BitmapDrawable) {
			Bitmap bitmap = ((BitmapDrawable) result).getBitmap();
			if (bitmap != null)
				bitmap.recycle();
		}
		return result;
	}

	@Override
	protected boolean removeEldestEntry(Map.Entry<TileCoord, Drawable> eldest) {
		// Evict tiles outside the viewport first; fall back to the eldest entry.
		evict:
		while (size() > maxSize) {
			// Keys are scanned in access order, so the least recently used tile with another zoom
			// or outside the rectangle goes first; after each removal the scan restarts because
			// the key set changed. E.g. maxSize 9, 10 tiles, viewport x 3..5 and y 3..5 at zoom
			// 12: tile (12,7,4) is removed and the loop ends at size 9.
			if (viewport != null) {
				for (TileCoord key : this.keySet()) {
					final int x = key.x();
					final int y = key.y();
					if (viewportZoom == key.zoom() && x >= viewport.left && x <= viewport.right && y >= viewport.top && y <= viewport.bottom) {
						continue;
					}
					
					removeTile(key);					
					continue evict;
				}
			}
			// Reached only when every tile is inside the viewport, so the eldest is dropped and
			// the loop stops.
			final TileCoord key = eldest.getKey();
			Log.w("estmap","removeEldestEntry BAD "+key);
			removeTile(key);
			break;				
		}
		// False stops LinkedHashMap from removing the eldest itself, since removal was already
		// done above.
		return false;
	}

}
