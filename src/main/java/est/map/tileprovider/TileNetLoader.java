/*
 * Queues tile downloads on a two-thread pool, skipping coordinates already pending, and holds what
 * each TileDownloadTask shares: the listener, the wanted-tile filter, the file writer and the
 * user-agent string.
 */
package est.map.tileprovider;

import android.content.Context;
import android.webkit.WebView;

import est.map.source.MapTileSource;
import est.map.data.NamedThreadFactory;
import est.map.data.TileCoord;

import java.util.LinkedList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class TileNetLoader {
	MapTileSource projection;
	LinkedList<TileCoord> pending = new LinkedList<TileCoord>();
	TileListener listener;
	TileAvailability filter;
	private final ExecutorService executor;
	TileWriter writer;
	String userAgent;
	
	TileNetLoader(Context context,MapTileSource projection, TileListener listener,TileAvailability filter) {
		this.projection = projection;
		this.listener=listener;
		this.filter=filter;
		this.executor=Executors.newFixedThreadPool(2,new NamedThreadFactory(Thread.NORM_PRIORITY, "inet"));
		writer=new TileWriter();
		// Android expects a WebView to be created on the main thread, so this constructor should
		// run there; the WebView is only used to read the default user agent and is then
		// destroyed.
		WebView webView = new WebView(context);
		userAgent = webView.getSettings().getUserAgentString();
		webView.destroy();
	}
	void requestDownload(TileCoord coord) {
		if (projection != null) {

			synchronized (pending) {
				if (pending.contains(coord))
					return;
				pending.add(coord);
				executor.execute(new TileDownloadTask(this,coord,projection));
			}
		}
	}
}
