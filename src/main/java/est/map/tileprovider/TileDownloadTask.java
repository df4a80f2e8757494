/*
 * Downloads one tile over HTTP on a network-loader thread, saves its bytes to the tile file
 * through TileWriter, and decodes them into a drawable. run then frees the tile's slot in the
 * loader's pending list so it can be requested again, and passes any drawable to the listener.
 */
package est.map.tileprovider;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.Log;

import est.map.source.MapTileSource;
import est.map.data.DataUtils;
import est.map.data.TileCoord;

import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;

class TileDownloadTask implements Runnable {
	final TileNetLoader loader;
	MapTileSource projection;
	TileCoord tile;
	TileDownloadTask(TileNetLoader loader,TileCoord tile,MapTileSource projection){
		this.loader=loader;
		this.tile=tile;
		this.projection=projection;
	}
    @Override
    public void run() {
        Drawable drawable = download();
        // Removing under the same lock that requestDownload holds keeps its duplicate check
        // consistent.
        synchronized (loader.pending) {
            loader.pending.remove(tile);
        }
        if (drawable != null) {
        	loader.listener.onTileLoaded(tile, drawable);
        }
    }
    Drawable download() {
    	Drawable result=null;
    	// Tiles no longer wanted, e.g. outside both viewports, are skipped and yield null.
    	if(loader.filter.isTileWanted(tile)){
    	Log.w("estmap","downloadTile "+tile+" begin");
    	InputStream in=null;
    	OutputStream out=null;
    	DefaultHttpClient client=null;
    	try {
		String tileURLString = projection.tileUrl(tile); 
		Log.v("estmap","downloadTile "+tile.toString()+" tileURLString="+tileURLString);
		if(TextUtils.isEmpty(tileURLString))
			return result;
		// A new client is built for each download and shut down in the finally block.
		client = new DefaultHttpClient();
		BasicHttpParams params=new BasicHttpParams();
		// The connect and read timeouts are 5000 ms each.
		HttpConnectionParams.setConnectionTimeout(params,5000);
		HttpConnectionParams.setSoTimeout(params,5000);
		
		HttpUriRequest request = new HttpGet(tileURLString);
		request.setParams(params);
		// Sends the WebView user-agent string captured by TileNetLoader.
		request.addHeader("User-Agent", loader.userAgent);
		HttpResponse response = client.execute(request);
		Log.v("test","downloadTile "+tile.toString()+" execute "+response.getStatusLine().getStatusCode());
		 // Any status other than 200 yields null.
		 if (response.getStatusLine().getStatusCode() == 200) {
			HttpEntity entity = response.getEntity();
			if (entity != null) {
			in = entity.getContent();
            // The whole body is buffered in memory so the same bytes can be written to disk and
            // then decoded.
            ByteArrayOutputStream dataStream = new ByteArrayOutputStream();
            out = new BufferedOutputStream(dataStream, 8192);
            DataUtils.copy(in,out);
            out.flush();
            byte[] data = dataStream.toByteArray();
            ByteArrayInputStream byteStream = new ByteArrayInputStream(data);
            loader.writer.writeTile(projection,tile, byteStream);
            // writeTile reads the stream to its end; reset moves it back to the start so
            // decodeDrawable sees all the bytes.
            byteStream.reset();
            result =projection.decodeDrawable(byteStream);
            }
        }
		} catch (Exception e) {
			// Network, write and decode errors are only logged, and the result stays null.
			Log.v("estmap","downloadTile "+tile.toString()+" Exception "+e.getMessage());
			}
		finally {
					DataUtils.closeQuietly(in);
					DataUtils.closeQuietly(out);
					if(client!=null)
						client.getConnectionManager().shutdown();
				}
    	}
		   return result;
    }
}
