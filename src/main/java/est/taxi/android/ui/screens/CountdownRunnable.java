/*
 * Countdown tick that runs once a second. The time left is the order's total time minus the
 * session's server time, and the fragment's flip digits show it; for example, total 90000 and
 * server 30000 give 60000 ms, shown as 01:00.
 */
package est.taxi.android.ui.screens;

class CountdownRunnable implements Runnable {
    final OrderStatusFragment fragment;

    CountdownRunnable(OrderStatusFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        long timeToCome = fragment.order.getTotalTime() - fragment.sessionParam.getServerTime();

        // For statuses 1 and 11 to 14 with no time left, the drawer opens and the digits show
        // zero. Any fragment other than ContinueWaitForCarFragment then passes the order to
        // showOrder and stops ticking.
        if (timeToCome <= 0 && (fragment.order.getStatus() == 1 || fragment.order.getStatus() == 14 ||
                fragment.order.getStatus() == 13 || fragment.order.getStatus() == 12 || fragment.order.getStatus() == 11)) {
            //time is over
            if (!fragment.slidingDrawer.isOpened()) {
                fragment.slidingDrawer.open();
            }
            fragment.updateTimer(0L);

            //continue wait screen keeps running the countdown
            if (!(fragment instanceof ContinueWaitForCarFragment)) {
                fragment.getAct().showOrder(fragment.order);
                return;
            }

        } else {
            fragment.updateTimer(timeToCome);
        }

        fragment.handler.postDelayed(this, 1000L);
    }
}
