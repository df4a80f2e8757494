package est.taxi.android;

import static org.junit.Assert.*;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import est.taxi.android.ui.screens.AboutFragment;
import est.taxi.android.ui.screens.PreorderFragment;
import est.taxi.android.ui.screens.SettingsFragment;
import star.taxi.android.R;

@RunWith(RobolectricTestRunner.class)
public class ActMenuTest {

    @Test
    public void menuButtonOpensMenuChoiceClosesItAndBackReturns() {
        Act act = Robolectric.buildActivity(Act.class).setup().get();
        // Past the splash and its switch to the login screen.
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        act.selectMenuItem(6);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertTrue(act.fragment instanceof SettingsFragment);
        assertFalse(act.isMenuShown());

        act.findViewById(R.id.ivMenuButton).performClick();
        assertTrue(act.isMenuShown());
        act.selectMenuItem(8);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertTrue(act.fragment instanceof AboutFragment);
        assertFalse(act.isMenuShown());

        act.showRating(act.fragment);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertTrue(act.fragment instanceof PreorderFragment);
        act.findViewById(R.id.ivBackButton).performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertTrue(act.fragment instanceof AboutFragment);
    }
}
