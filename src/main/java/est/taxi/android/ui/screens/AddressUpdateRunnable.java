/*
 * Polling task that, when the order has a non-blank car number, asks the network service for that
 * car's map info, ignoring any exception, and then reposts itself on the fragment's handler every
 * 20 seconds.
 */
package est.taxi.android.ui.screens;

import est.taxi.android.network.NetworkIntents;

class AddressUpdateRunnable implements Runnable {
    final OrderStatusFragment fragment;

    AddressUpdateRunnable(OrderStatusFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        if (fragment.order.getCarNumber() != null && fragment.order.getCarNumber().trim().length() > 0) {
            try {
                fragment.startNetworkService(
                        NetworkIntents.createMapCarInfoIntent(
                                fragment.getAct(),
                                fragment.order.getCarNumber()));
            } catch (Exception ex) {
            }
        }

        // Reposted even when no request was sent, so polling goes on until refreshState or
        // onFragmentHidden removes it.
        fragment.handler.postDelayed(this, 20000L);
    }
}
