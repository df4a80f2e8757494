/*
 * Callback interface with one no-argument method, onFinished.
 */
package est.taxi.android.ui.views;

public interface FinishCallback {
	public void onFinished();
}
