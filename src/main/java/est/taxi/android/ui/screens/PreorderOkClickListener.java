/*
 * Handles the OK button of the preorder screen. Day-wheel item 0, or any item other than 1 and 2,
 * sets the scheduled time to 0 with offset 0 and closes the screen. For items 1 and 2,
 * applySelectedTime checks and stores the wheel time. The screen closes on success; otherwise an
 * error message is shown and the user stays to pick again.
 */
package est.taxi.android.ui.screens;

import android.view.View;

import est.taxi.android.App;
import est.taxi.android.utils.DialogUtil;

import star.taxi.android.R;

class PreorderOkClickListener implements android.view.View.OnClickListener {
    final PreorderFragment fragment;

    PreorderOkClickListener(PreorderFragment preorderFragment) {
        fragment = preorderFragment;
    }

    @Override
    public void onClick(View view) {
        if (view == fragment.okButton) {
            switch (fragment.dayWheel.getCurrentItem()) {
                default:
                    App.instance.appSettings.getTakeOrder().setScheduledTime(0L, 0);
                    fragment.goBack();
                    return;

                case 0:
                    App.instance.appSettings.getTakeOrder().setScheduledTime(0L, 0);
                    fragment.goBack();
                    return;

                case 1:
                case 2:
                    break;
            }
            if (fragment.applySelectedTime())
                fragment.goBack();
            else
                DialogUtil.showMessage(fragment.getAct(), fragment.getString(R.string.preorder_error_time_selected));
        }
    }
}
