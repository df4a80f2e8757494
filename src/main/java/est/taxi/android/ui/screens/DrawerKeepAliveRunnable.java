/*
 * Every second, this task reopens the order state drawer if it is closed. onFragmentShown posts it
 * only for status 3 and removes it otherwise.
 */
package est.taxi.android.ui.screens;

class DrawerKeepAliveRunnable implements Runnable {
    final OrderStatusFragment fragment;

    DrawerKeepAliveRunnable(OrderStatusFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        if(!fragment.slidingDrawer.isOpened())
            fragment.slidingDrawer.open();
        fragment.handler.postDelayed(this, 1000L);
    }
}
