/*
 * Routes wheel changes back to PreorderFragment. A day-wheel change passes the new item to
 * onModeChanged, an hour change reruns updateWheels, and minute changes, though listened to, do
 * nothing.
 */
package est.taxi.android.ui.screens;

import kankan.wheel.widget.OnWheelChangedListener;
import kankan.wheel.widget.WheelView;

class PreorderWheelListener implements OnWheelChangedListener {
    final PreorderFragment fragment;

    PreorderWheelListener(PreorderFragment preorderFragment) {
        fragment = preorderFragment;
    }

    @Override
    public void onChanged(WheelView wheelView, int oldValue, int newValue) {
        if (wheelView == fragment.dayWheel)
            fragment.onModeChanged(newValue);
        else
            if (wheelView == fragment.hoursWheel)
                fragment.updateWheels();
    }
}
