/*
 * Click handler for the fragment's cancel button. A click on that exact view opens a confirmation
 * dialog, and the dialog's confirm listener gets this object so it can reach the same fragment.
 */
package est.taxi.android.ui.screens;

import android.view.View;

import est.taxi.android.utils.DialogUtil;

import star.taxi.android.R;

class CancelClickListener implements View.OnClickListener {
    final OrderStatusFragment fragment;

    CancelClickListener(OrderStatusFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        if (view == fragment.cancelOrderButton) {
            DialogUtil.showConfirmDialog(
                    fragment.getAct(),
                    fragment.getString(R.string.order_status_want_to_cancel_order),
                    true,
                    new CancelConfirmListener(this));
        }
    }
}
