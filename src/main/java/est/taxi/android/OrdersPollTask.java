/*
 * Runs Act's order check, then reposts itself every 2 seconds on the activity handler until
 * removed, as onPause does.
 */
package est.taxi.android;

class OrdersPollTask implements Runnable {

    final Act activity;

    OrdersPollTask(Act activity) {
        this.activity = activity;
    }

    @Override
    public void run() {

        activity.checkCurrentOrders();

        activity.handler.postDelayed(this, 2000);

    }
}
