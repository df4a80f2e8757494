/*
 * Shows a parking point as a pin whose look depends on zoom. Above zoom 11 it is a parking pin
 * anchored at its bottom tip, with a car count written on it; at 11 and below it is a small car
 * icon centred on the point. setInfo stores latitude in x and longitude in y and clears the cached
 * projection. drawOverlay projects lazily, converts to the current zoom and draws only when the
 * point is inside the viewport. draw is empty, so all rendering happens in drawOverlay, which also
 * hands the drawn rectangle to setBounds for tap hit-testing.
 */
package est.taxi.android.ui.map.overlay;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;

import est.map.view.RenderState;

import est.taxi.android.json.MapParkingInfo;
import est.taxi.android.utils.CarPlateRenderer;

import star.taxi.android.R;

public class ParkingOverlay extends BaseOverlay {
    private MapParkingInfo info;
    private Bitmap iconBitmap;

    private Matrix matrix = new Matrix();
    private PointF anchor;
    private PointF projectedAnchor = null;
    /**
     * true writes the free-car count on the pin, false the total car count.
     */
    private boolean showFree = false;

    /**
     * zoom is written by drawOverlay just before getPinBitmap reads it; iconZoom keeps the zoom of
     * the previous icon choice, starting at 0.
     */
    private int zoom;
    private int iconZoom;

    public ParkingOverlay(Context context, MapParkingInfo mapParkingInfo, boolean showFree) {
        super(context);
        this.info = mapParkingInfo;
        this.showFree = showFree;
        // setInfo creates the anchor that drawOverlay dereferences, so it must run before any
        // draw.
        setInfo(info);
        initPaint();
    }

    private void initPaint() {
        paint.setAntiAlias(true);
        paint.setDither(true);
    }

    @Override
    public void draw(Canvas canvas, RenderState state) {

    }

    @Override
    public void drawOverlay(Canvas canvas, RenderState state, Rect bounds) {

        // The anchor is projected once and cached until setInfo clears the cache.
        if (projectedAnchor == null) {
            projectedAnchor = state.project(anchor.x, anchor.y, null);
        }

        PointF current_projection = new PointF();
        // Converts the cached base-scale projection to pixel coordinates at the current zoom.
        state.toCurrentZoom(projectedAnchor, current_projection);

        RectF viewport = new RectF(state.minPixel.x, state.minPixel.y, state.maxPixel.x, state.maxPixel.y);
        if (viewport.contains(current_projection.x, current_projection.y)) {
            PointF offset = new PointF();
            // apply scale factor to position
            offset.x = (current_projection.x - state.minPixel.x) * state.scale;
            offset.y = (current_projection.y - state.minPixel.y) * state.scale;


            // Must be set before getPinBitmap, which picks the icon from this value.
            zoom = state.zoomLevel;

            // The return value is ignored; the code below reads the iconBitmap field that this
            // call updates.
            getPinBitmap();

            if (zoom > 11) {
                // Shifts the pin up by its full height so its bottom tip sits on the point.
                matrix.setTranslate(-iconBitmap.getWidth() / 2, -iconBitmap.getHeight()); // center pivot related to marker
                // A 48x64 pin at offset (200,300) gets bounds (176,236,224,300), so the tip lands
                // on the point.
                setBounds(new Rect((int) offset.x - iconBitmap.getWidth() / 2,
                        (int) offset.y - iconBitmap.getHeight(),
                        (int) offset.x + iconBitmap.getWidth() / 2,
                        (int) offset.y));
            } else {
                matrix.setTranslate(-iconBitmap.getWidth() / 2, -iconBitmap.getHeight() / 2); // center pivot related to marker
                // The same 48x64 icon at (200,300) below zoom 12 gets bounds (176,268,224,332),
                // centred on the point.
                setBounds(new Rect((int) offset.x - iconBitmap.getWidth() / 2,
                        (int) offset.y - iconBitmap.getHeight() / 2,
                        (int) offset.x + iconBitmap.getWidth() / 2,
                        (int) offset.y + iconBitmap.getHeight() / 2));
            }
            matrix.postTranslate(offset.x, offset.y); // move to canvas pixel position
            if (state.zoomLevel > 11) {
                // A fresh bitmap is composed on each draw above zoom 11, so the count shown always
                // reflects the current info.
                Bitmap mergedBmp = CarPlateRenderer.createBlankBitmap(iconBitmap.getWidth(), iconBitmap.getHeight(), Bitmap.Config.ARGB_8888);

                Paint text = new Paint();
                text.setStyle(Paint.Style.FILL);
                text.setColor(Color.WHITE);
                // Reads a dimension resource, so the weakly held context must still be alive here.
                text.setTextSize(contextRef.get().getResources().getDimension(R.dimen.map_parking_count));
                text.setAntiAlias(true);
                text.setTypeface(Typeface.DEFAULT_BOLD);

                Canvas canvas1 = new Canvas(mergedBmp);

                String carCount;
                if(showFree){
                    carCount = info.getFreeCarCount() + "";
                }else{
                    carCount = info.getCarCount() + "";
                }
                Rect textBounds = new Rect();
                text.getTextBounds(carCount, 0, carCount.length(), textBounds);
                int textWidth = textBounds.right - textBounds.left;
                int w = Math.abs(textWidth);
                // The icon is drawn first so the text lands on top of it.
                canvas1.drawBitmap(iconBitmap, 0, 0, new Paint());
                // The text is centred horizontally with its baseline at 55% of the height: for a
                // 48x64 icon and 14 px of text, x=24-7=17 and y=64*55/100=35.
                canvas1.drawText(carCount, iconBitmap.getWidth() / 2 - w / 2, iconBitmap.getHeight() * 55 / 100, text);

                canvas.drawBitmap(mergedBmp, matrix, paint);
            } else {
                canvas.drawBitmap(iconBitmap, matrix, paint);
            }

            if (isPressed()) {
            }
        }
    }

