/*
 * One static, writable place for the tile root; until it is set, it points under the system temp
 * directory.
 */
package est.map.data;

import java.io.File;

/**
 * Where tile files are kept: <directory>/<tileKey>.tile. The app points it under its cache
 * directory when it starts.
 */
public class TileStorage {
	public static String directory = new File(System.getProperty("java.io.tmpdir"), "tiles").getPath();
}
