/*
 * Shows a fare summary inside a given root view by making one of three layout areas visible and
 * filling in its text views. The constructor finds the areas once. Each showCost call hides them
 * all, picks one from the precost, discount and detail data, and calls bindPlateViews to point the
 * shared text-view fields at the views inside that area before setting any text. Those fields
 * therefore always refer to the last area shown, and clear drops them. When a cost result carries
 * details, the cost view becomes clickable and opens them through CostPlateClickListener.
 */
package est.taxi.android.ui.views;

import android.view.View;
import android.widget.LinearLayout;

import est.taxi.android.json.PsgrCalcCostResult;
import est.taxi.android.json.PsgrLocale;
import est.taxi.android.ui.screens.BaseFragment;
import est.taxi.android.utils.AppUtils;
import est.taxi.android.utils.PriceFormatter;

import star.taxi.android.R;

public class CostPlate{
    private LinearLayout doubleRateArea;
    private LinearLayout discountOnlyArea;
    private LinearLayout costArea;
    private LinearLayout discountAndCostArea;
    private HeaderTextView discountValue;
    private HeaderTextView precostValue;
    private HeaderTextView costValue;
    private HeaderTextView distanceView;
    private View rootView;

    /**
     * Only the four area containers are looked up here. The value views are found on each call in
     * bindPlateViews, because the views found depend on which area is searched.
     */
    public CostPlate(View rootView){
        this.rootView = rootView;
        doubleRateArea = (LinearLayout)rootView.findViewById(R.id.in_cost_plate_double_rate_area);
        discountOnlyArea = (LinearLayout)rootView.findViewById(R.id.in_cost_plate_discount_only_area);
        discountAndCostArea = (LinearLayout)rootView.findViewById(R.id.in_cost_plate_discount_and_cost_area);
        costArea = (LinearLayout)rootView.findViewById(R.id.in_cost_plate_cost_area);
    }

    /**
     * The double-rate area is independent of showCost, which never changes its visibility.
     */
    public void setDoubleRateVisible(boolean visible){
        if(visible) doubleRateArea.setVisibility(View.VISIBLE);
        else doubleRateArea.setVisibility(View.GONE);
    }

    public void setHighlightBackground(boolean yes){
        if(yes) rootView.setBackgroundResource(R.drawable.bg_grey_translucent_bottom_half);
        else rootView.setBackgroundResource(R.drawable.color_transparent);
    }

    /**
     * Case choice: precost 0 with a discount shows only the discount. Precost and discount with no
     * details show the precost, the discount and their difference. Anything else shows the cost
     * alone. Precost 0 with discount 0 leaves every cost area hidden.
     */
    public void showCost(BaseFragment screen, double discount, double precost, Long distance, PsgrLocale locale, PsgrCalcCostResult costResult) {
        // Hiding the areas first means at most one of the three cost areas stays visible after the
        // call.
        discountOnlyArea.setVisibility(View.GONE);
        discountOnlyArea.setVisibility(View.GONE);
        discountAndCostArea.setVisibility(View.GONE);
        costArea.setVisibility(View.GONE);

        if (precost == 0) {
            if (discount != 0) {
            	bindPlateViews(screen, discountOnlyArea, costResult);
                discountOnlyArea.setVisibility(View.VISIBLE);
                discountValue.setText(PriceFormatter.formatDoubleSpanned(locale.getCountryCode(), discount));
            }
        } else if (discount != 0 && (costResult == null || costResult.getDetails() == null)) {
        	bindPlateViews(screen, discountAndCostArea, costResult);
            discountAndCostArea.setVisibility(View.VISIBLE);
            precostValue.setText(PriceFormatter.formatDoubleSpanned(locale.getCountryCode(), precost));
            // Differences under 0.1 are shown as a whole zero. For example, precost 100 and
            // discount 99.95 give 0.05, which shows as 0, and so does any discount above the
            // precost.
            if (precost - discount < 0.1) 
                costValue.setText(PriceFormatter.formatSpanned(locale.getCountryCode(), 0L));
            else
                costValue.setText(PriceFormatter.formatDoubleSpanned(locale.getCountryCode(), (precost - discount)));
            if (distance != null)
                distanceView.setText(AppUtils.formatDistance(distance.longValue()));

            // discountValue is null when the bound area has no discount view, so the text is set
            // only when one was found.
            if (discountValue != null && discount != 0) {
                if (locale == null)
                    locale = new PsgrLocale(null);
                discountValue.setText(PriceFormatter.formatDoubleSpanned(locale.getCountryCode(), discount));
            	}
        } else {
        	bindPlateViews(screen, costArea, costResult);
            costArea.setVisibility(View.VISIBLE);
            // The cost is clamped at zero. Precost 200 with discount 250 shows 0, while precost
            // 300 with discount 50 shows 250.
            double cost = precost - discount;
            if (cost < 0) cost = 0;
            costValue.setText(PriceFormatter.formatDoubleSpanned(locale.getCountryCode(), cost));
            if (distance != null)
                distanceView.setText(AppUtils.formatDistance(distance.longValue()));
        	}
    	}
    

    
	/**
	 * Rebinds the four shared fields to views inside area; an id missing from that area leaves its
	 * field null.
	 */
	private void bindPlateViews(BaseFragment screen, View area, PsgrCalcCostResult costResult) {
        precostValue = (HeaderTextView) area.findViewById(R.id.in_cost_plate_precost_value);
        discountValue = (HeaderTextView) area.findViewById(R.id.in_cost_plate_discount_value);
        costValue = (HeaderTextView) area.findViewById(R.id.in_cost_plate_cost_value);
        distanceView = (HeaderTextView) area.findViewById(R.id.in_cost_plate_distance);
        if (costValue != null) {
            // Only a result with details makes the cost tappable, giving it the sum background and
            // a listener that opens those details. Otherwise, resource 0 clears the background.
            if (costResult != null && costResult.getDetails() != null) {
                costValue.setBackgroundResource(R.drawable.sum_button);
                costValue.setOnClickListener(new CostPlateClickListener(this, costResult, screen));
            } else {
                costValue.setBackgroundResource(0);
            }
        }
	}

	/**
	 * Drops the references to the last area's views. Every showCost branch that sets text rebinds
	 * them first.
	 */
	public void clear() {
        precostValue = null;
        discountValue = null;
        costValue = null;
        distanceView = null;
    }
}
