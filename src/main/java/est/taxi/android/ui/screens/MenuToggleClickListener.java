/*
 * Each click flips the activity's sliding menu between open and closed. The fragment is held only
 * to reach getAct at click time.
 */
package est.taxi.android.ui.screens;

import android.view.View;

/**
 * Opens or closes the side menu for any BaseFragment (its menu button).
 */
class MenuToggleClickListener implements View.OnClickListener {
    final BaseFragment fragment;

    MenuToggleClickListener(BaseFragment basefragment) {
        fragment = basefragment;
    }

    @Override
    public void onClick(View v) {
        fragment.getAct().getSlidingMenu().toggle();
    }
}
