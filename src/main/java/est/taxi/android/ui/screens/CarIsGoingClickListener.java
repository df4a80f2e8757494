/*
 * Dispatches clicks from the car-is-going screen by comparing the clicked view with the fragment's
 * buttons. The location button shows the cached car's location, the call button dials the stored
 * driver phone, and other views do nothing.
 */
package est.taxi.android.ui.screens;

import android.view.View;

import est.taxi.android.utils.AppUtils;

class CarIsGoingClickListener implements View.OnClickListener {

    final CarIsGoingFragment fragment;

    CarIsGoingClickListener(CarIsGoingFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        if (v == fragment.locationButton)
            fragment.showLocation(fragment.carInfo.getLocation());
        else if (v == fragment.callDriverButton)
            AppUtils.dialPhone(fragment.getAct(), fragment.driverPhone);
    }
}
