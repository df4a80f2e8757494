/*
 * Caches the views of one order row so the order adapter's getView finds them without repeating
 * lookups on reused rows.
 */
package est.taxi.android.ui.components;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

final class OrderRowHolder {
    public ImageView carNumberImage;
    public TextView addressFromView;
    public TextView addressToView;
    public ImageView statusIcon;
    public TextView subText;
    public View preorderArea;
    public TextView preorderTime;
}
