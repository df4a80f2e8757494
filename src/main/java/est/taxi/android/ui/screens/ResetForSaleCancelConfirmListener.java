/*
 * Runs when the user confirms cancellation on the reset-for-sale screen. It sends the cancel-order
 * request for that fragment's order and shows progress, reaching the fragment through the
 * ResetForSaleClickListener that opened the dialog.
 */
package est.taxi.android.ui.screens;

import android.content.DialogInterface;

import est.taxi.android.network.NetworkIntents;

class ResetForSaleCancelConfirmListener implements DialogInterface.OnClickListener {
    final ResetForSaleClickListener listener;

    ResetForSaleCancelConfirmListener(ResetForSaleClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        listener.fragment.startNetworkService(NetworkIntents.createCancelOrderIntent(
                listener.fragment.getAct(), listener.fragment.order));
        listener.fragment.showProgress();
    }
}
