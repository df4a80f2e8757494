/*
 * Handles side-menu taps, treating the row id as the action code. Tapping the entry that is
 * already selected just closes the menu after 100 ms. Any other entry opens its screen through
 * selectMenuItem.
 */
package est.taxi.android;

import android.view.View;
import android.widget.AdapterView;

class ListItemClickListener implements AdapterView.OnItemClickListener {

    final Act activity;

    ListItemClickListener(Act activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        if (activity.selectedMenuItem == id) {

            activity.scheduleRefresh(false);

        } else {

            activity.selectMenuItem((int) id);

        }
    }
}
