package est.map.tileprovider;

import android.graphics.drawable.Drawable;

import est.map.data.TileCoord;

/**
 * Invoked on loader worker threads, always with a non-null drawable.
 */
public interface TileListener {
	void onTileLoaded(TileCoord key,Drawable drawable);
}
