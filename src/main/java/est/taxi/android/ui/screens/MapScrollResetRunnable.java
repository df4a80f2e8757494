/*
 * Task that setupMap posts 200 ms after shifting the map container away. It scrolls the container
 * back to the origin, redraws the container and the map, and swallows any exception.
 */
package est.taxi.android.ui.screens;

class MapScrollResetRunnable implements Runnable {
    final OrderStatusFragment fragment;

    MapScrollResetRunnable(OrderStatusFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        try {
            fragment.mapContainer.scrollTo(0, 0);
            fragment.mapContainer.invalidate();
            if(fragment.mapView != null)
            fragment.mapView.requestRedraw();
        } catch (Exception ignored) {
        }
    }
}
