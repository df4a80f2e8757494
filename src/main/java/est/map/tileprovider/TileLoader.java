/*
 * Queues tile loads on a five-thread file pool, skipping coordinates already pending, and owns the
 * TileNetLoader that file tasks fall back to. Drawables from both file and network tasks reach the
 * provider through onTileLoaded.
 */
package est.map.tileprovider;

import android.content.Context;
import android.graphics.drawable.Drawable;

import est.map.source.MapTileSource;
import est.map.data.NamedThreadFactory;
import est.map.data.TileCoord;

import java.util.LinkedList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class TileLoader implements TileListener {
	LinkedList<TileCoord> pending = new LinkedList<TileCoord>();
	MapTileSource projection;
	TileListener listener;
	TileNetLoader netLoader;
	private final ExecutorService executor;

	TileLoader(Context context, MapTileSource projection, TileListener listener,TileAvailability filter) {
		this.projection = projection;
		this.listener = listener;
		this.executor=Executors.newFixedThreadPool(5,new NamedThreadFactory(Thread.NORM_PRIORITY, "files"));
		netLoader=new TileNetLoader(context,projection,this,filter);
	}
	
	void requestTile(TileCoord coord) {
		if (projection != null) {
			synchronized (pending) {
				// A coordinate stays in pending until its TileFileTask finishes, so repeated
				// getTile calls in the meantime queue only one task.
				if (pending.contains(coord))
					return;
				pending.add(coord);
				executor.execute(new TileFileTask(this,coord));
			}
		}
	}

	@Override
	public void onTileLoaded(TileCoord key, Drawable drawable) {
        if(drawable != null) {
        	listener.onTileLoaded(key, drawable);
        }
		
	}
}
