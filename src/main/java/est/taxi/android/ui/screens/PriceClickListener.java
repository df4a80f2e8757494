/*
 * Click handler for one choice in the discount dialog. It stores that value as the used bonuses in
 * the order service, refreshes the fragment's discount display and closes the dialog.
 */
package est.taxi.android.ui.screens;

import android.view.View;

class PriceClickListener implements View.OnClickListener {
    final Double price;
    final OrderParamsFragment fragment;

    PriceClickListener(OrderParamsFragment orderParamsFragment, Double price) {
        fragment = orderParamsFragment;
        this.price = price;
    }

    @Override
    public void onClick(View v) {
        fragment.getOrderService().setUsedBonuses(price);
        fragment.refreshDiscount();
        fragment.hideDiscountDialog();
    }
}
