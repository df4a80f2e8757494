/*
 * Handles the reset-for-sale screen's buttons by view identity. Reset starts the reset-for-sale
 * request for the fragment's order and shows progress at once. Cancel opens a confirmation dialog
 * whose listener sends the cancel request only after the user agrees.
 */
package est.taxi.android.ui.screens;

import android.view.View;

import est.taxi.android.network.NetworkIntents;
import est.taxi.android.utils.DialogUtil;

import star.taxi.android.R;

class ResetForSaleClickListener implements View.OnClickListener {
    final ResetForSaleFragment fragment;

    ResetForSaleClickListener(ResetForSaleFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        // Views other than the two buttons fall through both checks and do nothing.
        if (v == fragment.resetButton) {
            fragment.startNetworkService(NetworkIntents.createResetForSaleIntent(fragment.getAct(), fragment.order));
            fragment.showProgress();
        } else if (v == fragment.cancelButton) {
            DialogUtil.showConfirmDialog(fragment.getAct(),
                    fragment.getResString(R.string.order_status_want_to_cancel_order), true,
                    new ResetForSaleCancelConfirmListener(this));
        }
    }
}
