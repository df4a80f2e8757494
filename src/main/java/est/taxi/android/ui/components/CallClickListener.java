/*
 * Click handler tied to one row position that forwards the click to the adapter's call listener.
 */
package est.taxi.android.ui.components;

import android.view.View;

class CallClickListener implements View.OnClickListener {
    
    final TaxiServiceAdapter adapter;
    final int position;

    CallClickListener(TaxiServiceAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        // Reads the listener from the adapter when the click happens and passes the stored
        // position.
        adapter.callListener.onItemCall(position);
    }
}
