/*
 * Supplies the start-pin drawable id to LabelOverlay and passes the context, location and address
 * through unchanged.
 */
package est.taxi.android.ui.map.overlay;

import android.content.Context;
import android.location.Location;

import star.taxi.android.R;

public class StartOverlay extends LabelOverlay {
    public StartOverlay(Context context, Location location, String address) {
        super(context, location, address);
    }

    @Override
    protected int getIconResId() {
        return R.drawable.ic_map_pin_start;
    }
}
