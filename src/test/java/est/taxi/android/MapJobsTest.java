/*
 * Tests the map screens end to end by drawing maps into bitmaps and reading their pixels. start
 * activates the device and stores the user's location before building Act and waiting for the
 * order screen. menu, tap, drag and pinch drive the screens with MotionEvents in view coordinates,
 * and Host runs the clock and the services in between. draw renders a map until tiles cover its
 * corners, at turns a latitude and longitude into view pixels, and pin takes a marker to stand on
 * a point when the pixels above and below it differ. One test drives the overlays directly against
 * a MapController, with no activity flow.
 */
package est.taxi.android;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PointF;
import android.location.Location;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import est.map.view.EstMapView;
import est.map.tiles.OsmTileSource;
import est.map.view.MapController;
import est.map.view.RenderState;
import est.taxi.android.json.MapCarInfo;
import est.taxi.android.json.MapParkingInfo;
import est.taxi.android.json.PsgrAddr;
import est.taxi.android.models.BaseEntry;
import est.taxi.android.network.NetworkIntents;
import est.taxi.android.network.socket_requests.PsgrTakeOrder;
import est.taxi.android.ui.map.overlay.BaseOverlay;
import est.taxi.android.ui.map.overlay.CarOverlay;
import est.taxi.android.ui.map.overlay.LocationOverlay;
import est.taxi.android.ui.map.overlay.ParkingOverlay;
import est.taxi.android.ui.map.overlay.StartOverlay;
import est.taxi.android.ui.screens.CarsOnMapFragment;
import est.taxi.android.ui.screens.CityServicesFragment;
import est.taxi.android.ui.screens.CreateOrderFragment;
import est.taxi.android.ui.screens.MapFragment;
import est.taxi.android.ui.screens.NearestCarsListFragment;
import est.taxi.android.ui.screens.OrderStatusFragment;
import est.taxi.android.ui.screens.TaxiServiceFragment;

import org.json.JSONObject;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import star.taxi.android.R;

