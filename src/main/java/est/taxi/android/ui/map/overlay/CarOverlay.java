/*
 * Draws a taxi car as a pin on the map and, while the pin is pressed, a balloon next to it showing
 * a placeholder image, the car's plate, the driver's name, status, organization, distance and car
 * name. setCarInfo stores the car's coordinates in anchor and clears the cached projection.
 * drawOverlay then projects the anchor lazily, positions the pin through the shared matrix and
 * sets the touch bounds. When the pin is pressed, drawOverlay calls getExtraBitmap, which builds
 * the balloon and adds its own shift to that same matrix. getPinBitmap chooses the icon by zoom
 * level and keeps it between frames, and onBind centres the map controller on the anchor.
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
import android.util.Log;
import android.view.Display;
import android.view.WindowManager;

import est.map.view.MapController;
import est.map.view.RenderState;
import est.taxi.android.json.MapCarInfo;
import est.taxi.android.utils.AppUtils;
import est.taxi.android.utils.CarPlateRenderer;

import star.taxi.android.R;

public class CarOverlay extends BaseOverlay {
    private MapCarInfo info;
    private PointF anchor;
    private int zoom;
    /**
     * Zoom level at which carIcon was last chosen. getPinBitmap compares it with zoom to notice
     * when the 11/12 boundary has been crossed since the previous frame.
     */
    private int iconZoom;

    
    /**
     * Pin bitmap reused across frames until getPinBitmap decides to reload it.
     */
    private Bitmap carIcon;
    /**
     * Balloon parts are loaded lazily by getExtraBitmap and kept between presses. background is
     * dropped in drawOverlay whenever the pin is not pressed, so it is fetched again on the next
     * press.
     */
    private Bitmap tail;
    private Bitmap balloon;
    private NinePatchDrawable background;
    private Bitmap placeholder;
    private Bitmap photo;
    /**
     * Last balloon bitmap built by getExtraBitmap.
     */
    private Bitmap result;

    /**
     * The matrix is shared by drawOverlay and getExtraBitmap, so call order matters. First a
     * centring translate is set, then the screen offset is post-applied and the icon is drawn, and
     * only then does getExtraBitmap append the balloon's shift.
     */
    private Matrix matrix = new Matrix();
    /**
     * Null means the anchor has to be projected again on the next draw.
     */
    private PointF screenPoint = null;

    
    public CarOverlay(Context context, MapCarInfo info) {
        super(context);
        this.info = info;
        // setCarInfo also creates anchor, which drawOverlay and onBind read without a null check.
        setCarInfo(info);
        initPaint();
    }

    
    private void initPaint() {
        paint.setAntiAlias(true);
        paint.setDither(true);
    }

    /**
     * Left empty; all rendering for this overlay happens in drawOverlay.
     */
    @Override
    public void draw(Canvas c, RenderState state) {

    }

    @Override
    public void drawOverlay(Canvas canvas, RenderState state, Rect rect) {
        // The projection is cached on the first draw after setCarInfo. Later frames only rescale it
        // to the current zoom.
        if (screenPoint == null) {
            screenPoint = state.project(anchor.x, anchor.y, null);
        }
        PointF currentPoint = new PointF();
        state.toCurrentZoom(screenPoint, currentPoint);

        // The visible pixel window of the render state, in the same coordinates as currentPoint.
        RectF stateBounds = new RectF(
                state.minPixel.x,
                state.minPixel.y,
                state.maxPixel.x,
                state.maxPixel.y
        );

        if (stateBounds.contains(currentPoint.x, currentPoint.y)) {
            PointF offset = new PointF();
            // For example, a point at (1200, 800) with the window's min corner at (1000, 700) and
            // scale 2 gives an offset of (400, 200).
            offset.x = (currentPoint.x - state.minPixel.x) * state.scale;
            offset.y = (currentPoint.y - state.minPixel.y) * state.scale;

            zoom = state.zoomLevel;

            getPinBitmap();
            // Above zoom 11 the pin's bottom centre sits on the point, otherwise the pin is
            // centred; the touch bounds follow the pin.
            if (zoom > 11) {
                matrix.setTranslate(-carIcon.getWidth() / 2, -carIcon.getHeight());
                // For example, a 40×60 icon at offset (400, 200) gets touch bounds (380, 140, 420,
                // 200), so the pin's tip is at the point.
                setBounds(new Rect((int) offset.x - carIcon.getWidth() / 2, (int) offset.y - carIcon.getHeight() , (int) offset.x + carIcon.getWidth() / 2, (int) offset.y));
            } else {
                matrix.setTranslate(-carIcon.getWidth() / 2, -carIcon.getHeight() / 2);
                setBounds(new Rect((int) offset.x - carIcon.getWidth() / 2, (int) offset.y - carIcon.getHeight() / 2, (int) offset.x + carIcon.getWidth() / 2, (int) offset.y + carIcon.getHeight() / 2));
            }

            // Post-translating after the centring translate moves the icon's anchor corner onto
            // the offset.
            matrix.postTranslate(offset.x, offset.y);
            canvas.drawBitmap(carIcon, matrix, paint);

            // The balloon is rebuilt on every pressed frame. getExtraBitmap adds its shift to the
            // matrix before the balloon is drawn with it.
            if (isPressed()) {
                balloon = getExtraBitmap();
                canvas.drawBitmap(balloon, matrix, paint);
            } else {
                if (placeholder != null) {}
                if (balloon != null) {}
                if (tail != null && !tail.isRecycled()) {}
                // Clearing background here makes the next getExtraBitmap call fetch the nine-patch
                // again.
                if (background != null) background = null;
            }
        }
    }

    
    /**
     * The anchor PointF is updated in place rather than replaced. Clearing screenPoint forces the
     * next drawOverlay to project again.
     */
    public void setCarInfo(final MapCarInfo info) {
        if (anchor == null) {
            anchor = new PointF();
        }
        this.info = info;
        // x holds the latitude and y the longitude, and they are passed in that order to project
        // and moveTo.
        anchor.x = (float) info.getLat();
        anchor.y = (float )info.getLon();
        screenPoint = null;
    }

    @Override
    protected Bitmap getPinBitmap() {
        // Above zoom 11 the car's own pin is used, otherwise the smallest car pin. At exactly 12
        // or 11, and when the last draw was in the other range, the icon is reloaded. At other
        // levels the cached icon is kept unless it is missing or recycled.
        if (zoom > 11) {
            if (zoom == 12 || iconZoom <= 11) carIcon = loadBitmap(info.getPinIcon());
            if (carIcon == null || carIcon.isRecycled()) carIcon = loadBitmap(info.getPinIcon());
        } else {
            if (zoom == 11 || iconZoom > 11) carIcon = loadBitmap(R.drawable.ic_map_pin_car_smallest);
            if (carIcon == null || carIcon.isRecycled()) carIcon = loadBitmap(R.drawable.ic_map_pin_car_smallest);
        }
        // Recording the level lets the next call tell which range the cached icon belongs to. For
        // example, going from zoom 10 to 13 finds iconZoom at 10 or below and loads the car's own
        // pin.
        iconZoom = zoom;
        return carIcon;
    }

    @Override
    protected Bitmap getExtraBitmap() {
        // A new plate is rendered on every call and recycled once it has been drawn into the
        // result.
        Bitmap plate = CarPlateRenderer.renderSmallPlate(contextRef.get(), info.getCarNumber());
        Display display = ((WindowManager)contextRef.get().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        // The balloon is limited to the display size minus a 5 px margin on each side. For
        // example, a 1080×1920 display gives reqWidth 1070 and reqHeight 1910.
        int reqWidth = display.getWidth() - 5 * 2;
        int reqHeight = display.getHeight() - 5 * 2;

        // tail, background and placeholder are cached in fields and loaded only when missing or
        // recycled.
        if (tail == null || tail.isRecycled()) {
            tail = loadBitmap(R.drawable.bg_balloon_tail_black);
        }

        if (background == null) {
            background = (NinePatchDrawable) contextRef.get().getResources().getDrawable(R.drawable.bg_balloon_black);
        }

        if (placeholder == null) {
            placeholder = loadBitmap(R.drawable.ic_car_placeholder_big);
            if (!info.getCarLarge().trim().equals("")) {
            }
        }
        // The left column stacks the placeholder above the plate. Its width is the wider of the
        // two plus 4 dp, and its height is the sum of their heights.
        int leftRectWidth = Math.max(plate.getWidth(), placeholder.getWidth()) + AppUtils.dpToPx(contextRef.get(), 4);
        int leftRectHeight = plate.getHeight() + placeholder.getHeight();
        int rightRectWidth = 0;
        int rightRectHeight = 0;

        Rect bounds = new Rect();
        Paint paint = new Paint();
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.WHITE);
        paint.setTextSize(AppUtils.dpToPx(contextRef.get(), 16));
        paint.setAntiAlias(true);
        paint.setTypeface(Typeface.DEFAULT);
        paint.setShadowLayer(1f, 1f, 1f, Color.BLACK);
        // The driver's name is split on runs of whitespace and drawn one word per line. Empty
        // pieces, such as the one produced by leading whitespace, are skipped when measuring.
        String [] parts = info.getDriverName().split("\\s+");
        int topStringHeight = 0;
        for (String s : parts) {
            if (s.length() <= 0 ) continue;
            paint.getTextBounds(s, 0, s.length(), bounds);
            int stringWidth = Math.abs(bounds.right - bounds.left);
            rightRectWidth = Math.max(rightRectWidth, AppUtils.dpToPx(contextRef.get(), 4) + stringWidth);
            int stringHeight = Math.abs(bounds.bottom - bounds.top);
            topStringHeight = Math.max(topStringHeight, AppUtils.dpToPx(contextRef.get(), 4) + stringHeight);
        }
        // Every word line uses the same height, the tallest word plus 4 dp. For example, three
        // words with a 48 px line height add 144 px.
        rightRectHeight += parts.length * topStringHeight;
        Log.d("est", "leftHeight=" + leftRectHeight + ", rightHeight=" + rightRectHeight
                + " parts.length=" + parts.length + " topStringHeight=" + topStringHeight);
        // status
        Paint statusPaint = new Paint();
        statusPaint.setStyle(Paint.Style.FILL);
        statusPaint.setColor(0xffb4b3b3);
        statusPaint.setTextSize(AppUtils.dpToPx(contextRef.get(), 12));
        statusPaint.setAntiAlias(true);
        statusPaint.setTypeface(Typeface.DEFAULT_BOLD);
        statusPaint.setShadowLayer(1f, 1f, 1f, Color.BLACK);
        int statusStringHeight = 0;
        // An empty status still reserves 16 dp, so the lines below it stay in place.
        if (info.getStatus().length() != 0) {
            statusPaint.getTextBounds(info.getStatus(), 0, info.getStatus().length(), bounds);
            int stringWidth = Math.abs(bounds.right - bounds.left);
            rightRectWidth = Math.max(rightRectWidth, AppUtils.dpToPx(contextRef.get(), 4) + stringWidth);
            int stringHeight = Math.abs(bounds.bottom - bounds.top);
            statusStringHeight = AppUtils.dpToPx(contextRef.get(), 4) + stringHeight;
            Log.d("CarOverlay", "statusHeight=" + bounds.toString());
        } else {
            statusStringHeight = AppUtils.dpToPx(contextRef.get(), 16);
            Log.d("CarOverlay", "statusHeight=" + statusStringHeight);
        }
        rightRectHeight += statusStringHeight;

        // organization
        String org = "\"" + info.getOrganizationName() + "\"";
        int orgStringHeight = 0;
        if (org.length() > 2) {
            statusPaint.getTextBounds(org, 0, org.length(), bounds);
            int stringWidth = Math.abs(bounds.right - bounds.left);
            rightRectWidth = Math.max(rightRectWidth, AppUtils.dpToPx(contextRef.get(), 5) + stringWidth);
            int stringHeight = Math.abs(bounds.bottom - bounds.top);
            orgStringHeight = AppUtils.dpToPx(contextRef.get(), 5) + stringHeight;
            rightRectHeight += orgStringHeight;
        }

        // distance
        Paint distancePaint = new Paint();
        distancePaint.setStyle(Paint.Style.FILL);
        distancePaint.setColor(0xff8ff97e);
        distancePaint.setTextSize(AppUtils.dpToPx(contextRef.get(), 12));
        distancePaint.setAntiAlias(true);
        distancePaint.setTypeface(Typeface.DEFAULT_BOLD);
        distancePaint.setShadowLayer(1f, 1f, 1f, Color.BLACK);
        int distanceStringHeight = 0;
        // distanceText never returns null: it returns a single space when there is no distance. So
        // this block always runs and reserves the line plus a 5 dp gap.
        String dist = distanceText();
        if (dist != null) {
            distancePaint.getTextBounds(dist, 0, dist.length(), bounds);
            int stringWidth = Math.abs(bounds.right - bounds.left);
            rightRectWidth = Math.max(rightRectWidth, AppUtils.dpToPx(contextRef.get(), 4) + stringWidth);
            int stringHeight = Math.abs(bounds.bottom - bounds.top);
            // The distance line takes its text height plus 9 dp, and a further 5 dp gap is added
            // both here and after it is drawn.
            distanceStringHeight = AppUtils.dpToPx(contextRef.get(), 9) + stringHeight;
            rightRectHeight += AppUtils.dpToPx(contextRef.get(), 5) + distanceStringHeight;
        }

        String car = info.getCarName();
        int carStringHeight = 0;
        String[] carParts = null;
        if (car.length() > 0) {
            paint.getTextBounds(info.getCarName(), 0, info.getCarName().length(), bounds);
            int stringWidth = Math.abs(bounds.right - bounds.left) + AppUtils.dpToPx(contextRef.get(), 4);
            // The car name stays on one line only if the left column plus its width fits within
            // reqWidth. For example, 200 px plus 900 px against 1070 px forces a split into words.
            if (leftRectWidth + stringWidth > reqWidth) {
                // The name is split on each single whitespace character, and each piece counts as
                // one line of height carStringHeight.
                carParts = info.getCarName().split("\\s");
                int width = 0;
                for (String s : carParts) {
                    paint.getTextBounds(s, 0, s.length(), bounds);
                    stringWidth = Math.abs(bounds.right - bounds.left);
                    width = Math.max(width, AppUtils.dpToPx(contextRef.get(), 4) + stringWidth);
                    int stringHeight = Math.abs(bounds.bottom - bounds.top);
                    carStringHeight = Math.max(carStringHeight, AppUtils.dpToPx(contextRef.get(), 4) + stringHeight);
                }
                rightRectHeight += carParts.length * carStringHeight;
                rightRectWidth = Math.max(rightRectWidth, width);
            } else {
                carParts= new String[1];
                carParts[0] = info.getCarName();
                int stringHeight = Math.abs(bounds.bottom - bounds.top);
                carStringHeight = AppUtils.dpToPx(contextRef.get(), 4) + stringHeight;
                rightRectHeight += carStringHeight;
                rightRectWidth = Math.max(rightRectWidth, stringWidth);
            }
            // An extra 4 dp is added below the car name.
            rightRectHeight += AppUtils.dpToPx(contextRef.get(), 4);
        }
        // The two columns are placed side by side and the taller one sets the height. Both
        // dimensions are clamped to the display limits, so content past the clamp is cut off.
        int width = Math.min(leftRectWidth + rightRectWidth, reqWidth);
        int height = Math.min(Math.max(leftRectHeight, rightRectHeight), reqHeight);
        result = CarPlateRenderer.createBlankBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        // The placeholder is drawn at the top-left, and the plate goes directly below it, indented
        // by 2 dp.
        canvas.drawBitmap(placeholder, 0, 0, new Paint());
        canvas.drawBitmap(plate, AppUtils.dpToPx(contextRef.get(), 2), placeholder.getHeight(), new Paint());

        if (photo != null) {
            Canvas canvas1 = new Canvas(result);
            // Centre crop to a square. For example, a 300×200 photo gives side 200, left 50, top
            // 0, so src is (50,0,250,200).
            int side = Math.min(photo.getWidth(), photo.getHeight());
            int left = (photo.getWidth() - side) / 2;
            int top = (photo.getHeight() - side) / 2;
            Rect src = new Rect(left, top, left + side, top + side);
            // The photo is drawn into a fixed box from (8, 9) dp to (98, 98) dp, over the
            // placeholder area.
            Rect dst = new Rect(AppUtils.dpToPx(contextRef.get(), 8), AppUtils.dpToPx(contextRef.get(), 9),
                    AppUtils.dpToPx(contextRef.get(), 98), AppUtils.dpToPx(contextRef.get(), 98));
            canvas1.drawBitmap(photo, src, dst, new Paint());
        }

        // The plate has already been drawn into result, so it is recycled here and must not be
        // used after this point.
        plate.recycle();

        // top is the running text baseline. Each line adds its height before drawText, because
        // drawText takes the baseline as its y.
        int top = 0;

        for (String s : parts) {
            top += topStringHeight;
                canvas.drawText(s, leftRectWidth, top, paint);
            }
        top += statusStringHeight;
            if (statusStringHeight > 0)
                canvas.drawText(info.getStatus(), leftRectWidth, top, statusPaint);
        top += orgStringHeight;
            if (orgStringHeight > 0)
                canvas.drawText(org, leftRectWidth, top, statusPaint);
        if (dist != null) {
            top += distanceStringHeight;
                canvas.drawText(dist, leftRectWidth, top, distancePaint);
            top += AppUtils.dpToPx(contextRef.get(), 5);
        }

        if (car.length() > 0) {
            if (carParts != null)
                for (String s : carParts) {
                    top += carStringHeight;
                    canvas.drawText(s, leftRectWidth, top, paint);
                    Log.d("est", "top=" + top);
                }
        }
        // result is replaced by the bitmap composeMarker builds from it, the background and the
        // tail. The shift below uses the size of that new bitmap.
        result = composeMarker(result, background, tail);

        // This centres the balloon horizontally on the point and puts its bottom at the icon's
        // top. For example, a 40 px icon and a 300 px balloon give an x shift of -130.
        matrix.postTranslate(-result.getWidth() / 2 + carIcon.getWidth() / 2, -result.getHeight());
        return result;
    }

    
    /**
     * Replaces "%s" in the distance pattern string with the car's distance text. A null distance
     * gives a single space instead.
     */
    private String distanceText() {
        String distance = info.getDistanceText();
        return distance == null ? " " :
                contextRef.get().getResources().getString(R.string.main_distance_pattern).replace("%s", distance);
    }

    
    public MapCarInfo getCarInfo() {
        return info;
    }

    /**
     * Moves the map to the car's anchor, latitude first, while keeping the controller's current
     * zoom.
     */
    @Override
    protected void onBind(MapController mapController) {
        mapController.moveTo(anchor.x, anchor.y, mapController.getZoom());
    }
}
