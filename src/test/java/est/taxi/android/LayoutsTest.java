/*
 * Inflates every layout in R.layout and loads every drawable in R.drawable inside a plain
 * activity, collecting each failure with its field's name so that one run reports them all, then
 * checks the type of the balloon drawable.
 */
package est.taxi.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.drawable.NinePatchDrawable;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import star.taxi.android.R;

@RunWith(RobolectricTestRunner.class)
public class LayoutsTest {

    @Test
    public void everyLayoutInflatesAndEveryDrawableLoads() throws Exception {
        // A plain Activity needs neither the app's screens nor the server.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        LayoutInflater inflater = LayoutInflater.from(activity);
        List<String> failed = new ArrayList<String>();
        int inflated = 0;
        for (Field f : R.layout.class.getFields()) {
            try {
                // A parent is given so layout params resolve, but attachToRoot is false so nothing
                // is added.
                inflater.inflate(f.getInt(null), new FrameLayout(activity), false);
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
        // Comparing with an empty list makes a failure print every collected name and error.
        assertEquals(new ArrayList<String>(), failed);
        // Guards against the pass being empty because no layout fields were found.
        assertTrue(inflated > 0);
        // The map overlays cast the balloon to a nine-patch.
        assertTrue(activity.getResources().getDrawable(R.drawable.bg_balloon_black, null) instanceof NinePatchDrawable);
    }
}
