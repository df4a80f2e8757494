/*
 * Caches the image, name, plate image and distance views of one car row.
 */
package est.taxi.android.ui.components;

import android.widget.ImageView;
import android.widget.TextView;

final class CarRowHolder {
    public ImageView carImage;
    public TextView carName;
    public ImageView carNumber;
    public TextView distance;
}
