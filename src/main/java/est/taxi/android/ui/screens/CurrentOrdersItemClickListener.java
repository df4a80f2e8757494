/*
 * Opens the tapped order. The position is resolved through the fragment's adapter, and the order
 * goes to the activity's showOrderWith together with the list fragment itself.
 */
package est.taxi.android.ui.screens;

import android.view.View;
import android.widget.AdapterView;

class CurrentOrdersItemClickListener implements AdapterView.OnItemClickListener {

    final CurrentOrdersFragment fragment;

    CurrentOrdersItemClickListener(CurrentOrdersFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        fragment.getAct().showOrderWith(fragment.ordersAdapter
                .getOrder(position), fragment);
    }
}
