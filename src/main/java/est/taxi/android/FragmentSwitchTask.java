/*
 * Performs a posted screen swap for Act. It tells the old screen it is hidden, records the new one
 * as current and replaces the container's views with the new screen's view. It calls
 * onFragmentShown only if the activity is resumed, and otherwise leaves that to onResume.
 */
package est.taxi.android;

import android.view.ViewGroup;

import est.taxi.android.ui.screens.BaseFragment;
import star.taxi.android.R;

class FragmentSwitchTask implements Runnable {

    final Act activity;
    final BaseFragment fragment;

    FragmentSwitchTask(Act activity, BaseFragment fragment) {
        this.activity = activity;
        this.fragment = fragment;
    }

    @Override
    public void run() {

        if (activity.fragment != null) {

            activity.fragment.onFragmentHidden();
        }

        activity.fragment = fragment;

        ViewGroup container = (ViewGroup) activity.findViewById(R.id.flFrag);

        container.removeAllViews();
        container.addView(fragment.createView(activity.getLayoutInflater(), container, null));

        if (activity.resumed) {

            fragment.onFragmentShown();
        }
    }
}
