/*
 * Writes a tile's bytes to its file under tile storage, creating the parent directory first if
 * needed.
 */
package est.map.tileprovider;

import est.map.source.MapTileSource;
import est.map.data.DataUtils;
import est.map.data.TileCoord;
import est.map.data.TileStorage;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class TileWriter {
    /**
     * Returns what DataUtils.copy returns, or 0 when the directory cannot be made or an
     * IOException is thrown.
     */
    public long writeTile(MapTileSource projection, TileCoord tile, InputStream in) {
        long result = 0;
        final File f = new File(TileStorage.directory, (projection.tileKey(tile) + ".tile"));
        final File dir = f.getParentFile();
        if (dir.exists() || ensureDirectory(dir)) {
            OutputStream out = null;
            try {
                out = new BufferedOutputStream(new FileOutputStream(f.getPath()), 8192);
                result = DataUtils.copy(in, out);
            }
            catch (IOException ignored) {}
            finally {
                if (out != null) {
                    DataUtils.closeQuietly(out);
                }
            }
        }
        return result;
    }

    private boolean ensureDirectory(final File dir) {
        // mkdirs also returns false when the directory already exists by then, so a false here is
        // not yet a failure; the pause below blocks the calling download thread for 500 ms.
        if (dir.mkdirs()) {
            return true;
        }
        // Wait briefly, then check whether the directory exists after all.
        try { Thread.sleep(500); } catch (InterruptedException ignored) {}
        return dir.exists();
    }
}
