/*
 * Handles the car-is-here button. It first updates and re-shows the order through reloadOrder,
 * then starts the driver-arrive call request for that order and shows progress. Clicks on other
 * views are ignored.
 */
package est.taxi.android.ui.screens;

import android.view.View;

import est.taxi.android.network.NetworkIntents;

class CarIsHereClickListener implements View.OnClickListener {

    final CarIsHereFragment fragment;

    CarIsHereClickListener(CarIsHereFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        if (v == fragment.commingButton) {
            fragment.reloadOrder();
            fragment.startNetworkService(NetworkIntents.createDriverArriveCallIntent(fragment.getAct(), fragment.order));
            fragment.showProgress();
        }
    }
}
