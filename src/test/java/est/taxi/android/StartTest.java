package est.taxi.android;

import static org.junit.Assert.assertTrue;

import est.taxi.android.ui.screens.CreateOrderFragment;
import est.taxi.android.ui.screens.RegistrationByCodeFragment;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;


@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @ClassRule
    public static final TestRule SERVER = Host.SERVER;

    @Test
    public void activatedDeviceReachesTheOrderScreen() throws Exception {
        Host.activate(501, 10, 110);
        Act act = Robolectric.buildActivity(Act.class).setup().get();
        new Host().runUntil(30000, () -> act.fragment instanceof CreateOrderFragment);
        assertTrue(String.valueOf(act.fragment), act.fragment instanceof CreateOrderFragment);
        assertTrue(App.instance.appSettings.isConnected());
    }

    @Test
    public void newDeviceReachesRegistration() throws Exception {
        Act act = Robolectric.buildActivity(Act.class).setup().get();
        new Host().runUntil(30000, () -> act.fragment instanceof RegistrationByCodeFragment);
        assertTrue(String.valueOf(act.fragment), act.fragment instanceof RegistrationByCodeFragment);
    }
}
