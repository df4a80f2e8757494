/*
 * Caches one taxi service row's name, icon and phone views.
 */
package est.taxi.android.ui.components;

import android.widget.ImageView;
import android.widget.TextView;

final class TaxiRowHolder {
    public TextView serviceName;
    public ImageView icon;
    public TextView phoneNumber;
}
