/*
 * Touch filter for the map's touch container. For that container it returns mapTouchEnabled, which
 * is set while the radar shows, so touches are consumed only then; touches on other views are
 * never consumed.
 */
package est.taxi.android.ui.screens;

import android.view.MotionEvent;
import android.view.View;

class MapTouchListener implements View.OnTouchListener {
    final OrderStatusFragment fragment;

    MapTouchListener(OrderStatusFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (v == fragment.touchContainer)
            return fragment.mapTouchEnabled;
        else
            return false;
    }
}
