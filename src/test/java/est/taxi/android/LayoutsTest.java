package est.taxi.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.res.XmlResourceParser;
import android.graphics.drawable.NinePatchDrawable;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.xmlpull.v1.XmlPullParser;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import star.taxi.android.R;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class LayoutsTest {

    /**
     * View classes still excluded from the build (pom.xml), so layouts naming them can't inflate
     * yet. Drop each name here once its class compiles.
     */
    private static final List<String> NOT_BUILT = Arrays.asList(
            "est.taxi.android.ui.views.HeaderTextView",
            "est.taxi.android.ui.views.MultiDirectionSlidingDrawer",
            "est.taxi.android.ui.views.TimeWheel",
            "est.taxi.android.ui.views.VScroll",
            "est.taxi.android.ui.views.ViewPagerEx",
            "est.taxi.android.estflipper.views.BonusFlipView",
            "est.taxi.android.estflipper.views.SmallBonusFlipView",
            "est.taxi.android.estflipper.views.TimeDigitFlipView",
            "est.taxi.android.estflipper.views.Time6DigitFlipView");

    @Test
    public void everyLayoutInflatesAndEveryDrawableLoads() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        LayoutInflater inflater = LayoutInflater.from(activity);
        List<String> failed = new ArrayList<String>();
        int inflated = 0;
        for (Field f : R.layout.class.getFields()) {
            int id = f.getInt(null);
            if (namesUnbuiltView(activity, id)) {
                continue;
            }
            try {
                inflater.inflate(id, new FrameLayout(activity), false);
                inflated++;
            } catch (RuntimeException e) {
                failed.add(f.getName() + ": " + e);
            }
        }
        for (Field f : R.drawable.class.getFields()) {
            try {
                activity.getResources().getDrawable(f.getInt(null), activity.getTheme());
            } catch (RuntimeException e) {
                failed.add(f.getName() + ": " + e);
            }
        }
        assertEquals(new ArrayList<String>(), failed);
        assertTrue(inflated > 0);
        // The map overlays cast the balloon to a nine-patch.
        assertTrue(activity.getResources().getDrawable(R.drawable.bg_balloon_black, null) instanceof NinePatchDrawable);
    }

    private static boolean namesUnbuiltView(Activity activity, int layout) throws Exception {
        XmlResourceParser parser = activity.getResources().getLayout(layout);
        for (int e = parser.next(); e != XmlPullParser.END_DOCUMENT; e = parser.next()) {
            if (e == XmlPullParser.START_TAG && NOT_BUILT.contains(parser.getName())) {
                return true;
            }
        }
        return false;
    }
}
