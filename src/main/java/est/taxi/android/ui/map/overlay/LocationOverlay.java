/*
 * Shows the device location as a translucent accuracy circle in draw and a pin centred on the
 * point in drawOverlay. updateLocation stores latitude in x, longitude in y and the accuracy, then
 * clears the cached projection. draw computes that projection lazily, and drawOverlay renders only
 * when it exists, so the pin appears only after a draw pass that follows an update. The pin's
 * canvas rectangle goes to setBounds for the base class tap test.
 */
package est.taxi.android.ui.map.overlay;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.NinePatchDrawable;
import android.location.Location;

import est.map.view.RenderState;

import star.taxi.android.R;

public class LocationOverlay extends BaseOverlay {

    private String address = "ул. Примерная 1/1";

    private Bitmap pinBitmap;
    private Bitmap bubbleBitmap;
    private Bitmap overlayBitmap;
    private NinePatchDrawable bubbleDrawable;
    private Bitmap shadowBitmap;

    private PointF projectedPoint = new PointF();
    /**
     * x holds latitude and y holds longitude, in that order, as the projection calls expect.
     */
    private PointF position;
    private Paint fillPaint = new Paint();
    private Paint strokePaint = new Paint();
    private Matrix matrix = new Matrix();
    /**
     * Meters, taken from Location.getAccuracy.
     */
    private float accuracy = 0;

    /**
     * Projection at the render state's base scale; toCurrentZoom converts it to the current zoom
     * each frame.
     */
    private PointF screenPoint = null;

    /**
     * Paints are set up before the first location, and location must be non-null because
     * updateLocation dereferences it. getPinBitmap loads from the shared cache here because
     * pinBitmap is still null.
     */
    public LocationOverlay(Context context, Location location) {
        super(context);
        initPaints();
        updateLocation(location);

        pinBitmap = getPinBitmap();
    }

    private void initPaints() {
        paint.setAntiAlias(true);
        paint.setDither(true);

        fillPaint.setAntiAlias(true);
        // Black at alpha 0x0f (about 6% opacity) fills the circle; the stroke below uses 0x3f
        // (about 25%).
        fillPaint.setColor(0x0f000000);
        fillPaint.setStyle(Paint.Style.FILL);

        strokePaint.setAntiAlias(true);
        strokePaint.setColor(0x3f000000);
        strokePaint.setStyle(Paint.Style.STROKE);
    }

    @Override
    public void draw(Canvas canvas, RenderState state) {
        if(position != null) {
            // The point is projected once and then cached until updateLocation clears the cache.
            if(screenPoint == null) {
                screenPoint = state.project(position.x, position.y, null);
            }

            state.toCurrentZoom(screenPoint, projectedPoint);

            PointF min = state.minPixel;

            float meters_per_pixel = (float)state.controller.getProjection().getMetersPerPixel(position.x, state.zoomLevel);
            // Accuracy in meters divided by meters per pixel gives the radius in pixels: 30 m at 2
            // m/px gives 15 px.
            float radius = accuracy /  meters_per_pixel;
            canvas.drawCircle(projectedPoint.x - min.x, projectedPoint.y - min.y, radius, fillPaint);
            canvas.drawCircle(projectedPoint.x - min.x, projectedPoint.y - min.y, radius, strokePaint);
        }
    }

    @Override
    public void drawOverlay(Canvas canvas, RenderState state, Rect bounds) {
        if(screenPoint != null) {
            PointF current_projection = new PointF();
            state.toCurrentZoom(screenPoint, current_projection);

            RectF viewport = new RectF(state.minPixel.x, state.minPixel.y, state.maxPixel.x, state.maxPixel.y);
            // The viewport test runs in projected pixels, before the scale factor is applied.
            if(viewport.contains(current_projection.x, current_projection.y)) {
                PointF offset = new PointF();
                // apply scale factor to position
                offset.x = (current_projection.x - state.minPixel.x) * state.scale;
                offset.y = (current_projection.y - state.minPixel.y) * state.scale;

                matrix.setTranslate(-pinBitmap.getWidth() / 2, -pinBitmap.getHeight() / 2); // center pivot related to marker
                // A 40x60 pin at offset (400,200) gives bounds (380,170,420,230), which match
                // where the matrix draws it.
                setBounds(new Rect((int)offset.x - pinBitmap.getWidth() / 2,
                        (int)offset.y - pinBitmap.getHeight() / 2,
                        (int)offset.x + pinBitmap.getWidth() / 2,
                        (int)offset.y + pinBitmap.getHeight() / 2));

                matrix.postTranslate(offset.x, offset.y); // move to canvas pixel position
                canvas.drawBitmap(pinBitmap, matrix, paint);

                if (isPressed()) {
                    // getExtraBitmap returns null in this class, so nothing is drawn over the pin
                    // unless a subclass overrides it.
                    overlayBitmap = getExtraBitmap();
                    if(overlayBitmap != null) {
                        canvas.drawBitmap(overlayBitmap, matrix, paint);
                    }
                } else {
                    if (shadowBitmap != null) {
                    }

                    if (overlayBitmap != null) {
                    }

                    if (bubbleBitmap != null && !bubbleBitmap.isRecycled()) {
                    }

                    bubbleDrawable = null;
                }
            }
        }
    }

    /**
     * Reuses the same PointF across updates. Clearing screenPoint forces a new projection, and it
     * hides the pin until the next draw call.
     */
    public void updateLocation(Location location) {
        if(position == null){
            position = new PointF();
        }
        position.x = (float) location.getLatitude();
        position.y = (float) location.getLongitude();
        this.accuracy = location.getAccuracy();
        screenPoint = null;
    }

    @Override
    protected Bitmap getPinBitmap() {
        // Does not assign pinBitmap itself; the constructor stores the result.
        return (pinBitmap != null && !pinBitmap.isRecycled()) ? pinBitmap : loadBitmap(R.drawable.ic_location_pin);
    }

    @Override
    protected Bitmap getExtraBitmap() {
        return null;
    }

}
