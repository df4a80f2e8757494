/*
 * Forwards drawer scroll progress to moveDrawer only when it differs from the stored position by
 * more than 0.01, which drops tiny steps.
 */
package est.taxi.android.ui.screens;

import est.taxi.android.ui.views.ProgressListener;

class DrawerScrollListener implements ProgressListener {
    final OrderStatusFragment fragment;

    DrawerScrollListener(OrderStatusFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onProgress(float progress) {
        synchronized (this) {
            if (Math.abs(fragment.drawerPosition - progress) > 0.01f) {
                fragment.moveDrawer(progress);
                // Stored after moveDrawer, because moveDrawer reads the old value as the start of
                // its slide.
                fragment.drawerPosition = progress;
            }
        }
    }
}
