/*
 * Item-click listener that NearestCarsListFragment attaches to its list; it holds a reference to
 * that fragment.
 */
package est.taxi.android.ui.screens;

import android.view.View;
import android.widget.AdapterView;

class NearestCarsItemClickListener implements AdapterView.OnItemClickListener {

    final NearestCarsListFragment fragment;

    NearestCarsItemClickListener(NearestCarsListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }
}
