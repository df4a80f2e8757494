/*
 * Checks whether a drawable has any size to draw; one reporting -1, meaning no intrinsic size,
 * also counts as blank.
 */
package est.map.data;

import android.graphics.drawable.Drawable;

public class DrawableUtils {
	/**
	 * A drawable with no pixels to show, such as a BitmapDrawable without a bitmap.
	 */
	public static boolean isBlank(Drawable d) {
		return d.getIntrinsicWidth() <= 0 || d.getIntrinsicHeight() <= 0;
	}
}
