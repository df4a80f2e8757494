/*
 * Handles taps on an extra-service row and persists the result. It advances the holder's count,
 * finds the service with the same acronym in the holder's service level, and stores or removes a
 * preference keyed by city, taxi, service level id and acronym. It then redraws the row and sends
 * the count to the order service. Those last steps happen only when the level lists that acronym.
 */
package est.taxi.android.ui.screens;

import android.view.View;

import est.taxi.android.App;
import est.taxi.android.json.AddService;
import est.taxi.android.json.PsgrServiceLevel;

/**
 * Sets an extra service's state on tap and saves it as a per-city, per-taxi preference only
 * when it differs from the service's default.
 */
class ServiceToggleClickListener implements View.OnClickListener {
    final long taxiId;
    final long cityId;
    final OrderParamsFragment fragment;

    ServiceToggleClickListener(OrderParamsFragment orderParamsFragment, long cityId, long taxiId) {
        fragment = orderParamsFragment;
        this.cityId = cityId;
        this.taxiId = taxiId;
    }

    @Override
    public void onClick(View v) {
        ServiceViewHolder holder = (ServiceViewHolder) v.getTag();
        if (holder.count == 0) {
            // Count 0 always goes to 1, even for an unavailable service.
            holder.count = 1;
        } else if (!holder.service.isAvailable()) {
            // An unavailable service that is on can only be turned off, and only when its required
            // value is 0; otherwise the count stays.
            if (holder.service.required == 0)
                holder.count = 0;
        } else {
            // Available services cycle 1, 2, 3, then back to 0.
            holder.count++;
            if (holder.count == 4)
                holder.count = 0;
        }
        PsgrServiceLevel level = holder.level;
        for (AddService service : level.getAddServices()) {
            if (!service.acronym.equals(holder.service.acronym))
                continue;
            // Example: a default-on service at count 1 has its preference removed, while at count
            // 2 the value 2 is saved.
            if (matchesToggle(service.isDefaultOn(), holder.count)) {
                App.instance.preferences.removeServicePreference(cityId, taxiId, level.getServiceLevelId(), service.acronym);
            } else {
                App.instance.preferences.addServicePreference(cityId, taxiId, level.getServiceLevelId(), holder.service.acronym, holder.count);
            }
            // Redraw and order update happen only on a match, then the loop stops at the first
            // match.
            fragment.bindAddService(holder);
            fragment.getOrderService().setServiceCount(holder.service.acronym, holder.count);
            break;
        }
    }

    // true when the state equals the service's default state
    private boolean matchesToggle(boolean isDefaultOn, int state) {
        boolean matches = true;
        // Default-on matches only count 1 and default-off only count 0, so counts 2 and 3 are
        // always stored.
        if (isDefaultOn) {
            if (state != 1)
                matches = false;
        } else if (state != 0)
            matches = false;
        return matches;
    }
}
