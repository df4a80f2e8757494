/*
 * Builds the second page of the bonus pager, showing the fixed-fare and normal-fare fees of the
 * adapter's bonusInfo as text and as two rows of six FlipView cells. createView inflates the
 * layout, caches the views, then sizes the rows by country, writes the texts and sets the digits.
 * That order is required, because applyLayout, bindTexts and updateDigits all use the views cached
 * there. Locale, context and amounts are shared with the level-one page through the same
 * BonusPagerAdapter.
 */
package est.taxi.android.ui.components;

import android.content.Context;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import est.taxi.android.App;
import est.taxi.android.estflipper.views.FlipView;
import est.taxi.android.utils.PriceFormatter;
import est.taxi.android.utils.AppUtils;

import star.taxi.android.R;

class BonusLevelTwoPage {
    final BonusPagerAdapter pagerAdapter;

    private TextView firstRideText, nextRideText;

    private ImageView firstDummyLeft, firstDummyRight, nextDummyLeft, nextDummyRight;
    private FlipView[] firstDigits, nextDigits;

    Button button;
    private View.OnClickListener clickListener;

    /**
     * Both digit arrays are created here, empty, and filled only when createView looks the cells
     * up.
     */
    BonusLevelTwoPage(BonusPagerAdapter pagerAdapter) {
        this.pagerAdapter = pagerAdapter;

        firstDigits = new FlipView[6];
        nextDigits = new FlipView[6];

        // The listener keeps this page so it can compare the clicked view with button.
        clickListener = new BonusLevelTwoClickListener(this);
    }

    public View createView(LayoutInflater inflater, ViewGroup container) {
        View v = inflater.inflate(R.layout.fr_bonus_lvl_two, container, false);

        firstRideText = (TextView) v.findViewById(R.id.fr_bonus_lvl_two_first_ride);
        nextRideText = (TextView) v.findViewById(R.id.fr_bonus_lvl_two_next_ride);

        firstDummyLeft = (ImageView) v.findViewById(R.id.fr_bonus_lvl_two_first_dummy_left);
        firstDummyRight = (ImageView) v.findViewById(R.id.fr_bonus_lvl_two_first_dummy_right);

        firstDigits[0] = (FlipView) v.findViewById(R.id.fr_bonus_lvl_two_first_digit0);
        firstDigits[1] = (FlipView) v.findViewById(R.id.fr_bonus_lvl_two_first_digit1);
        firstDigits[2] = (FlipView) v.findViewById(R.id.fr_bonus_lvl_two_first_digit2);
        firstDigits[3] = (FlipView) v.findViewById(R.id.fr_bonus_lvl_two_first_digit3);
        firstDigits[4] = (FlipView) v.findViewById(R.id.fr_bonus_lvl_two_first_digit4);
        firstDigits[5] = (FlipView) v.findViewById(R.id.fr_bonus_lvl_two_first_digit5);

        nextDummyLeft = (ImageView) v.findViewById(R.id.fr_bonus_lvl_two_next_dummy_left);
        nextDummyRight = (ImageView) v.findViewById(R.id.fr_bonus_lvl_two_next_dummy_right);

        nextDigits[0] = (FlipView) v.findViewById(R.id.fr_bonus_lvl_two_next_digit0);
        nextDigits[1] = (FlipView) v.findViewById(R.id.fr_bonus_lvl_two_next_digit1);
        nextDigits[2] = (FlipView) v.findViewById(R.id.fr_bonus_lvl_two_next_digit2);
        nextDigits[3] = (FlipView) v.findViewById(R.id.fr_bonus_lvl_two_next_digit3);
        nextDigits[4] = (FlipView) v.findViewById(R.id.fr_bonus_lvl_two_next_digit4);
        nextDigits[5] = (FlipView) v.findViewById(R.id.fr_bonus_lvl_two_next_digit5);

        // The trimmed country code is compared ignoring case; only "BY" selects six narrow cells,
        // and every other code gets four wider ones.
        if (pagerAdapter.locale.getCountryCode().trim().equalsIgnoreCase("BY"))
            applyLayout(true);
        else
            applyLayout(false);

        // Both steps read the same two fee values, the texts through PriceFormatter and the digits
        // after a cast to int.
        bindTexts();
        updateDigits();

        return v;
    }

