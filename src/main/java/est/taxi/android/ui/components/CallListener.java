/*
 * Callback that receives the list position whose call button was clicked.
 */
package est.taxi.android.ui.components;

public interface CallListener {
    void onItemCall(int position);
}
