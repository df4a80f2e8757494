/*
 * Confirm callback of the cancel dialog. It reaches the fragment through the click listener that
 * built it, sends a cancel-order request for the current order, and shows progress, which
 * handleEvent hides on event type 21.
 */
package est.taxi.android.ui.screens;

import android.content.DialogInterface;

import est.taxi.android.network.NetworkIntents;

class CancelConfirmListener implements DialogInterface.OnClickListener {
    final CancelClickListener cancelListener;

    CancelConfirmListener(CancelClickListener cancelListener) {
        this.cancelListener = cancelListener;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        cancelListener.fragment.startNetworkService(
                NetworkIntents.createCancelOrderIntent(
                        cancelListener.fragment.getAct(),
                        cancelListener.fragment.order));

        cancelListener.fragment.showProgress();
    }
}
