package est.taxi.android.ui.screens;

import android.view.View;

/**
 * Hides the activity's dialog for any BaseFragment.
 */
class DismissClickListener implements View.OnClickListener {
    final BaseFragment fragment;

    DismissClickListener(BaseFragment basefragment) {
        fragment = basefragment;
    }

    @Override
    public void onClick(View v) {
        fragment.getAct().setDialogVisible(false);
    }
}
