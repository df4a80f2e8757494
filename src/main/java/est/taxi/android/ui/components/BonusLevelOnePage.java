/*
 * Builds the first page of the bonus pager. createView inflates the layout, caches three text
 * views and three rows of six FlipView cells with their side images, then sizes the rows by
 * country, writes the texts and sets the digits. Every later step reads the views cached by
 * createView, so applyLayout, bindTexts and updateDigits must not run before it. Country code,
 * context and amounts all come from the owning BonusPagerAdapter. The three rows show the point,
 * fixed-fare and normal-fare bonus values of its bonusInfo.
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

class BonusLevelOnePage {

    /**
     * Owning adapter, shared with the level-two page; each build step reads its locale, bonusInfo
     * or weakly held context.
     */
    final BonusPagerAdapter pagerAdapter;

    TextView acceptInviteText, firstRideText, nextRideText;

    ImageView inviteDummyLeft, inviteDummyRight, firstDummyLeft, firstDummyRight, nextDummyLeft, nextDummyRight;
    /**
     * Each row holds six cells, and setDigits feeds index 0 the lowest decimal place; indexes 4
     * and 5 are hidden outside the six-cell layout.
     */
    FlipView[] inviteDigits, firstDigits, nextDigits;

    Button button;
    private View.OnClickListener clickListener;

    BonusLevelOnePage(BonusPagerAdapter pagerAdapter) {
        this.pagerAdapter = pagerAdapter;

        inviteDigits = new FlipView[6];
        firstDigits = new FlipView[6];
        nextDigits = new FlipView[6];

        // The listener keeps a back reference to this page so it can compare the clicked view with
        // button.
        clickListener = new BonusLevelOneClickListener(this);
    }

    /**
     * The view is inflated with attachToRoot false and returned unattached; the adapter adds it to
     * the container.
     */
    public View createView(LayoutInflater inflater, ViewGroup container) {
        View v = inflater.inflate(R.layout.fr_bonus_lvl_one, container, false);

        acceptInviteText = (TextView) v.findViewById(R.id.fr_bonus_lvl_one_accept_invite);
        firstRideText = (TextView) v.findViewById(R.id.fr_bonus_lvl_one_first_ride);
        nextRideText = (TextView) v.findViewById(R.id.fr_bonus_lvl_one_next_ride);

        inviteDummyLeft = (ImageView) v.findViewById(R.id.fr_bonus_lvl_one_invite_dummy_left);
        inviteDummyRight = (ImageView) v.findViewById(R.id.fr_bonus_lvl_one_invite_dummy_right);

        inviteDigits[0] = (FlipView) v.findViewById(R.id.fr_bonus_lvl_one_invite_digit0);
        inviteDigits[1] = (FlipView) v.findViewById(R.id.fr_bonus_lvl_one_invite_digit1);
        inviteDigits[2] = (FlipView) v.findViewById(R.id.fr_bonus_lvl_one_invite_digit2);
        inviteDigits[3] = (FlipView) v.findViewById(R.id.fr_bonus_lvl_one_invite_digit3);
        inviteDigits[4] = (FlipView) v.findViewById(R.id.fr_bonus_lvl_one_invite_digit4);
        inviteDigits[5] = (FlipView) v.findViewById(R.id.fr_bonus_lvl_one_invite_digit5);

        firstDummyLeft = (ImageView) v.findViewById(R.id.fr_bonus_lvl_one_first_dummy_left);
        firstDummyRight = (ImageView) v.findViewById(R.id.fr_bonus_lvl_one_first_dummy_right);

        firstDigits[0] = (FlipView) v.findViewById(R.id.fr_bonus_lvl_one_first_digit0);
        firstDigits[1] = (FlipView) v.findViewById(R.id.fr_bonus_lvl_one_first_digit1);
        firstDigits[2] = (FlipView) v.findViewById(R.id.fr_bonus_lvl_one_first_digit2);
        firstDigits[3] = (FlipView) v.findViewById(R.id.fr_bonus_lvl_one_first_digit3);
        firstDigits[4] = (FlipView) v.findViewById(R.id.fr_bonus_lvl_one_first_digit4);
        firstDigits[5] = (FlipView) v.findViewById(R.id.fr_bonus_lvl_one_first_digit5);

        nextDummyLeft = (ImageView) v.findViewById(R.id.fr_bonus_lvl_one_next_dummy_left);
        nextDummyRight = (ImageView) v.findViewById(R.id.fr_bonus_lvl_one_next_dummy_right);

        nextDigits[0] = (FlipView) v.findViewById(R.id.fr_bonus_lvl_one_next_digit0);
        nextDigits[1] = (FlipView) v.findViewById(R.id.fr_bonus_lvl_one_next_digit1);
        nextDigits[2] = (FlipView) v.findViewById(R.id.fr_bonus_lvl_one_next_digit2);
        nextDigits[3] = (FlipView) v.findViewById(R.id.fr_bonus_lvl_one_next_digit3);
        nextDigits[4] = (FlipView) v.findViewById(R.id.fr_bonus_lvl_one_next_digit4);
        nextDigits[5] = (FlipView) v.findViewById(R.id.fr_bonus_lvl_one_next_digit5);

        // The country code is trimmed and compared ignoring case, so " by " also selects the
        // six-cell layout; every other code gets four larger cells.
        if (pagerAdapter.locale.getCountryCode().trim().equalsIgnoreCase("BY"))
            applyLayout(true);
        else
            applyLayout(false);

        // Both steps read the same bonusInfo values: the texts through PriceFormatter, the digit
        // rows after a cast to int.
        bindTexts();
        updateDigits();

        return v;
    }

    /**
     * Sizes all three rows the same way: six cells at 12 by 20 dp with 20 dp side images, or four
     * cells at 18 by 30 dp with 30 dp side images. Each new LinearLayout.LayoutParams replaces the
     * params the layout file gave the view, so margins or weights set there do not survive.
     */
    private void applyLayout(boolean sixCells) {
        // WeakReference.get returns null once the context has been collected.
        Context context = pagerAdapter.contextRef.get();
        if (sixCells) {
            inviteDigits[4].setVisibility(View.VISIBLE);
            inviteDigits[5].setVisibility(View.VISIBLE);

            setDigitsSize(inviteDigits, AppUtils.dpToPx(context, 12), AppUtils.dpToPx(context, 20));
            inviteDummyLeft.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, AppUtils.dpToPx(context, 20)));
            inviteDummyRight.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, AppUtils.dpToPx(context, 20)));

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
            // Hiding indexes 4 and 5 removes the two highest decimal places that setDigits feeds,
            // leaving four visible cells per row.
            inviteDigits[4].setVisibility(View.GONE);
            inviteDigits[5].setVisibility(View.GONE);

            setDigitsSize(inviteDigits, AppUtils.dpToPx(context, 18), AppUtils.dpToPx(context, 30));
            inviteDummyLeft.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, AppUtils.dpToPx(context, 30)));
            inviteDummyRight.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, AppUtils.dpToPx(context, 30)));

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
     * Every cell in the array gets the same fixed width and height, the hidden ones included.
     */
    private void setDigitsSize(FlipView[] views, int width, int height) {
        for (int i = 0; i < views.length; i++) {
            views[i].setLayoutParams(new LinearLayout.LayoutParams(width, height));
        }
    }

    /**
     * The (int) cast applies only to the digit rows; bindTexts hands the uncast values to
     * PriceFormatter.
     */
    private void updateDigits() {
        setDigits(inviteDigits, (int) pagerAdapter.bonusInfo.getPointBonus(), false);
        setDigits(firstDigits, (int) pagerAdapter.bonusInfo.getFixedFareBonus(), false);
        setDigits(nextDigits, (int) pagerAdapter.bonusInfo.getNormalFareBonus(), false);
    }

    // Feeds the six flip views from the lowest decimal place upward.
    private void setDigits(FlipView[] digits, int value, boolean flip) {
        // Each pass hands the current value to cell i, then divides it by 10: for 1234, cells 0 to
        // 5 receive 1234, 123, 12, 1, 0 and 0. Every call in this class passes flip as false, so
        // setDigit is used, not flipTo.
        for (int i = 0; i < 6; i++) {
            digits[i].resetAnimations();
            if (flip)
                digits[i].flipTo(value);
            else
                digits[i].setDigit(value);
            // Integer division truncates toward zero, so a negative value also reaches 0 once its
            // digits run out.
            value = value / 10;
        }
    }

    private void bindTexts() {
        // Each amount is formatted with the trimmed country code, then put into its string
        // resource by buildSpanned.
        String par = PriceFormatter.formatAmount(pagerAdapter.locale.getCountryCode().trim(), pagerAdapter.bonusInfo.getPointBonus());
        acceptInviteText.setText(buildSpanned(
                App.instance.getString(R.string.bonuses_lvl_1_accept_invite)
                , par

        ));

        String par2 = PriceFormatter.formatAmount(pagerAdapter.locale.getCountryCode().trim(), pagerAdapter.bonusInfo.getFixedFareBonus());
        firstRideText.setText(buildSpanned(
                App.instance.getString(R.string.bonuses_lvl_1_first_ride)
                ,  par2
        ));

        String par3 = PriceFormatter.formatAmount(pagerAdapter.locale.getCountryCode().trim(), pagerAdapter.bonusInfo.getNormalFareBonus());
        nextRideText.setText(buildSpanned(
                App.instance.getString(R.string.bonuses_lvl_1_next_ride)
                ,  par3
        ));
    }

    // Puts the value in place of "%s" and parses the result as HTML.
    private Spanned buildSpanned(String base, String par) {
        // split takes a regular expression, but "%s" holds no special characters, so it splits on
        // the literal text, and trailing empty parts are dropped.
        String[] part = base.split("%s");
        // One part means no placeholder, or a placeholder only at the end: "Bonus %s" splits to
        // ["Bonus "] and becomes "Bonus " plus the value, and a text without %s gets the value
        // appended.
        if (part.length == 1) {
            return Html.fromHtml(TextUtils.concat(part[0], par).toString());
        } else if (part.length == 2) {
            return Html.fromHtml(TextUtils.concat(part[0], par, part[1]).toString());
        } else {
            // Three or more parts, as in "a%sb%sc", and zero parts, from a base that is exactly
            // "%s", fall back to replacing every occurrence. The value is parsed as HTML together
            // with the text around it.
            return Html.fromHtml(base.replace("%s", par));
        }
    }
}
