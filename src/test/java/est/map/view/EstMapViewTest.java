package est.map.view;

import static org.junit.Assert.assertEquals;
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
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EstMapViewTest {
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    @After
    public void clearHost() {
        System.clearProperty("est.server.host");
    }

    /** Draws a 512x512 map at zoom 2 around (0, 0) until its centre shows the red tile, at most 5 s. */
    private int drawCentre() throws Exception {
        MapController controller = new MapController(activity);
        controller.setProjection(new OsmTileSource(), 0, 0, 2);
        controller.setDensity(0, activity);
        EstMapView view = new EstMapView(activity, false);
        view.attachController(controller);
        view.layout(0, 0, 512, 512);
        Bitmap screen = Bitmap.createBitmap(512, 512, Bitmap.Config.ARGB_8888);
        for (int i = 0; i < 100; i++) {
            view.drawMap(new Canvas(screen), controller.getRenderState());
            if (screen.getPixel(256, 256) == Color.RED) break;
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return screen.getPixel(256, 256);
    }

    @Test
    public void drawsDownloadedTilesThenFindsThemInStorage() throws Exception {
        Bitmap tile = Bitmap.createBitmap(256, 256, Bitmap.Config.ARGB_8888);
        tile.eraseColor(Color.RED);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        tile.compress(Bitmap.CompressFormat.PNG, 100, png);
        List<String> paths = new CopyOnWriteArrayList<>();
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 8200), 0);
        server.createContext("/", exchange -> {
            paths.add(exchange.getRequestURI().getPath());
            exchange.sendResponseHeaders(200, png.size());
            exchange.getResponseBody().write(png.toByteArray());
            exchange.close();
        });
        System.setProperty("est.server.host", "127.0.0.1");
        TileStorage.directory = Files.createTempDirectory("tiles").toString();
        server.start();
        try {
            assertEquals(Color.RED, drawCentre());
            assertTrue(paths.toString(), paths.contains("/2/2/2.png"));
        } finally {
            server.stop(0);
        }
        // A fresh controller and provider, the server gone: the tiles come from the files.
        assertEquals(Color.RED, drawCentre());
    }
}
