/*
 * Task that setupMap posts 400 ms after adding the new map view, to start the foreground fade-out.
 */
package est.taxi.android.ui.screens;

class FadeOutRunnable implements Runnable {
    final OrderStatusFragment fragment;

    FadeOutRunnable(OrderStatusFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        fragment.fadeOutForeground();
    }
}
