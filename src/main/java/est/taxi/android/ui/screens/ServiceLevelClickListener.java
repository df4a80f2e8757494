/*
 * Opens the service-level picker overlay on the order-parameters screen and fills it with one row
 * per entry of the levels map handed over by the fragment. Each tap rebuilds the list from
 * scratch, marks the level the order currently resolves to, and attaches a
 * ServiceLevelSelectListener to every row.
 */
package est.taxi.android.ui.screens;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import est.taxi.android.App;
import est.taxi.android.json.PsgrServiceLevel;

import java.util.HashMap;

import star.taxi.android.R;

class ServiceLevelClickListener implements View.OnClickListener {
    final OrderParamsFragment fragment;
    final HashMap levels;
    final LayoutInflater inflater;

    ServiceLevelClickListener(OrderParamsFragment fr, HashMap hm, LayoutInflater li) {
        fragment = fr;
        levels = hm;
        inflater = li;
    }

    @Override
    public void onClick(View view) {
        fragment.servLevelSelector.setVisibility(View.VISIBLE);
        // Clearing first keeps repeated taps from stacking duplicate rows.
        fragment.servLevelArea.removeAllViews();

        long selected = fragment.getOrderService().resolveServiceLevelId();
        int count = levels.keySet().size();
        int levelCount = 0;
        for (Object key : levels.keySet()) {
            levelCount++;
            final PsgrServiceLevel level = (PsgrServiceLevel) levels.get(key);

            ViewGroup item = (ViewGroup) inflater.inflate(R.layout.block_tarif_selector, fragment.servLevelArea, false);
            TextView tvName = (TextView) item.findViewById(R.id.tvName);
            // Negative ids put the level's name in the contractor line and a cash or cashless
            // label in the main name.
            if (level.getServiceLevelId() < 0) {
                TextView tvContractorName = (TextView) item.findViewById(R.id.tvContractorName);
                tvContractorName.setVisibility(View.VISIBLE);
                tvContractorName.setText(level.getName());
                tvName.setText(level.isCashless() ? App.instance.getString(R.string.oap_cashless_full) : App.instance.getString(R.string.oap_cash_full));
            } else
                tvName.setText(level.getName());


            fragment.servLevelArea.addView(item);
            // Separators go only between rows; with 3 levels they follow rows 1 and 2.
            if(levelCount < count)
                fragment.servLevelArea.addView(inflater.inflate(R.layout.block_segment_separator, fragment.servLevelArea, false));

            // Keys are Long level ids. The check icon is made INVISIBLE rather than GONE, so every
            // row keeps the same layout.
            item.findViewById(R.id.ivIcon).setVisibility(selected == (Long) key ? View.VISIBLE : View.INVISIBLE);
            item.setOnClickListener(new ServiceLevelSelectListener(this, level));
        }
    }
}
