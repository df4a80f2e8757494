/*
 * Caches one row's icon and its first, second and third text views.
 */
package est.taxi.android.ui.components;

import android.widget.ImageView;
import android.widget.TextView;

final class TextImageRowHolder {
    public ImageView icon;
    public TextView thirdText;
    public TextView firstText;
	public TextView secondText;
}
