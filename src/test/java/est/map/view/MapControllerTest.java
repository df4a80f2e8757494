/*
 * Tests of MapController's touch gestures and of how the view's animation callbacks treat its
 * state. The synthetic MotionEvents all share one down time. A two-finger gesture that doubles the
 * distance between the fingers and turns them a quarter must raise the zoom and set the rotation
 * to 90. A one-finger drag must then move the centre by the dragged distance. The second test sets
 * a zoom, a rotation and a centre, runs the view's animation start and end, and expects all three
 * unchanged.
 */
package est.map.view;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;

import est.map.data.GeoPoint;
import est.map.tiles.OsmTileSource;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MapControllerTest {
    /**
     * Every event in a test shares this down time, as the events of one gesture do.
     */
    private final long down = SystemClock.uptimeMillis();

    /** An event with one pointer per (x, y) pair. */
    private MotionEvent event(int action, float... xy) {
        // The pairs are taken in order, so pointer i gets id i and the coordinates at 2i and 2i +
        // 1. A trailing odd value is ignored.
        int n = xy.length / 2;
        MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[n];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[n];
        for (int i = 0; i < n; i++) {
            props[i] = new MotionEvent.PointerProperties();
            props[i].id = i;
            props[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
        }
        // After the pointers come meta state 0, button state 0, x and y precision 1, device 0,
        // edge flags 0, source 0 and flags 0.
        return MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, n, props, coords, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    @Test
    public void twoFingersZoomAndRotateOneFingerPansWithTheFinger() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        MapController controller = new MapController(activity);
        controller.setProjection(new OsmTileSource(), 0, 0, 2);
        controller.setRotationEnabled(true);
        controller.setDensity(0, activity);
        // The index of the pointer that changed is packed above ACTION_POINTER_INDEX_SHIFT, so
        // these actions are pointer 1 going down and going up.
        int second = MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT);
        int secondUp = MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT);

        // The fingers move twice as far apart and turn a quarter clockwise.
        controller.onTouchEvent(event(MotionEvent.ACTION_DOWN, 100, 100));
        controller.onTouchEvent(event(second, 100, 100, 200, 100));
        // The second finger moves from (200, 100) to (100, 300). The distance goes from 100 to
        // 200, and the line between the fingers turns from pointing east to pointing south, which
        // is +90 degrees with screen y pointing down.
        controller.onTouchEvent(event(MotionEvent.ACTION_MOVE, 100, 100, 100, 300));
        controller.onTouchEvent(event(secondUp, 100, 100, 100, 300));
        controller.onTouchEvent(event(MotionEvent.ACTION_UP, 100, 100));
        // The expected zoom is 2 plus the log of the distance ratio 2, taken in the base written
        // here.
        float zoom = 2 + (float) (Math.log(2) / Math.log(1.5384615384615383));
        assertEquals(zoom, controller.getZoom(), 0.001);
        assertEquals(90, controller.getRotation(), 0.01);

        // The finger drags 100 px up and left; the map follows it, so the centre moves 100 screen
        // pixels east and south.
        controller.setRotation(0);
        controller.onTouchEvent(event(MotionEvent.ACTION_DOWN, 300, 300));
        controller.onTouchEvent(event(MotionEvent.ACTION_MOVE, 200, 200));
        GeoPoint centre = controller.getCenter(null);
        double worldPixels = 256 * Math.pow(2, zoom);
        // At the new zoom the world is 256 · 2^zoom pixels wide and spans 360 degrees, so 100
        // pixels east is 360 · 100 / worldPixels degrees of longitude.
        assertEquals(360 * 100 / worldPixels, centre.getLongitude(), 1e-3);
        // Latitude is checked in pixels. The centre's y at zoom 2 is scaled to the current zoom by
        // 2^(zoom − 2) and measured from the middle of the world, and it must be 100 pixels south
        // of it.
        assertEquals(100, controller.getProjection().toPixels(centre.getLatitude(), 0, 2, null).y * Math.pow(2, zoom - 2) - worldPixels / 2, 0.05);
    }

    @Test
    public void anAnimationOfTheViewKeepsTheUsersZoomRotationAndCentre() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        MapController controller = new MapController(activity);
        controller.setProjection(new OsmTileSource(), 0, 0, 2);
        controller.setRotationEnabled(true);
        controller.moveTo(10, 20, 5.5f);
        controller.setRotation(30);
        EstMapView view = new EstMapView(activity, false);
        view.attachController(controller);

        // The animation callbacks run back to back with no frames in between. Any state they save
        // and restore has to come back exactly as it was set.
        view.onAnimationStart();
        view.onAnimationEnd();
        assertEquals(5.5f, controller.getZoom(), 0);
        assertEquals(30, controller.getRotation(), 0);
        assertEquals(20, controller.getCenter(null).getLongitude(), 1e-9);
    }
}
