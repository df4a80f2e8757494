package est.taxi.android.ui.screens;

import android.view.View;

/**
 * Opens or closes the side menu for any BaseFragment (its menu button).
 */
class DismissClickListener implements View.OnClickListener {
    final BaseFragment fragment;

    DismissClickListener(BaseFragment basefragment) {
        fragment = basefragment;
    }

    @Override
    public void onClick(View v) {
        fragment.getAct().getSlidingMenu().toggle();
    }
}
