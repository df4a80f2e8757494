/*
 * Shared base for map markers. It keeps a weak reference to the context and decodes drawable
 * resources through one LRU cache that every instance shares. It also hit-tests taps against the
 * rectangle a subclass records with setBounds while drawing. onSingleTapUp marks the overlay
 * pressed or unpressed and requests a redraw, so subclasses read the new state on the next draw
 * pass. composeMarker builds a marker bitmap from an icon framed by a nine-patch, with a shadow
 * underneath.
 */
package est.taxi.android.ui.map.overlay;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.NinePatchDrawable;
import android.support.v4.util.LruCache;
import android.view.MotionEvent;

import est.map.view.MapController;
import est.map.view.Overlay;

import est.taxi.android.utils.CarPlateRenderer;

import java.lang.ref.WeakReference;

public abstract class BaseOverlay extends Overlay {

    /**
     * Static, so a bitmap decoded by one overlay is reused by every other overlay that asks for
     * the same resource id.
     */
    private static LruCache<Integer, Bitmap> bitmapCache;
    /**
     * On a cache miss, loadBitmap dereferences this, so the context must still be alive at that
     * point.
     */
    protected WeakReference<Context> contextRef;
    protected Paint paint = new Paint(); // shared between subclasses
    /**
     * Set by onSingleTapUp and read by subclasses when they draw.
     */
    private boolean pressed = false;
    protected Rect touchBounds;

    /**
     * Left null until a subclass draws, so taps before the first drawOverlay never hit.
     */
    protected Rect bounds;

    protected abstract Bitmap getPinBitmap();
    protected abstract Bitmap getExtraBitmap();

    static {
        bitmapCache = new LruCache<Integer, Bitmap>(2 * 1024 * 1024); // 2 MiB
    }

    public BaseOverlay(Context ctx) {
        super();
        contextRef = new WeakReference<Context>(ctx);
    }

    /**
     * Returns the cached bitmap for the id, or decodes it and caches it on a miss, so repeat calls
     * return the same instance while it stays cached.
     */
    protected Bitmap loadBitmap(int res_id) {
        Bitmap bmp;
        if(bitmapCache != null){
            bmp = bitmapCache.get(res_id);
            if(bmp == null) {
                Resources resources = contextRef.get().getResources();
                bmp = BitmapFactory.decodeResource(resources, res_id); // resources, id
                bitmapCache.put(res_id, bmp);
            }
        }else{
            Resources resources = contextRef.get().getResources();
            bmp = BitmapFactory.decodeResource(resources, res_id); // resources, id
            bitmapCache.put(res_id, bmp);
        }

        return bmp;
    }

    protected void onBind(MapController controller) {

    }

    /**
     * Subclasses call this on every drawOverlay with the marker's canvas rectangle, so hit-testing
     * follows the last drawn position.
     */
    protected void setBounds(Rect bounds) {
        this.bounds = bounds;
    }

    /**
     * Tap coordinates are truncated to int, and Rect.contains excludes the right and bottom edges:
     * with bounds (10,10,50,50), a tap at 49.9 becomes 49 and hits, while a tap at 50 misses.
     */
    protected boolean hitTest(MotionEvent e) {
        if(bounds != null){
            int x = (int)e.getX();
            int y = (int)e.getY();
            return bounds.contains(x, y);
        }
        return false;
    }

    public boolean isPressed() {
        return pressed;
    }

    public void setPressed(boolean pressed) {
        this.pressed = pressed;
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e, MapController controller) {
        // Returning true on a hit consumes the tap. A miss clears the pressed state and
        // touchBounds and reports the tap as unhandled.
        if(hitTest(e)) {
            setPressed(true);
            onBind(controller);
            controller.requestRedraw();
            return true;
        } else {
            setPressed(false);
            touchBounds = null;
            controller.requestRedraw();
            return false;
        }

    }

    protected Bitmap composeMarker(Bitmap icon, NinePatchDrawable ninePatchDrawable, Bitmap shadow) {
        Rect padding = new Rect();
        ninePatchDrawable.getPadding(padding);

        // The frame grows by the nine-patch padding: a 40x30 icon with padding 8/6/8/12
        // (left/top/right/bottom) gives w=56, h=48.
        int w = icon.getWidth() + padding.left + padding.right;
        int h = icon.getHeight() + padding.top + padding.bottom;

        ninePatchDrawable.setBounds(new Rect(0, 0, w, h));

        // The extra height below the frame holds the shadow.
        Bitmap target = CarPlateRenderer.createBlankBitmap(w, h + shadow.getHeight(), Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(target);
        ninePatchDrawable.draw(canvas);
        // The icon sits 3 px below the padding top, at (8,9) in the example.
        canvas.drawBitmap(icon, padding.left, padding.top + 3, paint);
        // The shadow is centred under the frame: a 20 px wide shadow goes at x=28-10=18, y=48.
        canvas.drawBitmap(shadow, w / 2 - shadow.getWidth() / 2, h, paint);

        return target;
    }
}
