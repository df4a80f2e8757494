/*
 * Closes Act's side menu by showing the content. scheduleRefresh posts it.
 */
package est.taxi.android;

class MenuRefreshTask implements Runnable {

    final Act activity;

    MenuRefreshTask(Act activity) {
        this.activity = activity;
    }

    @Override
    public void run() {

        activity.showContent();
    }
}
