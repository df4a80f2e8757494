package est.taxi.android.ui.screens;

import android.view.View;
import android.widget.AdapterView;

/**
 * Item-click listener attached to the nearest-cars list: shows the tapped car on the map, as the
 * car buttons of the other status screens do.
 */
class NearestCarsItemClickListener implements AdapterView.OnItemClickListener {

    final NearestCarsListFragment fragment;

    NearestCarsItemClickListener(NearestCarsListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        fragment.showLocation(fragment.nearbyAdapter.getCar(position).getLocation());
    }
}
