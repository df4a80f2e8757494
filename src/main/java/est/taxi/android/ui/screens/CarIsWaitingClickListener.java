/*
 * Dispatches clicks on the waiting screen by view identity. The call-driver row dials the stored
 * driver phone, the map button shows the cached car's location, and other views are ignored.
 */
package est.taxi.android.ui.screens;

import android.view.View;

import est.taxi.android.utils.AppUtils;

class CarIsWaitingClickListener implements View.OnClickListener{

    final CarIsWaitingFragment fragment;

    CarIsWaitingClickListener(CarIsWaitingFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        if (v == fragment.callDriverLayout)
            AppUtils.dialPhone(fragment.getAct(), fragment.driverPhone);
        else if (v == fragment.showOnMapButton)
            fragment.showLocation(fragment.carInfo.getLocation());
    }
}
