/*
 * Drives the Act activity through its side menu against the server that Host.SERVER runs for the
 * class. After activation the test waits for the order screen. For every menu entry after the
 * first, it opens the menu, taps the entry, checks the screen shown and that the menu closed, then
 * presses back and expects the order screen again. The last entry also opens a screen from that
 * one and checks that its back button returns there. Two back presses on the order screen then
 * give the exit toast and finish the activity, and Host.run advances the clock between steps.
 */
package est.taxi.android;

import static org.junit.Assert.*;

import android.view.KeyEvent;
import android.widget.ListView;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import est.taxi.android.ui.screens.AboutFragment;
import est.taxi.android.ui.screens.BonusesFragment;
import est.taxi.android.ui.screens.CityServicesFragment;
import est.taxi.android.ui.screens.CreateOrderFragment;
import est.taxi.android.ui.screens.CurrentOrdersFragment;
import est.taxi.android.ui.screens.FeedbackFragment;
import est.taxi.android.ui.screens.MapFragment;
import est.taxi.android.ui.screens.OrderListFragment;
import est.taxi.android.ui.screens.PreorderFragment;
import est.taxi.android.ui.screens.ReferralFragment;
import est.taxi.android.ui.screens.SettingsFragment;
import star.taxi.android.R;

/** The side menu opens every screen, back returns, back twice exits. */
@RunWith(RobolectricTestRunner.class)
public class ActMenuTest {

    /**
     * Starts the server once before the class's tests and stops it after all of them, so both the
     * activity and Host.activate can reach it.
     */
    @ClassRule
    public static final TestRule SERVER = Host.SERVER;

    @Test
    public void everyEntryOpensItsScreenBackReturnsAndTwiceExits() throws Exception {
        // Must run before the activity is built, so that the activity's start already sees the
        // activated profile for taxi 501, city 10 and settlement 110.
        Host.activate(501, 10, 110);
        Act act = Robolectric.buildActivity(Act.class).setup().get();
        Host host = new Host();
        // The start takes server replies before the order screen shows, so up to 40 s of the app's
        // clock is allowed; the assert below names the fragment actually shown if the wait ran
        // out.
        host.runUntil(40000, () -> act.fragment instanceof CreateOrderFragment);
        assertTrue(String.valueOf(act.fragment), act.fragment instanceof CreateOrderFragment);

        // Screens in menu order; index 0 is the order screen itself, so the loop starts at 1 and
        // every back press is expected to land on index 0's screen.
        Class<?>[] screens = {CreateOrderFragment.class, CurrentOrdersFragment.class, MapFragment.class,
                BonusesFragment.class, ReferralFragment.class, CityServicesFragment.class, OrderListFragment.class,
                SettingsFragment.class, FeedbackFragment.class, AboutFragment.class};
        ListView menu = (ListView) act.findViewById(R.id.frMenuList);
        // An entry added to or removed from the menu fails here, before any tap would go to the
        // wrong screen.
        assertEquals(screens.length, menu.getCount());
        for (int i = 1; i < screens.length; i++) {
            act.findViewById(R.id.ivMenuButton).performClick();
            assertTrue(act.isMenuShown());
            // The adapter's own id is passed so the list's click listener gets what a real tap
            // gives; no row view is passed.
            menu.performItemClick(null, i, menu.getItemIdAtPosition(i));
            host.run(1000);
            assertTrue(String.valueOf(act.fragment), screens[i].isInstance(act.fragment));
            assertFalse(act.isMenuShown());
            // Runs only for the last entry, which is AboutFragment, as the check after the back
            // button shows.
            if (i == screens.length - 1) {
                // A screen opened from another: its back button returns to that one.
                act.showPreorder(act.fragment);
                host.run(300);
                assertTrue(act.fragment instanceof PreorderFragment);
                act.findViewById(R.id.ivBackButton).performClick();
                host.run(300);
                assertTrue(act.fragment instanceof AboutFragment);
            }
            // Back from every menu screen must lead to the order screen, not to the screen opened
            // before it.
            back(act);
            host.run(300);
            assertTrue(String.valueOf(act.fragment), act.fragment instanceof CreateOrderFragment);
        }

        // The first back on the order screen only shows the exit message and leaves the activity
        // running; the second one finishes it.
        back(act);
        assertEquals(act.getString(R.string.main_exit_message), ShadowToast.getTextOfLatestToast());
        assertFalse(act.isFinishing());
        back(act);
        assertTrue(act.isFinishing());
    }

    /**
     * Sends a whole press, down then up, because Android acts on the back key on its up event
     * after seeing the down.
     */
    private static void back(Act act) {
        act.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        act.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }
}
