/*
 * Handles the two buttons of the continue-waiting screen. Wait starts the set-idle-time request
 * for the fragment's order and shows progress right away. Cancel only opens a confirmation dialog;
 * CancelOrderConfirmListener sends the cancel request later, reaching the fragment through this
 * listener's field.
 */
package est.taxi.android.ui.screens;

import android.view.View;

import est.taxi.android.network.NetworkIntents;
import est.taxi.android.utils.DialogUtil;

import star.taxi.android.R;

class ContinueWaitClickListener implements View.OnClickListener {

    final ContinueWaitForCarFragment fragment;

    ContinueWaitClickListener(ContinueWaitForCarFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        if (v == fragment.waitButton) {
            fragment.startNetworkService(NetworkIntents.createSetOrderIdleTimeIntent(fragment.getAct(), fragment.order));
            fragment.showProgress();
        } else if (v == fragment.cancelButton)
        {
            // No progress is shown here; it starts only when the dialog's listener sends the
            // cancel.
            DialogUtil.showConfirmDialog(fragment.getAct(),
                    fragment.getResString(R.string.order_status_want_to_cancel_order), true,
                    new CancelOrderConfirmListener(this));
        }
    }
}
