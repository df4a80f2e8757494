/*
 * Handles a tap on a history row's error button by putting that order back into the load-requested
 * state and redrawing. On that redraw, the adapter's getView sends the history request for the row
 * again.
 */
package est.taxi.android.ui.components;

import android.view.View;

import est.taxi.android.json.HistorycalOrder;

class RetryClickListener implements View.OnClickListener {

    final HistoryListAdapter adapter;
    final HistorycalOrder order;

    RetryClickListener(HistoryListAdapter adapter, HistorycalOrder order) {
        this.adapter = adapter;
        this.order = order;
    }

    @Override
    public void onClick(View v) {
        // request loading again
        order.setPosition(1);
        adapter.notifyDataSetChanged();
    }
}
