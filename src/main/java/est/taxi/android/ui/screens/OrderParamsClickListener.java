/*
 * Routes taps on the order-parameters screen by comparing the clicked view, by reference, with the
 * fragment's package-visible fields. Each branch either opens another screen through the
 * fragment's activity, shows or hides one of the fragment's two overlays, or edits the order from
 * getOrderService and then asks the fragment to redraw that row.
 */
package est.taxi.android.ui.screens;

import android.view.View;

import est.taxi.android.network.socket_requests.PsgrTakeOrder;
import est.taxi.android.utils.DialogUtil;

import star.taxi.android.R;

class OrderParamsClickListener implements View.OnClickListener {
    final OrderParamsFragment fragment;

    OrderParamsClickListener(OrderParamsFragment fr) {
        fragment = fr;
    }

    @Override
    public void onClick(View v) {
        if (v == fragment.preorderArea)
            fragment.getAct().showPreorder(fragment);
        else if (v == fragment.discountArea) {
            PsgrTakeOrder order = fragment.getOrderService();
            // A positive contractor id blocks discounts: a message is shown instead of the
            // discount list.
            if (order.getContractorId() > 0) {
                DialogUtil.showMessage(fragment.getAct(),
                        fragment.getString(R.string.order_params_discount_not_available_contractor));
            } else {
                fragment.showDiscountDialog();
            }
        } else if (v == fragment.contractorArea) {
            fragment.showContractorDialog();
        } else if (v == fragment.phoneArea) {
            fragment.getAct().showPhones(fragment);
        } else if (v == fragment.classEconomArea) {
            // updateClassSelection draws any mask other than the reference class's mask as econom,
            // and -1 is the same value it writes itself.
            fragment.getOrderService().setCarClassMask(-1L);
            fragment.updateClassSelection();
        } else if (v == fragment.classStandardArea) {
            if(!fragment.carClass.isEmpty())
                fragment.getOrderService().setCarClassMask(fragment.carClass.getMask());
            fragment.updateClassSelection();
        } else if (v == fragment.noDiscountText) {
            fragment.getOrderService().setUsedBonuses(0.0);
            fragment.refreshDiscount();
            fragment.hideDiscountDialog();
        } else if (v == fragment.discountDialogBackground) {
            fragment.hideDiscountDialog();
        }
        // This is a separate chain for the contractor overlay, and it is checked whatever the
        // first chain did.
        if (v == fragment.contractorCashText) {
            fragment.getOrderService().setContractorId(0L);
            fragment.clearContractor();
            fragment.hideContractorDialog();
        } else if (v == fragment.contractorsDialogBackground) {
            fragment.hideContractorDialog();
        }
    }
}
