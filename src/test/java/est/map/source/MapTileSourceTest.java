/*
 * Checks the tile source's projection: from latitude and longitude to world pixels and back, and
 * from a pixel to the index of the tile under it, negative pixels included.
 */
package est.map.source;

import static org.junit.Assert.assertEquals;

import android.graphics.Point;
import android.graphics.PointF;

import est.map.data.GeoPoint;
import est.map.tiles.OsmTileSource;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MapTileSourceTest {

    @Test
    public void pixelsAndCoordinatesInvertAndFindTheTileUnderAPoint() {
        MapTileSource source = new OsmTileSource();
        // Zoom 1: a 512-pixel world, (0, 0) at its middle, the west edge at x 0.
        PointF p = source.toPixels(0, 0, 1, null);
        assertEquals(256, p.x, 0.001);
        assertEquals(256, p.y, 0.001);
        // Longitude -180 always lands on x 0, whatever the latitude.
        assertEquals(0, source.toPixels(10, -180, 1, null).x, 0.001);

        p = source.toPixels(55.75, 37.62, 17, null);
        GeoPoint back = source.fromPixels(p.x, p.y, 17, null);
        assertEquals(55.75, back.getLatitude(), 1e-4);
        assertEquals(37.62, back.getLongitude(), 1e-4);

        Point tile = source.pixelToTile((int) p.x, (int) p.y, null);
        // Tiles are 256 pixels wide, so the index is the pixel divided by 256, rounded down.
        assertEquals(Math.floor(p.x / 256), tile.x, 0);
        assertEquals(Math.floor(p.y / 256), tile.y, 0);
        // Pixel -1 gives tile -1, not 0, so the division floors rather than truncating toward
        // zero. Pixel 256 is the first pixel of tile row 1.
        tile = source.pixelToTile(-1, 256, tile);
        assertEquals(-1, tile.x);
        assertEquals(1, tile.y);
    }
}
