/*
 * Builds a receipt-style cost breakdown from one PsgrCalcCostResult passed to the constructor. It
 * shows the from and to addresses, the distance, one row per nonzero charge, an optional discount
 * row and the net sum. After the rows are added, animateReceipt hides the details panel and posts
 * three timed tasks that roll the panel in and flash the bottom background.
 */
package est.taxi.android.ui.screens;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import est.taxi.android.App;
import est.taxi.android.json.PsgrCalcCostResult;
import est.taxi.android.json.PsgrCalcCostResult.DetailsElement;
import est.taxi.android.models.BroadcastEvent;
import est.taxi.android.utils.PriceFormatter;
import est.taxi.android.utils.ServiceRegistry;

import java.util.HashMap;

import star.taxi.android.R;

public class CostDetailsFragment extends BaseFragment {

    LinearLayout detailsPanel;
    FrameLayout bottomContainer;
    /**
     * Must be set before createView, which reads it and its details without null checks.
     */
    PsgrCalcCostResult costResult;

    public CostDetailsFragment(PsgrCalcCostResult res) {
        costResult = res;
    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflateWithButtons(inflater, container, R.layout.fr_cost_details);

        ((TextView) view.findViewById(R.id.tvFrom)).setText(costResult.getFrom());
        ((TextView) view.findViewById(R.id.tvTo)).setText(costResult.getTo());

        detailsPanel = (LinearLayout) view.findViewById(R.id.llPaper);
        bottomContainer = (FrameLayout) view.findViewById(R.id.flBottom);
        
        ((TextView) view.findViewById(R.id.tvRideDist)).setText(""+costResult.getDistance()/1000f);
        ((TextView) view.findViewById(R.id.tvRideTime)).setText("?");

        LinearLayout detailItems = (LinearLayout) view.findViewById(R.id.llDetailItems);

        // Maps trip detail codes to labels. A code missing from this map gets a null label, so its
        // row shows no name.
        HashMap<String, String> tariffNameMap = new HashMap<String, String>();
        tariffNameMap.put("prepay", App.instance.getString(R.string.ocd_prepay));
        tariffNameMap.put("distance",
                App.instance.getString(R.string.ocd_by_distance));
        tariffNameMap.put("time", App.instance.getString(R.string.ocd_by_time));

        // Rows whose sum is null or exactly 0 are skipped. Each shown sum is formatted with the
        // country code of the app locale.
        for (DetailsElement e : costResult.getDetails().tripDetails.tripDetails) {
            Double sum = e.getSum();
            if (sum != null && sum != 0) {
                ViewGroup costDetailLayout = (ViewGroup) inflater.inflate(R.layout.block_cost_detail, detailItems, false);
                ((TextView) costDetailLayout.findViewById(R.id.tvName)).setText(tariffNameMap.get(e.getCode()));
                ((TextView) costDetailLayout.findViewById(R.id.tvCost)).setText(PriceFormatter.formatDoubleSpanned(
                        App.instance.appSettings.getLocale().getCountryCode(), e.getSum()));

                detailItems.addView(costDetailLayout);
            }
        }

        for (DetailsElement e : costResult.getDetails().tripDetails.additionalTripDetails) {
            Double sum = e.getSum();
            if (sum != null && sum != 0) {
                ViewGroup costDetailLayout = (ViewGroup) inflater.inflate(R.layout.block_cost_detail, detailItems, false);
                TextView tvName = ((TextView) costDetailLayout.findViewById(R.id.tvName));
                String name = ServiceRegistry.getServiceName(e.getCode());

                // Units above 1 are appended as a whole count: 3.0 units add x3 to the name, and a
                // single unit adds nothing.
                if (e.getUnits() > 1) {
                    name += " x" + e.getUnits().intValue();
                }
                tvName.setText(name);
                ((TextView) costDetailLayout.findViewById(R.id.tvCost)).setText(PriceFormatter.formatDoubleSpanned(
                        App.instance.appSettings.getLocale().getCountryCode(), e.getSum()));

                detailItems.addView(costDetailLayout);
            }
        }

        // Itogo
        double itogo = costResult.getCost() - costResult.getDiscount();
        // The discount is taken off the cost and a negative result is clamped, so a cost of 300
        // with a discount of 350 prints 0, not -50.
        if (itogo < 0) {
            itogo = 0;
        }
        ((TextView) view.findViewById(R.id.tvItogo)).setText(PriceFormatter.formatDoubleSpanned(
                App.instance.appSettings.getLocale().getCountryCode(), itogo));

        // A nonzero discount gets its own row after all charge rows, with the amount shown as
        // negative.
        if (costResult.getDiscount() != 0) {
            ViewGroup costDetailLayout = (ViewGroup) inflater.inflate(R.layout.block_cost_detail, detailItems, false);
            ((TextView) costDetailLayout.findViewById(R.id.tvName)).setText(App
                    .instance.getString(R.string.ocd_discount));
            ((TextView) costDetailLayout.findViewById(R.id.tvCost)).setText(PriceFormatter.formatDoubleSpanned(
                    App.instance.appSettings.getLocale().getCountryCode(), -costResult.getDiscount()));

            detailItems.addView(costDetailLayout);
        }

        animateReceipt();

        return view;
    }

    @Override
    public void handleEvent(BroadcastEvent event) {
    }

    /**
     * The panel starts invisible with the first bottom background. PaperRollTask shows it and
     * rolls it in at 200 ms, the bottom switches at 1900 ms, and it switches back at 2100 ms.
     */
    void animateReceipt() {
        bottomContainer.setBackgroundResource(R.drawable.check_bottom_empty_1);
        detailsPanel.setVisibility(View.INVISIBLE);
        new Handler().postDelayed(new PaperRollTask(this), 200);
        new Handler().postDelayed(new BottomHighlightTask(this), 1900);
        new Handler().postDelayed(new BottomResetTask(this), 2100);
    }
}
