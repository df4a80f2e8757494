/*
 * Runs when the user confirms cancellation in the dialog opened by ContinueWaitClickListener. It
 * starts the cancel-order request for that fragment's order and then shows progress, reaching the
 * fragment through the listener that created it.
 */
package est.taxi.android.ui.screens;

import android.content.DialogInterface;

import est.taxi.android.network.NetworkIntents;

class CancelOrderConfirmListener implements DialogInterface.OnClickListener {
    final ContinueWaitClickListener listener;

    CancelOrderConfirmListener(ContinueWaitClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        listener.fragment.startNetworkService(NetworkIntents.createCancelOrderIntent(
                listener.fragment.getAct(), listener.fragment.order));
        listener.fragment.showProgress();
    }
}
