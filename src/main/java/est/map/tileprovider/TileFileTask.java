/*
 * Loads one tile from its file in tile storage on a file-loader thread and hands it to the
 * listener, asking the network loader for a download when the file is missing or fails to load.
 */
package est.map.tileprovider;

import android.graphics.drawable.Drawable;

import est.map.data.TileCoord;
import est.map.data.TileStorage;

import java.io.File;

class TileFileTask implements Runnable {
	TileFileTask(TileLoader loader,TileCoord tile){
		this.loader=loader;
		this.tile=tile;
	}
	final TileLoader loader;
	TileCoord tile;
    @Override
    public void run() {
        Drawable drawable = loadFromFile();
        synchronized (loader.pending) {
            loader.pending.remove(tile);
        }
        if (drawable != null) {
        	loader.listener.onTileLoaded(tile, drawable);
        }
    }

    Drawable loadFromFile() {
        final File f = new File(TileStorage.directory, (loader.projection.tileKey(tile) + ".tile"));
        Drawable result = null;
        boolean load = false;
        if (f.exists()) {
            try {
                result = loader.projection.loadDrawable(f.getPath());
            } catch (Exception e) {
            	load = true;
            }
        } else if (loader.projection.storageType != 2){
        	load = true;
        }
        if (load) {
        		// The download runs separately and delivers its own result; this task still
        		// returns whatever was read, possibly null.
        		loader.netLoader.requestDownload(tile);
        }
        return result;
    }
}
