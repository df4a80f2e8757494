/*
 * Caches one address row's icon and two text views for reuse across binds.
 */
package est.taxi.android.ui.components;

import android.widget.ImageView;
import android.widget.TextView;

final class AddressRowHolder {
    public ImageView icon;
    public TextView mainText;
    public TextView secondaryText;
}