/**
 * Native graphics make Canvas and Bitmap really draw; every pixel check here depends on it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MapJobsTest {

    /**
     * JUnit makes a new instance for each test, so each test gets its own Host and service state.
     */
    private final Host host = new Host();
    /**
     * Kept so that a test can pause and resume the activity.
     */
    private ActivityController<Act> controller;
    private Act act;

    @ClassRule
    public static final TestRule SERVER = Host.SERVER;

    /** An activated device in Riverton, its user standing there, on its order screen. */
    private void start(double lat, double lon) throws Exception {
        Host.activate(501, 10, 110);
        Location here = new Location("gps");
        here.setLatitude(lat);
        here.setLongitude(lon);
        here.setAccuracy(30);
        here.setTime(System.currentTimeMillis());
        // Stored before the activity is built, so the order screen starts from this place.
        App.instance.preferences.setLastLocation(here);
        act = (controller = Robolectric.buildActivity(Act.class).setup()).get();
        // Allows up to 20 s of clock for the start, with the assert naming the fragment shown if
        // it did not reach the order screen.
        host.runUntil(20000, () -> act.fragment instanceof CreateOrderFragment);
        assertTrue(String.valueOf(act.fragment), act.fragment instanceof CreateOrderFragment);
    }

    /** Opens the side menu and taps the entry with the action. */
    private void menu(int action) throws Exception {
        // Opens the menu, then taps every entry whose action matches; there is no break, so each
        // matching entry is tapped.
        act.findViewById(R.id.ivMenuButton).performClick();
        ListView list = (ListView) act.findViewById(R.id.frMenuList);
        for (int i = 0; i < list.getCount(); i++)
            if (((BaseEntry) list.getItemAtPosition(i)).getAction() == action)
                list.performItemClick(null, i, list.getItemIdAtPosition(i));
        // Three seconds of clock let the chosen screen open and get its first server replies.
        host.run(3000);
    }

    /** A finger (or two) at the points, in the view's own coordinates. */
    private static void touch(View v, int action, float... xy) {
        // Values are read as x, y pairs: four values give two pointers with ids 0 and 1, and an
        // odd last value is ignored.
        int n = xy.length / 2;
        MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[n];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[n];
        for (int i = 0; i < n; i++) {
            (props[i] = new MotionEvent.PointerProperties()).id = i;
            (coords[i] = new MotionEvent.PointerCoords()).x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
        }
        long now = SystemClock.uptimeMillis();
        // One event for all pointers, with down and event time both now; the coordinates are taken
        // in v's own frame as it is dispatched to v.
        v.dispatchTouchEvent(MotionEvent.obtain(now, now, action, n, props, coords, 0, 0, 1, 1, 0, 0, 0, 0));
    }

    /** A tap on the view as the window delivers it (to the view or whatever takes it above). */
    private void tap(View v) throws Exception {
        // The view's window position plus half its size gives its centre in the window; the event
        // goes to the root view so that whatever lies on top at that point takes it.
        int[] at = new int[2];
        v.getLocationInWindow(at);
        tap(v.getRootView(), at[0] + v.getWidth() / 2f, at[1] + v.getHeight() / 2f);
    }

    private void tap(View v, float x, float y) throws Exception {
        touch(v, MotionEvent.ACTION_DOWN, x, y);
        touch(v, MotionEvent.ACTION_UP, x, y);
        // One second of clock after each tap lets the screen react and any requests reply.
        host.run(1000);
    }

    private static void drag(View v, float x0, float y0, float x1, float y1) {
        touch(v, MotionEvent.ACTION_DOWN, x0, y0);
        // The move is split in two halves so gesture handling sees motion before the finger lifts.
        touch(v, MotionEvent.ACTION_MOVE, (x0 + x1) / 2, (y0 + y1) / 2);
        touch(v, MotionEvent.ACTION_MOVE, x1, y1);
        touch(v, MotionEvent.ACTION_UP, x1, y1);
    }

    /** Two fingers about the view's centre, from the span apart to the end span. */
    private static void pinch(View v, float span, float end) {
        // For span 100 and end 25 the fingers start 200 px apart, pass 125 px apart and end 50 px
        // apart, on a line through the view's centre.
        float cx = v.getWidth() / 2f, cy = v.getHeight() / 2f;
        // Pointer index 1 goes into the action bits, so the second finger's down and up events are
        // told apart from the first's.
        int second = 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT;
        touch(v, MotionEvent.ACTION_DOWN, cx - span, cy);
        touch(v, MotionEvent.ACTION_POINTER_DOWN | second, cx - span, cy, cx + span, cy);
        touch(v, MotionEvent.ACTION_MOVE, cx - (span + end) / 2, cy, cx + (span + end) / 2, cy);
        touch(v, MotionEvent.ACTION_MOVE, cx - end, cy, cx + end, cy);
        touch(v, MotionEvent.ACTION_POINTER_UP | second, cx - end, cy, cx + end, cy);
        // The final up carries only the first finger, the second one having lifted already.
        touch(v, MotionEvent.ACTION_UP, cx - end, cy);
    }

    private String text(int id) {
        return ((TextView) act.findViewById(id)).getText().toString();
    }

    private EstMapView map(int container) {
        // The map view must be the container's first child.
        return (EstMapView) ((ViewGroup) act.findViewById(container)).getChildAt(0);
    }

    /** The map as its render thread would draw it, once the stand-in's tiles cover it. */
    private Bitmap draw(EstMapView map) throws Exception {
        int w = map.getWidth(), h = map.getHeight();
        Bitmap screen = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        // Up to 50 rounds of 100 ms of clock, stopping once the pixels at (1, 1) and (w - 2, h -
        // 2) are no longer grey, which means tiles have reached both corners.
        for (int i = 0; i < 50; i++) {
            map.drawMap(new Canvas(screen), map.getController().getRenderState());
            if (!grey(screen.getPixel(1, 1)) && !grey(screen.getPixel(w - 2, h - 2)))
                break;
            host.run(100);
        }
        // Draws once more, so the bitmap returned shows the latest state even when the loop ran
        // out.
        map.drawMap(new Canvas(screen), map.getController().getRenderState());
        return screen;
    }

    /** The map's ground before tiles come (the stand-in's tiles are tinted). */
    private static boolean grey(int c) {
        // Equal red, green and blue count as grey, white and black included.
        return Color.red(c) == Color.green(c) && Color.green(c) == Color.blue(c);
    }

    /** Where the map shows a point, in its view's pixels. */
    private static PointF at(EstMapView map, double lat, double lon) {
        MapController c = map.getController();
        // The point and the map centre are projected at the current zoom level; their difference,
        // multiplied by scale and density, is laid off from the view's centre. For example, a
        // point 10 projection pixels east of the centre at scale 1 and density 2 lands 20 px right
        // of the view's middle.
        PointF p = c.getProjection().toPixels(lat, lon, c.getZoomLevel(), null);
        PointF o = c.getProjection().toPixels(c.getCenter(null).getLatitude(), c.getCenter(null).getLongitude(), c.getZoomLevel(), null);
        float k = c.getScale() * c.getDensity();
        return new PointF(map.getWidth() / 2f + (p.x - o.x) * k, map.getHeight() / 2f + (p.y - o.y) * k);
    }

    /** A pin stands on the point: above it the map differs from below it. */
    private static boolean pin(Bitmap b, PointF p) {
        // Samples 16 px above the point and 20 px below it; a marker drawn upwards from its point
        // makes the two differ.
        return b.getPixel((int) p.x, (int) p.y - 16) != b.getPixel((int) p.x, (int) p.y + 20);
    }

    @Test
    public void cityMapAndCarsOnMap() throws Exception {
        start(55.75, 37.62); // the city centre
        // Cars on the map from the order screen's counts: /drivers/stat and /maps/city.
        tap(act.findViewById(R.id.fr_create_order_online_cars_area));
        assertTrue(String.valueOf(act.fragment), act.fragment instanceof CarsOnMapFragment);
        // The free-car count shown on the cars map comes from the server's answer.
        assertEquals("3", text(R.id.fr_cars_on_map_free_cars_count));
        asksForTheCityAfterAPause();
        tap(act.findViewById(R.id.fr_cars_on_map_free_cars_area));
        // The Free tab, once tapped, shows its title in white.
        assertEquals(Color.WHITE, ((TextView) act.findViewById(R.id.fr_cars_on_map_free_cars_title)).getCurrentTextColor());
        // The foreground must not cover the map, or the pixel checks would read it instead.
        assertNotEquals(View.VISIBLE, act.findViewById(R.id.fr_cars_on_map_foreground).getVisibility());
        EstMapView map = map(R.id.fr_cars_on_map_map_view);
        PointF car = at(map, 55.752, 37.619);
        assertTrue(pin(draw(map), car));

        tap(act.findViewById(R.id.ivBackButton));
        // The city map (menu 5): tiles, car 1 north-west of the user, the user's pin at the centre.
        menu(5);
        assertTrue(String.valueOf(act.fragment), act.fragment instanceof MapFragment);
        assertNotEquals(View.VISIBLE, act.findViewById(R.id.fr_map_foreground).getVisibility());
        map = map(R.id.fr_map_map_view);
        Bitmap screen = draw(map);
        car = at(map, 55.752, 37.619);
        assertTrue(pin(screen, car));
        int me = screen.getPixel(map.getWidth() / 2, map.getHeight() / 2);
        // The centre pixel must be clearly blue, with blue over red by more than 60, where the
        // user's own marker is drawn.
        assertTrue(Integer.toHexString(me), Color.blue(me) > Color.red(me) + 60);
        // A drag pans the map with the finger.
        drag(map, 100, 50, 100, 250);
        PointF moved = at(map, 55.752, 37.619);
        assertEquals(car.y + 200, moved.y, 2);
        car = moved;
        assertTrue(pin(draw(map), car));
        // A tap on the car centres the map on it and opens its balloon above the pin; a tap
        // elsewhere closes it.
        tap(map, car.x, car.y - 10);
        car = at(map, 55.752, 37.619);
        // After the tap the car sits at the view's horizontal centre.
        assertEquals(map.getWidth() / 2f, car.x, 2);
        // The pixel 60 px above the pin is where the balloon is drawn; after a tap near the
        // bottom-left corner it must change.
        int balloon = draw(map).getPixel((int) car.x, (int) car.y - 60);
        tap(map, 20, map.getHeight() - 20);
        assertNotEquals(balloon, draw(map).getPixel((int) car.x, (int) car.y - 60));

        // Pinching out brings the parking (1.3 km west) into view.
        PointF parking = at(map, 55.7601, 37.6002);
        // Before pinching the parking lies left of the view.
        assertTrue(parking.x < 0);
        pinch(map, 100, 25);
        // The assert names the zoom reached if it is not below 14.
        assertTrue(String.valueOf(map.getController().getZoom()), map.getController().getZoom() < 14);
        parking = at(map, 55.7601, 37.6002);
        assertTrue(pin(draw(map), parking));
        // The city is asked again every 10 s and the markers are rebuilt from the answer.
        host.run(10500);
        assertTrue(pin(draw(map), parking));
        asksForTheCityAfterAPause();
    }

    /** The app paused and resumed: the screen shown still asks for the city within 10 s. */
    private void asksForTheCityAfterAPause() throws Exception {
        // Captures the current city object and waits up to 15 s for a different one; the
        // comparison is by identity, so a new answer counts even if its content is the same.
        controller.pause().resume();
        Object city = App.instance.appSettings.getCityInfo();
        assertTrue(host.runUntil(15000, () -> App.instance.appSettings.getCityInfo() != city));
    }

    @Test
    public void pickupAndStopOnTheMapWithRoute() throws Exception {
        start(55.7512, 37.6162); // at 3 Harbor Street
        // The pickup: the map opens on the user, the address there is looked up and confirmed.
        tap(act.findViewById(R.id.fr_create_order_from_address_area));
        host.run(2000);
        // The button shows the address the server gives for the user's point.
        assertEquals("st. Harbor Street 3", text(R.id.fr_child_find_address_main_button));
        tap(act.findViewById(R.id.fr_child_find_address_main_button));
        // Confirming the address opens the apartment step, which must be closed before going on.
        tap(act.findViewById(R.id.fr_set_apartment_ok));
        // The stop: the map is dragged until 7 Harbor Street (112 px east, 33 px north) is under
        // its centre; the route runs from the pickup's pin to there.
        tap(((ViewGroup) act.findViewById(R.id.fr_create_order_to_addresses_area)).getChildAt(0));
        host.run(2000);
        // Dragging from (200, 200) to (88, 233) moves the map content 112 px west and 33 px south,
        // which brings the point 112 px east and 33 px north of the centre under it.
        drag(act.findViewById(R.id.fr_child_find_address_touch_container), 200, 200, 88, 233);
        host.run(3000);
        assertEquals("st. Harbor Street 7", text(R.id.fr_child_find_address_main_button));
        assertNotEquals(View.VISIBLE, act.findViewById(R.id.fr_child_find_address_foreground).getVisibility());
        EstMapView map = map(R.id.fr_child_find_address_map_view);
        Bitmap screen = draw(map);
        PointF pickup = at(map, 55.7512, 37.6162);
        assertTrue(pin(screen, pickup));
        // Halfway between the pickup's pin and the view's centre the route must be drawn, green
        // exceeding red by more than 50.
        int route = screen.getPixel((int) (pickup.x + map.getWidth() / 2) / 2, (int) (pickup.y + map.getHeight() / 2) / 2);
        assertTrue(Integer.toHexString(route), Color.green(route) > Color.red(route) + 50);
        tap(act.findViewById(R.id.fr_child_find_address_main_button));
        assertTrue(String.valueOf(act.fragment), act.fragment instanceof CreateOrderFragment);

        // Back on the pickup (zoom 17), the finish beyond the edge comes into view by pinching.
        tap(act.findViewById(R.id.fr_create_order_from_address_area));
        host.run(2000);
        map = map(R.id.fr_child_find_address_map_view);
        // At this zoom the finish lies past the right edge of the view.
        assertTrue(at(map, 55.7516, 37.6186).x > map.getWidth());
        // As with the drag above, the gesture goes to the touch container and not to the map view.
        pinch(act.findViewById(R.id.fr_child_find_address_touch_container), 100, 50);
        assertTrue(pin(draw(map), at(map, 55.7516, 37.6186)));
    }

    /** The cars map's tabs: All draws every car, Free only the free ones, Nearby only free ones within 2000 m of the pickup. */
    @Test
    public void carsMapTabsDrawOnlyTheirCars() throws Exception {
        start(55.758, 37.61); // by the station: car 1 is under 1.5 km away, car 3 over 2 km
        tap(act.findViewById(R.id.fr_create_order_online_cars_area));
        EstMapView map = map(R.id.fr_cars_on_map_map_view);
        // Pinching zooms out so that both cars fit in the view.
        pinch(map, 100, 25);
        host.run(1000);
        PointF one = at(map, 55.752, 37.619), three = at(map, 55.742, 37.633);
        Bitmap screen = draw(map);
        assertTrue(pin(screen, one) && pin(screen, three));
        // The Nearby tab keeps car 1 and leaves car 3 off.
        tap(act.findViewById(R.id.fr_cars_on_map_nearby_cars_area));
        screen = draw(map);
        assertTrue(pin(screen, one));
        assertFalse(pin(screen, three));

        // An order of Comet Taxi takes car 1: the Free tab leaves it off.
        PsgrTakeOrder order = new PsgrTakeOrder();
        // The order is built from a pickup at Station Square and its JSON is filled before it is
        // sent.
        order.setFromAddress(new PsgrAddr("{\"t\":5,\"id\":3001,\"street\":\"Station Square\",\"house\":\"1\",\"lat\":55.76,\"long\":37.6}"), false);
        order.fillJson();
        // The request goes out through the app's network service, which Host starts on the next
        // run of the clock.
        act.startService(NetworkIntents.createTakeOrderIntent(act, order));
        host.runUntil(20000, () -> act.fragment instanceof NearestCarsListFragment);
        long id = ((OrderStatusFragment) act.fragment).getOrder().getId();
        // The server sets the order's status to 2, after which car 1 no longer counts as free.
        AccountJobsTest.http("/control/order?id=" + id + "&status=2", null);
        // Leaves the order's screen through two menu entries before the cars map is opened again.
        menu(3);
        menu(1);
        tap(act.findViewById(R.id.fr_create_order_online_cars_area));
        map = map(R.id.fr_cars_on_map_map_view);
        pinch(map, 100, 25);
        tap(act.findViewById(R.id.fr_cars_on_map_free_cars_area));
        one = at(map, 55.752, 37.619);
        three = at(map, 55.742, 37.633);
        screen = draw(map);
        assertFalse(pin(screen, one));
        assertTrue(pin(screen, three));
        // The order is set to status 5 before the test ends; the server runs for the whole class,
        // so its state outlasts this test.
        AccountJobsTest.http("/control/order?id=" + id + "&status=5", null);
    }

    /** A point of the test city's centre (55.75, 37.62) moved by the degrees. */
    private static JSONObject near(double dLat, double dLon) throws Exception {
        // Every point carries id_status 3, which the car and parking infos built from it read.
        return new JSONObject().put("lat", 55.75 + dLat).put("lon", 37.62 + dLon).put("id_status", 3);
    }

    private static Location location(JSONObject p) throws Exception {
        Location l = new Location("gps");
        l.setLatitude(p.getDouble("lat"));
        l.setLongitude(p.getDouble("lon"));
        l.setAccuracy(30);
        return l;
    }

    /** The overlay drawn in a 400 px frame about the city's centre at the zoom level. */
    private static Bitmap frame(BaseOverlay o, MapController c, int level) {
        // Centres the map on the city at the level and sets bounds 200 px around it, so the 400 px
        // bitmap has the centre at (200, 200).
        c.moveTo(55.75, 37.62, level);
        RenderState s = c.getRenderState();
        PointF mid = c.getProjection().toPixels(55.75, 37.62, level, null);
        s.setBounds(c.getProjection().fromPixels(mid.x - 200, mid.y - 200, level, null),
                c.getProjection().fromPixels(mid.x + 200, mid.y + 200, level, null));
        Bitmap b = Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888);
        // Both drawing passes run, so markers and anything drawn over them are in the bitmap.
        o.draw(new Canvas(b), s);
        o.drawOverlay(new Canvas(b), s, null);
        return b;
    }

    /** Whether a tap just above the point hits the overlay once drawn at the zoom level. */
    private static boolean hits(BaseOverlay o, MapController c, int level, JSONObject p) throws Exception {
        // The overlay is drawn first, so its hit area reflects where it was last drawn.
        frame(o, c, level);
        PointF at = c.getProjection().toPixels(p.getDouble("lat"), p.getDouble("lon"), level, null);
        PointF mid = c.getProjection().toPixels(55.75, 37.62, level, null);
        // The point's offset from the centre is added to the frame's middle; y uses 196, 4 px
        // above the point.
        return o.onSingleTapUp(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 200 + at.x - mid.x, 196 + at.y - mid.y, 0), c);
    }

    /** Markers drawn and tapped where their point is after it moves; the pin of zoom 10 after zoom 13; a label tapped at zoom 10. */
    @Test
    public void markersFollowTheirPointAndZoom() throws Exception {
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        MapController c = new MapController(a);
        // The controller gets OpenStreetMap's tile projection at the city centre and zoom 15, with
        // no screen flow involved.
        c.setProjection(new OsmTileSource(), 55.75, 37.62, 15);
        JSONObject moved = near(0.002, 0.005);
        CarOverlay car = new CarOverlay(a, new MapCarInfo(near(0, 0)));
        frame(car, c, 15);
        // The info moves after the first draw, so the hit test proves that the next draw uses the
        // new point.
        car.setCarInfo(new MapCarInfo(moved));
        assertTrue(hits(car, c, 15, moved));
        LocationOverlay me = new LocationOverlay(a, location(near(0, 0)));
        frame(me, c, 15);
        me.updateLocation(location(moved));
        assertTrue(hits(me, c, 15, moved));
        ParkingOverlay parking = new ParkingOverlay(a, new MapParkingInfo(near(0, 0)), false);
        frame(parking, c, 15);
        parking.setInfo(new MapParkingInfo(moved));
        assertTrue(hits(parking, c, 15, moved));

        BaseOverlay[] zoomed = {new CarOverlay(a, new MapCarInfo(near(0, 0))), new ParkingOverlay(a, new MapParkingInfo(near(0, 0)), false)};
        BaseOverlay[] fresh = {new CarOverlay(a, new MapCarInfo(near(0, 0))), new ParkingOverlay(a, new MapParkingInfo(near(0, 0)), false)};
        for (int i = 0; i < 2; i++) {
            frame(zoomed[i], c, 13);
            // A marker drawn at 13 and then at 10 must match pixel for pixel one drawn only at 10,
            // so nothing from the earlier zoom stays.
            assertTrue(frame(zoomed[i], c, 10).sameAs(frame(fresh[i], c, 10)));
        }
        // The label of the start overlay must take a tap at zoom 10.
        assertTrue(hits(new StartOverlay(a, location(near(0, 0)), "Harbor Street 3"), c, 10, near(0, 0)));
    }

    /** "Google map" chosen in the settings: the city map draws that source's tiles. */
    @Test
    public void googleMapShowsTiles() throws Exception {
        start(55.75, 37.62);
        // Menu action 6 opens the settings, where the map source is chosen.
        menu(6);
        act.findViewById(R.id.fr_settings_change_map_area).performClick();
        act.findViewById(R.id.fr_select_map_google).performClick();
        menu(5);
        EstMapView map = map(R.id.fr_map_map_view);
        Bitmap screen = Bitmap.createBitmap(map.getWidth(), map.getHeight(), Bitmap.Config.ARGB_8888);
        // Redraws every round for up to 10 s until the pixel at (1, 1) reaches a green of 210.
        assertTrue(host.runUntil(10000, () -> { // the stand-in's tiles are greener than the light grey ground
            map.drawMap(new Canvas(screen), map.getController().getRenderState());
            return Color.green(screen.getPixel(1, 1)) >= 210;
        }));
    }

    @Test
    public void taxiCatalogueAndCallButtons() throws Exception {
        start(55.75, 37.62);
        // Menu action 2 opens the taxi catalogue.
        menu(2);
        assertTrue(String.valueOf(act.fragment), act.fragment instanceof CityServicesFragment);
        assertEquals("Riverton", text(R.id.fr_taxi_catalog_city_name));
        ListView list = (ListView) act.findViewById(R.id.fr_taxi_catalog_list);
        // The first row is the list's first child, which is laid out by the time the catalogue
        // shows.
        View row = list.getChildAt(0);
        assertEquals("Comet Taxi", ((TextView) row.findViewById(R.id.ad_taxi_list_item_service_name)).getText().toString());
        tap(row.findViewById(R.id.ad_taxi_list_item_call));
        // The call button starts an activity with a tel: URI of the number's digits; reading the
        // next started activity removes it from the queue.
        assertEquals("tel:71002003040", shadowOf(act).getNextStartedActivity().getDataString());

        tap(row);
        assertTrue(String.valueOf(act.fragment), act.fragment instanceof TaxiServiceFragment);
        assertEquals("Comet Taxi", text(R.id.fr_taxi_service_details_name));
        assertEquals("+7 100 200-30-40", text(R.id.ad_call_button_name));
        tap(act.findViewById(R.id.ad_call_button_name));
        // peek leaves the intent queued, so the next line reads the same one.
        assertEquals(Intent.ACTION_VIEW, shadowOf(act).peekNextStartedActivity().getAction());
        assertEquals("tel:71002003040", shadowOf(act).getNextStartedActivity().getDataString());
    }
}
