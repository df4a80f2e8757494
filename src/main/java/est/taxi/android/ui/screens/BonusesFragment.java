/*
 * Shows the passenger's bonus screen: a row of six flip-digit views showing the session balance, a
 * pager of bonus descriptions and a ribbon with the per-ride bonus. createView looks up the views
 * and picks one of three panels from the device-activation and connection state. It then loads the
 * locale and bonus info from app settings and calls refreshBonuses. refreshBonuses sizes the digit
 * row by country, then either schedules an animated digit update after 800 ms or sets the digits
 * at once; handleEvent repeats the animated update for events of type 4. The fields are filled in
 * createView, so the refresh methods depend on it having run.
 */
package est.taxi.android.ui.screens;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.viewpagerindicator.TitlePageIndicator;

import est.taxi.android.App;
import est.taxi.android.estflipper.views.FlipView;
import est.taxi.android.json.PsgrBonusInfo;
import est.taxi.android.json.PsgrLocale;
import est.taxi.android.json.PsgrSessionParam;
import est.taxi.android.models.BroadcastEvent;
import est.taxi.android.ui.components.BonusPagerAdapter;
import est.taxi.android.utils.AppUtils;
import est.taxi.android.utils.PriceFormatter;

import star.taxi.android.R;

public class BonusesFragment extends BaseFragment
{
	private TextView ridesText, ribbonText;

    private PsgrLocale locale;
    private PsgrBonusInfo bonusInfo;

    /**
     * digits[i] receives the balance after i integer divisions by 10 (see setDigits); indices 4
     * and 5 are hidden unless the six-digit layout applies.
     */
    private FlipView digits[] = new FlipView[6];

    private ImageView leftDummy;
    private ImageView rightDummy;

    /**
     * Bound to the looper of the thread that constructs the fragment; it carries the delayed digit
     * refresh.
     */
    private Handler handler = new Handler();

    private ViewPager viewPager;
    private TitlePageIndicator pagerIndicator;
    /**
     * One listener instance is shared by both invite-friends buttons.
     */
    private View.OnClickListener inviteClickListener = new InviteFriendsClickListener(
    		this);

	@Override
	public void handleEvent(BroadcastEvent event)
    {
        // Only events of type 4 refresh the balance, and always with animation; every other event
        // is ignored.
        if (event.type == 4)
        {
            updateDigits(true);
        }
    }

	@Override
	public View createView(LayoutInflater inflater, ViewGroup container,
					Bundle savedInstanceState)
	{
        View mainView = inflateWithButtons(inflater, container,
                R.layout.fr_bonuses);

        // The lookup order fixes which power of ten each view receives in setDigits.
        digits[0] = (FlipView) mainView.findViewById(R.id.fr_my_bonuses_digit0);
        digits[1] = (FlipView) mainView.findViewById(R.id.fr_my_bonuses_digit1);
        digits[2] = (FlipView) mainView.findViewById(R.id.fr_my_bonuses_digit2);
        digits[3] = (FlipView) mainView.findViewById(R.id.fr_my_bonuses_digit3);
        digits[4] = (FlipView) mainView.findViewById(R.id.fr_my_bonuses_digit4);
        digits[5] = (FlipView) mainView.findViewById(R.id.fr_my_bonuses_digit5);

        leftDummy = (ImageView) mainView.findViewById(
                R.id.fr_my_bonuses_dummy_left);
        rightDummy = (ImageView) mainView.findViewById(
                R.id.fr_my_bonuses_dummy_right);

        viewPager = (ViewPager) mainView
                .findViewById(R.id.fr_my_bonuses_view_pager);
        pagerIndicator = (TitlePageIndicator) mainView
                .findViewById(R.id.fr_my_bonuses_pager_indicator);

        ribbonText = (TextView) mainView
                .findViewById(R.id.fr_my_bonuses_my_rides_bonus_ribbon);
        ridesText = (TextView) mainView
                .findViewById(R.id.fr_my_bonuses_my_rides_text);

        mainView.findViewById(R.id.fr_bonus_lvl_one_invite_frineds)
				.setOnClickListener(inviteClickListener);
		mainView.findViewById(R.id.fr_bonus_lvl_two_invite_frineds)
				.setOnClickListener(inviteClickListener);

		mainView.findViewById(R.id.bActivateSertificate).setOnClickListener(
				new ActivateCertificateClickListener(this));

        // Exactly one of the three panels ends up visible. The activation check runs first, so an
        // unactivated device sees the registration prompt even while connected; the connect prompt
        // appears only for an activated but unconnected device.
        if (!App.instance.preferences.isDeviceProfileActivated())
		{
			mainView.findViewById(R.id.llRealBonuses).setVisibility(View.GONE);
			mainView.findViewById(R.id.llNotRegisteredBonuses).setVisibility(
					View.VISIBLE);
			mainView.findViewById(R.id.llNotConnectedBonuses).setVisibility(
					View.GONE);

			mainView.findViewById(R.id.bRegister).setOnClickListener(
					new OpenRegistrationClickListener(this));
		} else if (!App.instance.appSettings.isConnected())
		{
			mainView.findViewById(R.id.llRealBonuses).setVisibility(View.GONE);
			mainView.findViewById(R.id.llNotRegisteredBonuses).setVisibility(
					View.GONE);
			mainView.findViewById(R.id.llNotConnectedBonuses).setVisibility(
					View.VISIBLE);

			mainView.findViewById(R.id.bConnect).setOnClickListener(
					new ConnectClickListener(this));
		} else
		{
			mainView.findViewById(R.id.llRealBonuses).setVisibility(
					View.VISIBLE);
			mainView.findViewById(R.id.llNotRegisteredBonuses).setVisibility(
					View.GONE);
			mainView.findViewById(R.id.llNotConnectedBonuses).setVisibility(
					View.GONE);
		}

        // Locale and bonus info are fetched whichever panel is shown, because refreshBonuses
        // dereferences both; the hidden real-bonus views are still filled.
        locale = App.instance.appSettings.getLocale();
        bonusInfo = App.instance.appSettings.getBonusInfo();

        viewPager.setAdapter(new BonusPagerAdapter(getAct(), locale, bonusInfo));

        pagerIndicator.setViewPager(viewPager);

        // Runs for every panel, not only when the real bonuses are visible.
        refreshBonuses();

        return mainView;
	}

