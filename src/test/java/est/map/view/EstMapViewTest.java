/*
 * Drives the software map view against a local HTTP tile server on a loopback port. serve starts
 * that server and points the app at it through the est.server.host property and a fresh temporary
 * tile directory. draw builds a new controller and view, then keeps redrawing and idling the main
 * looper until a condition on the picture holds. The tests check four things: downloaded tiles are
 * drawn and later read back from storage; the coarser background layer asks only for tiles of its
 * own level; a download whose body stalls is requested again; and the GL view takes the
 * controller.
 */
package est.map.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import est.map.data.TileStorage;
import est.map.tiles.OsmTileSource;

import java.io.ByteArrayOutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.function.Predicate;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EstMapViewTest {
    /**
     * JUnit makes a new instance for each test, so every test gets its own activity, path list and
     * handler pool.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    /**
     * Handler threads write this list while the test thread reads it, hence the copy-on-write
     * list.
     */
    private final List<String> paths = new CopyOnWriteArrayList<>();
    private final ExecutorService handlers = Executors.newCachedThreadPool();

    @After
    public void clearHost() {
        System.clearProperty("est.server.host");
        // shutdownNow interrupts a handler still waiting on its latch, so a stalled exchange does
        // not outlive the test.
        handlers.shutdownNow();
    }

    /**
     * Serves a red tile for every path on 127.0.0.1:8200 and lists the paths asked for; the first
     * request for stalled gets its headers and then no body until release counts down (at most 60 s).
     */
    private HttpServer serve(String stalled, CountDownLatch release) throws Exception {
        Bitmap tile = Bitmap.createBitmap(256, 256, Bitmap.Config.ARGB_8888);
        tile.eraseColor(Color.RED);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        tile.compress(Bitmap.CompressFormat.PNG, 100, png);
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 8200), 0);
        server.setExecutor(handlers);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            // The check runs before the path is added, so only the first request for the stalled
            // path stalls and a repeat request is served normally.
            boolean stall = path.equals(stalled) && !paths.contains(path);
            paths.add(path);
            // The headers promise the full PNG length before the stall, so the client sees a
            // response begin whose body never arrives.
            exchange.sendResponseHeaders(200, png.size());
            if (stall) {
                try {
                    release.await(60, TimeUnit.SECONDS);
                } catch (InterruptedException e) {
                }
            } else {
                exchange.getResponseBody().write(png.toByteArray());
            }
            exchange.close();
        });
        System.setProperty("est.server.host", "127.0.0.1");
        // A new temporary directory on every call, so tiles saved by an earlier test cannot
        // satisfy this one.
        TileStorage.directory = Files.createTempDirectory("tiles").toString();
        server.start();
        return server;
    }

    /** Draws a 512x512 map at the zoom around (0, 0) until done holds of the picture, at most tries times, 50 ms apart. */
    private Bitmap draw(int zoom, int tries, Predicate<Bitmap> done) throws Exception {
        MapController controller = new MapController(activity);
        controller.setProjection(new OsmTileSource(), 0, 0, zoom);
        // Density 0 is passed as given.
        controller.setDensity(0, activity);
        EstMapView view = new EstMapView(activity, false);
        view.attachController(controller);
        view.layout(0, 0, 512, 512);
        Bitmap screen = Bitmap.createBitmap(512, 512, Bitmap.Config.ARGB_8888);
        for (int i = 0; i < tries; i++) {
            // The controller's render state is drawn straight onto the bitmap, so the test can
            // read the screen's pixels.
            view.drawMap(new Canvas(screen), controller.getRenderState());
            if (done.test(screen)) break;
            Thread.sleep(50);
            // Posted work, such as the redraw after a finished download, runs only when the main
            // looper is idled here.
            shadowOf(Looper.getMainLooper()).idle();
        }
        return screen;
    }

    @Test
    public void drawsDownloadedTilesThenFindsThemInStorage() throws Exception {
        HttpServer server = serve(null, null);
        try {
            // The coarser layer may show red first, so the drawing also waits for the centre's own tile.
            Bitmap screen = draw(2, 100, s -> s.getPixel(256, 256) == Color.RED && paths.contains("/2/2/2.png"));
            // At zoom 2 the world is 1024 pixels wide with (0, 0) at pixel 512. Screen pixel 256
            // of the 512-pixel view therefore falls on world pixel 512, and 512 / 256 = 2 gives
            // tile /2/2/2.png.
            assertEquals(Color.RED, screen.getPixel(256, 256));
            assertTrue(paths.toString(), paths.contains("/2/2/2.png"));
        } finally {
            server.stop(0);
        }
        // A fresh controller and provider, the server gone: the tiles come from the files.
        assertEquals(Color.RED, draw(2, 100, s -> s.getPixel(256, 256) == Color.RED).getPixel(256, 256));
    }

    @Test
    public void tilesOfTheCoarserLayerAreThoseOfItsLevel() throws Exception {
        HttpServer server = serve(null, null);
        try {
            // At zoom 1 the layer under the map is level 0, which has one tile.
            draw(1, 100, screen -> paths.contains("/0/0/0.png"));
            // Level 0 has only tile 0/0/0, so any other path under /0/ would mean tile indices
            // were taken from the wrong level.
            for (String path : paths)
                assertTrue(paths.toString(), !path.startsWith("/0/") || path.equals("/0/0/0.png"));
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void aTileWhoseBodyStallsIsAskedForAgain() throws Exception {
        CountDownLatch release = new CountDownLatch(1);
        HttpServer server = serve("/2/2/2.png", release);
        try {
            // Up to 400 rounds with a 50 ms sleep, at least 20 s in all, for the stalled tile to
            // be asked for a second time.
            draw(2, 400, screen -> Collections.frequency(paths, "/2/2/2.png") == 2);
            assertEquals(paths.toString(), 2, Collections.frequency(paths, "/2/2/2.png"));
        } finally {
            // Counting down in finally frees the stalled handler thread even when the assertion
            // fails.
            release.countDown();
            server.stop(0);
        }
    }

    @Test
    public void aGlViewIsMadeOnTheActivityAndTakesTheController() {
        MapController controller = new MapController(activity);
        EstMapViewGL view = new EstMapViewGL(activity);
        view.attachController(controller);
        // attachController must record the GL view in the controller's view field.
        assertSame(view, controller.view);
    }
}
