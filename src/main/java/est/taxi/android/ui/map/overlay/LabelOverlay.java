/*
 * Draws an icon at a fixed location and, while it is pressed, a black balloon with one line of
 * text above it. setLocation stores latitude and longitude in anchor and clears the cached
 * projection. drawOverlay projects the anchor lazily, places the icon with the shared matrix and
 * sets the touch bounds. getExtraBitmap builds the balloon and appends its own shift to that
 * matrix, so it has to run after the icon has been positioned. Subclasses supply the icon through
 * getIconResId.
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
import android.graphics.drawable.NinePatchDrawable;
import android.location.Location;

import est.map.view.MapController;
import est.map.view.RenderState;
import est.taxi.android.utils.AppUtils;
import est.taxi.android.utils.CarPlateRenderer;

import star.taxi.android.R;

public class LabelOverlay extends BaseOverlay {

    /**
     * Zoom level of the last drawn frame, read by getPinBitmap.
     */
    private int zoom;
    private PointF anchor;
    /**
     * Icon reused across frames; getPinBitmap reloads it at zoom 12 or when it is missing or
     * recycled.
     */
    private Bitmap icon;
    private Bitmap tailBitmap;
    private Bitmap balloon;
    private NinePatchDrawable background;

    /**
     * Shared by drawOverlay and getExtraBitmap. The balloon's shift is added on top of the icon's
     * placement.
     */
    private Matrix matrix = new Matrix();
    private PointF screenPoint = null;

    private String text;
    private Location location;


    /**
     * setLocation creates anchor, which drawOverlay reads without a null check.
     */
    public LabelOverlay(Context context, Location location, String text) {
        super(context);
        this.location = location;
        this.text = text;
        setLocation(location);
        initPaint();
    }

    private void initPaint() {
        paint.setAntiAlias(true);
        paint.setDither(true);
    }


    @Override
    public void draw(Canvas c, RenderState state) {

    }

    @Override
    public void drawOverlay(Canvas canvas, RenderState state, Rect rect) {
        // The projected point is computed once and cached until setLocation clears it. Each frame
        // only converts it to the current zoom.
        if (screenPoint == null) {
            screenPoint = state.project(anchor.x, anchor.y, null);
        }
        PointF currentPoint = new PointF();
        state.toCurrentZoom(screenPoint, currentPoint);

        RectF stateBounds = new RectF(
                state.minPixel.x,
                state.minPixel.y,
                state.maxPixel.x,
                state.maxPixel.y
        );

        // Drawing happens only when the point lies inside the visible pixel window. offset is the
        // point's distance from the window's min corner, multiplied by the scale.
        if (stateBounds.contains(currentPoint.x, currentPoint.y)) {
            PointF offset = new PointF();
            offset.x = (currentPoint.x - state.minPixel.x) * state.scale;
            offset.y = (currentPoint.y - state.minPixel.y) * state.scale;

            zoom = state.zoomLevel;

            getPinBitmap();
            // Above zoom 11 the icon's bottom centre sits on the point, at 11 or below the icon is
            // centred on it; the touch bounds follow the icon.
            if (zoom > 11) {
                matrix.setTranslate(-icon.getWidth() / 2, -icon.getHeight());
                setBounds(new Rect((int) offset.x - icon.getWidth() / 2, (int) offset.y - icon.getHeight(), (int) offset.x + icon.getWidth() / 2, (int) offset.y));
            } else {
                matrix.setTranslate(-icon.getWidth() / 2, -icon.getHeight() / 2);
                setBounds(new Rect((int) offset.x - icon.getWidth() / 2, (int) offset.y - icon.getHeight() / 2, (int) offset.x + icon.getWidth() / 2, (int) offset.y + icon.getHeight() / 2));
            }

            matrix.postTranslate(offset.x, offset.y);
            canvas.drawBitmap(icon, matrix, paint);

            if (isPressed()) {
                balloon = getExtraBitmap();
                // The balloon is built on every pressed frame and drawn with the matrix after
                // getExtraBitmap has shifted it.
                if (balloon != null) canvas.drawBitmap(balloon, matrix, paint);
            } else {
                if (balloon != null) {}
                if (tailBitmap != null && !tailBitmap.isRecycled()) {}
                // Dropping background makes the next getExtraBitmap call fetch the nine-patch
                // again.
                if (background != null) background = null;
            }
        }
    }

    /**
     * The anchor PointF is updated in place, with x as the latitude and y as the longitude.
     * Clearing screenPoint makes the next drawOverlay project again.
     */
    public void setLocation(final Location location) {
        if (anchor == null) {
            anchor = new PointF();
        }
        anchor.x = (float) location.getLatitude();
        anchor.y = (float) location.getLongitude();
        screenPoint = null;
    }

    @Override
    protected Bitmap getPinBitmap() {
        // At exactly zoom 12 the icon is reloaded on every frame. At other levels the cached icon
        // is kept unless it is missing or recycled.
        if (zoom == 12) icon = loadBitmap(getIconResId());
        if (icon == null || icon.isRecycled()) icon = loadBitmap(getIconResId());
        return icon;
    }

    @Override
    protected Bitmap getExtraBitmap() {
        if (tailBitmap == null || tailBitmap.isRecycled()) {
            tailBitmap = loadBitmap(R.drawable.bg_balloon_tail_black);
        }
        if (background == null) {
            background = (NinePatchDrawable) contextRef.get().getResources().getDrawable(R.drawable.bg_balloon_black);
        }
        Rect bounds = new Rect();
        Paint paint = new Paint();
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.WHITE);
        paint.setTextSize(AppUtils.dpToPx(contextRef.get(), 16));
        paint.setAntiAlias(true);
        paint.setTypeface(Typeface.DEFAULT);
        paint.setShadowLayer(1f, 1f, 1f, Color.BLACK);
        // The text is measured in 16 dp white type, and those bounds give the balloon's content
        // size.
        paint.getTextBounds(text, 0, text.length(), bounds);
        int stringWidth = Math.abs(bounds.right - bounds.left);
        int stringHeight = Math.abs(bounds.bottom - bounds.top);

        // 4 dp padding on each side horizontally, and 10 dp added to the text height.
        int width = stringWidth + AppUtils.dpToPx(contextRef.get(), 8);
        int height = stringHeight + AppUtils.dpToPx(contextRef.get(), 10);

        // A non-positive size is forced to 1×1, so a bitmap can always be created.
        if (width <= 0 || height <= 0) {
            width = 1;
            height = 1;
        }
        Bitmap result = CarPlateRenderer.createBlankBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        // The text starts 4 dp in, with its baseline at the measured text height.
        canvas.drawText(text, AppUtils.dpToPx(contextRef.get(), 4), stringHeight, paint);

        Bitmap bitmap = composeMarker(result, background, tailBitmap);

        // This centres the balloon on the point and places its bottom at the icon's top. For
        // example, a 32 px icon and a 200 px balloon give an x shift of -84.
        matrix.postTranslate(-bitmap.getWidth() / 2 + icon.getWidth() / 2, -bitmap.getHeight());
        return bitmap;
    }

    @Override
    protected void onBind(MapController mapController) {

    }

    /**
     * Subclasses return their icon's drawable id here; getPinBitmap loads whatever this returns.
     */
    protected int getIconResId() {
        return 0;
    }
}