    @Override
    protected Bitmap getPinBitmap() {
        // The icon is reloaded at zoom 12 or 11, and when the last draw was in the other range. At
        // other zooms the current bitmap is kept unless it is null or recycled.
        if (zoom > 11) {
            // Trace: zoom 13 after 13 keeps the icon; zoom 13 after 10 reloads it. On the first
            // draw at zoom 12 or more, iconZoom is 0, which forces a load.
            if (zoom == 12 || iconZoom <= 11) {
                iconBitmap = loadBitmap(R.drawable.ic_map_pin_parking);
            }
            if (iconBitmap == null || iconBitmap.isRecycled()) {
                iconBitmap = loadBitmap(R.drawable.ic_map_pin_parking);
            }
        } else {
            // On a first draw at zoom 10, neither condition holds with iconZoom 0, so the null
            // check below does the loading.
            if (zoom == 11 || iconZoom > 11) {
                iconBitmap = loadBitmap(R.drawable.ic_map_pin_car_smallest);
            }
            if (iconBitmap == null || iconBitmap.isRecycled()) {
                iconBitmap = loadBitmap(R.drawable.ic_map_pin_car_smallest);
            }
        }
        // Remembers this zoom so the next call can detect a switch between the two ranges.
        iconZoom = zoom;
        return iconBitmap;
    }

    @Override
    protected Bitmap getExtraBitmap() {
        return null;
    }

    /**
     * info must be non-null. The anchor PointF is reused, and clearing projectedAnchor forces a
     * new projection on the next drawOverlay.
     */
    public void setInfo(MapParkingInfo info) {
        if (this.anchor == null) {
            this.anchor = new PointF();
        }
        this.info = info;
        this.anchor.x = (float) info.getLat();
        this.anchor.y = (float) info.getLon();
        this.projectedAnchor = null;
    }
}
