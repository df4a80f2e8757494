/*
 * Callback interface with one no-argument method, onEvent.
 */
package est.taxi.android.ui.views;

public interface EventCallback {
    void onEvent();
}