    /**
     * Six-cell mode shows indexes 4 and 5 at 12 by 20 dp with 20 dp side images. Otherwise those
     * two cells are hidden and the rest are 18 by 30 dp with 30 dp side images. New
     * LinearLayout.LayoutParams replace the params from the layout file.
     */
    private void applyLayout(boolean sixCells) {
        Context context = pagerAdapter.contextRef.get();
        if (sixCells) {
            firstDigits[4].setVisibility(View.VISIBLE);
            firstDigits[5].setVisibility(View.VISIBLE);

            setDigitsSize(firstDigits, AppUtils.dpToPx(context, 12), AppUtils.dpToPx(context, 20));
            firstDummyLeft.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, AppUtils.dpToPx(context, 20)));
            firstDummyRight.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, AppUtils.dpToPx(context, 20)));

            nextDigits[4].setVisibility(View.VISIBLE);
            nextDigits[5].setVisibility(View.VISIBLE);

            setDigitsSize(nextDigits, AppUtils.dpToPx(context, 12), AppUtils.dpToPx(context, 20));
            nextDummyLeft.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, AppUtils.dpToPx(context, 20)));
            nextDummyRight.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, AppUtils.dpToPx(context, 20)));
        } else {
            // Indexes 4 and 5 carry the two highest decimal places, so hiding them leaves the four
            // lowest on screen.
            firstDigits[4].setVisibility(View.GONE);
            firstDigits[5].setVisibility(View.GONE);

            setDigitsSize(firstDigits, AppUtils.dpToPx(context, 18), AppUtils.dpToPx(context, 30));
            firstDummyLeft.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, AppUtils.dpToPx(context, 30)));
            firstDummyRight.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, AppUtils.dpToPx(context, 30)));

            nextDigits[4].setVisibility(View.GONE);
            nextDigits[5].setVisibility(View.GONE);

            setDigitsSize(nextDigits, AppUtils.dpToPx(context, 18), AppUtils.dpToPx(context, 30));
            nextDummyLeft.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, AppUtils.dpToPx(context, 30)));
            nextDummyRight.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, AppUtils.dpToPx(context, 30)));
        }
    }

    /**
     * Hidden cells are sized as well, so switching them back to visible needs no further sizing.
     */
    private void setDigitsSize(FlipView[] digits, int width, int height) {
        for (int i = 0; i < digits.length; i++) {
            digits[i].setLayoutParams(new LinearLayout.LayoutParams(width, height));
        }
    }

    private void updateDigits() {
        // The (int) cast feeds only the digit rows; bindTexts formats the uncast fees.
        setDigits(firstDigits, (int) pagerAdapter.bonusInfo.getFixedFareFee(), false);
        setDigits(nextDigits, (int) pagerAdapter.bonusInfo.getNormalFareFee(), false);
    }

    // Feeds the six flip views from the lowest decimal place upward.
    private void setDigits(FlipView[] digits, int value, boolean flip) {
        // Cell i receives the value divided by 10 i times: a fee of 250 gives cells 0 to 5 the
        // values 250, 25, 2, 0, 0 and 0. All calls here pass flip as false.
        for (int i = 0; i < 6; i++) {
            digits[i].resetAnimations();
            if (flip)
                digits[i].flipTo(value);
            else
                digits[i].setDigit(value);
            value = value / 10;
        }
    }

    private void bindTexts() {
        // Each fee is formatted with the trimmed country code and put into its string resource
        // through buildSpanned.
        String par = PriceFormatter.formatAmount(pagerAdapter.locale.getCountryCode().trim(), pagerAdapter.bonusInfo.getFixedFareFee());
        firstRideText.setText(buildSpanned(
                App.instance.getString(R.string.bonuses_lvl_2_first_ride),
                par
        ));
        String par2 = PriceFormatter.formatAmount(pagerAdapter.locale.getCountryCode().trim(), pagerAdapter.bonusInfo.getNormalFareFee());
        nextRideText.setText(buildSpanned(
                App.instance.getString(R.string.bonuses_lvl_2_next_ride),
                par2
        ));
    }

    // Puts the value in place of "%s" and parses the result as HTML.
    private Spanned buildSpanned(String base, String par) {
        // The literal "%s" is the split point, and trailing empty parts are dropped, so a
        // placeholder at the very end leaves a single part.
        String[] part = base.split("%s");
        // With a single part the value is appended: "Fee %s" becomes "Fee " plus the value.
        if (part.length == 1) {
            return Html.fromHtml(TextUtils.concat(part[0], par).toString());
        } else if (part.length == 2) {
            return Html.fromHtml(TextUtils.concat(part[0], par, part[1]).toString());
        } else {
            // Three or more parts, or zero parts from a base of exactly "%s", fall back to
            // replacing every occurrence. HTML in the value is parsed too.
            return Html.fromHtml(base.replace("%s", par));
        }
    }
}
