/*
 * Caches a house row's text view so reused rows skip the lookup.
 */
package est.taxi.android.ui.components;

import android.widget.TextView;

final class HouseRowHolder {
    public TextView houseText;
}
