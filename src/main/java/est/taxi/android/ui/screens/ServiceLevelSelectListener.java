/*
 * On tap, makes the row's service level the order's level and rebuilds the level rows through the
 * holder's fragment and inflater, so the selection shows at once. When a contractor is set, used
 * bonuses are zeroed and the discount is refreshed.
 */
package est.taxi.android.ui.screens;

import android.view.View;

import est.taxi.android.json.PsgrServiceLevel;
import est.taxi.android.network.socket_requests.PsgrTakeOrder;

/**
 * Listener for one service level row; it is built with the row's level and the listener that holds
 * the fragment and the inflater.
 */
class ServiceLevelSelectListener implements View.OnClickListener {
    final ServiceLevelClickListener holder;
    final PsgrServiceLevel level;

    ServiceLevelSelectListener(ServiceLevelClickListener holder,
            PsgrServiceLevel mClass) {
        this.holder = holder;
        level = mClass;
    }

    @Override
    public void onClick(View v) {
        PsgrTakeOrder service = holder.fragment.getOrderService();
        service.setServiceLevel(level);
        // The rows are rebuilt after the level is stored, so they read the updated order.
        holder.fragment.buildServiceLevels(holder.inflater);
        // A contractor id above zero means a contractor is chosen, so any bonuses already used are
        // reset to 0 and the discount is recomputed for the new level.
        if (service.getContractorId() > 0) {
            holder.fragment.getOrderService().setUsedBonuses(0);
            holder.fragment.refreshDiscount();
        }
    }
}