    /**
     * A country code of BY, compared after trimming and ignoring case, selects the six-digit
     * layout; any other code, or a null one, selects the four-digit layout. Afterwards the balance
     * and the two bonus texts are filled.
     */
    private void refreshBonuses()
    {
        if (locale.getCountryCode() != null
        		&& locale.getCountryCode().trim().equalsIgnoreCase("BY"))
        {
            applyDigitLayout(true);
        }
        else
        {
            applyDigitLayout(false);
        }

        // When connected, DelayedRefreshRunnable is posted to run 800 ms later; otherwise the
        // stored session balance is set immediately without animation.
        if (App.instance.appSettings.isConnected())
        {
            handler.postDelayed(new DelayedRefreshRunnable(this), 800);
        }
        else
        {
            updateDigits(false);
        }

        // The non-transfer bonus appears raw in the ribbon (50 becomes "+50") and as a
        // locale-formatted price inside the rides text template.
        int ride = bonusInfo.getNonTransferBonus();
        ribbonText.setText("+" + ride);

        String ridePrice = PriceFormatter.format(locale.getCountryCode()
				.trim(), ride);
        String text = String.format(
        		getString(R.string.bonuses_bonus_my_rides), ridePrice);
        ridesText.setText(text);

    }

    /**
     * Leaves the digits unchanged when the stored session parameters are empty. The balance is
     * cast to int before being spread over the views.
     */
    void updateDigits(boolean animated)
    {
        PsgrSessionParam params = App.instance.appSettings.getSessionParam();

        if (!params.isEmpty())
        {
            setDigits((int) params.getBalance(), animated);
        }
    }

    @Override
    int getFlags()
    {
        return FLAG_TOP_LEVEL;
    }

    /**
     * With six digits, every flip view gets a fixed 42 by 70 dp size converted to pixels for the
     * screen, the side images get a 70 dp height and the ribbon text is 20 dp. With four digits,
     * views 4 and 5 are hidden, everything wraps its content and the ribbon text is 32 dp. Layout
     * params are replaced on each call, so the last call wins.
     */
    private void applyDigitLayout(boolean sixDigits)
    {
        if (sixDigits)
        {
            digits[5].setVisibility(View.VISIBLE);
            digits[4].setVisibility(View.VISIBLE);

            for (int i = 0; i < digits.length; i++)
            {
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        AppUtils.dpToPx(getAct(), 42),
                        AppUtils.dpToPx(getAct(), 70));

                digits[i].setLayoutParams(params);
            }

            leftDummy.setLayoutParams(new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    AppUtils.dpToPx(getAct(), 70)));
            rightDummy.setLayoutParams(new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    AppUtils.dpToPx(getAct(), 70)));

            ribbonText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
        }
        else
        {
            digits[5].setVisibility(View.GONE);
            digits[4].setVisibility(View.GONE);

            // The hidden views 4 and 5 are resized too, and they keep these params until the
            // six-digit layout is applied.
            for (int i = 0; i < digits.length; i++)
            {
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);

                digits[i].setLayoutParams(params);
            }

            leftDummy.setLayoutParams(new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT));
            rightDummy.setLayoutParams(new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT));

            ribbonText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 32);
        }
    }

    /**
     * Each view's animations are reset, then it gets the remaining value, which is divided by 10
     * after every view. For example, 1234 hands 1234, 123, 12, 1, 0 and 0 to views 0 to 5, and
     * 1234567 leaves 12 for view 5. The hidden views 4 and 5 are still updated.
     */
    private void setDigits(int digitsValue, boolean animate)
    {
        for (int i = 0; i < 6; i++)
        {
            digits[i].resetAnimations();
            if (animate)
            {
                digits[i].flipTo(digitsValue);
            }
            else
            {
                digits[i].setDigit(digitsValue);
            }

            digitsValue /= 10;
        }
    }

}
