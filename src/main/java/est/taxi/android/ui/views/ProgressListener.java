/*
 * Listener interface receiving progress as a float percentage value.
 */
package est.taxi.android.ui.views;

public interface ProgressListener {
    public void onProgress(float percents);
}
