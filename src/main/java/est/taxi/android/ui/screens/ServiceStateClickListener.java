/*
 * Click handler for an extra-service row. It reads the row's ServiceViewHolder from the view tag,
 * advances its count, redraws the row through bindAddService and passes the new count to the order
 * service under the service's acronym.
 */
package est.taxi.android.ui.screens;

import android.view.View;

class ServiceStateClickListener implements View.OnClickListener {
    final OrderParamsFragment fragment;

    ServiceStateClickListener(OrderParamsFragment orderParamsFragment) {
        fragment = orderParamsFragment;
    }

    @Override
    public void onClick(View v) {
        ServiceViewHolder holder = (ServiceViewHolder) v.getTag();
        // cycles through the states 1..3
        holder.count++;
        // A count of 0 becomes 1 on the first tap and is never returned to; 3 wraps to 1.
        if (holder.count == 4)
            holder.count = 1;
        fragment.bindAddService(holder);
        fragment.getOrderService().setServiceCount(holder.service.acronym, holder.count);
    }
}
