/*
 * Order status screen that create uses for any status its switch does not list. It fills the
 * shared layout with an empty child layout. Each time it is shown, it runs the parent's show logic
 * first, then reports the order's info to analytics and drops any failure.
 */
package est.taxi.android.ui.screens;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import est.taxi.android.network.socket_requests.PsgrOrder;
import est.taxi.android.utils.AnalyticsTracker;

import star.taxi.android.R;

/**
 * Order status screen with an empty sub-screen, used for statuses without a dedicated screen
 */
public class DummyOrderStatusFragment extends OrderStatusFragment {
    public DummyOrderStatusFragment(PsgrOrder order) {
        super(order);
    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.inflateView(inflater, container, R.layout.fr_child_dummy);
    }

    @Override
    public void onFragmentShown() {
        super.onFragmentShown();
        try {
            AnalyticsTracker.trackDummyOrderStatusShowed(getAct(), this.order.getInfo().toString());
        }catch(Exception e){
        }
    }
}
