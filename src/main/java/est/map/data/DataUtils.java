/*
 * Small helpers for index wrapping, stream copying and closing without a checked exception.
 */
package est.map.data;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class DataUtils {
	/**
	 * v modulo n in [0, n), also for negative v: wrap(-1, 8) is 7.
	 */
	public static int wrap(int v, int n) {
		// The first % keeps v's sign and adding n makes it non-negative. The second % removes the
		// extra n when v was not negative: wrap(9, 8) goes 1, 9, 1.
		return ((v % n) + n) % n;
	}

	/**
	 * Copies until the end of in and returns the number of bytes copied.
	 */
	public static long copy(InputStream in, OutputStream out) throws IOException {
		byte[] buffer = new byte[8192];
		long count = 0;
		int n;
		while ((n = in.read(buffer)) != -1) {
			out.write(buffer, 0, n);
			count += n;
		}
		return count;
	}

	public static void closeQuietly(Closeable c) {
		if (c != null)
			try {
				c.close();
			} catch (IOException ignored) {
			}
	}
}
