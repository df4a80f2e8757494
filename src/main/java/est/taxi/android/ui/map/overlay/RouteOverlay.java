/*
 * Draws a route as one Path stroked twice: dark green at 10 px, then lighter green at 7 px on top,
 * which gives an outlined line. setRoute turns locations into latitude/longitude points; fewer
 * than two leaves the route empty. draw projects the points once and keeps them until setRoute or
 * resetLists replaces the lists. It then walks from the last point back to the first, breaking the
 * path where segments leave the viewport and skipping points that moved only a negligible amount.
 * The Path, scratch points and dirty rect are reused across frames.
 */
package est.taxi.android.ui.map.overlay;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;
import android.location.Location;
import android.util.Log;

import est.map.view.RenderState;

import est.taxi.android.utils.AnalyticsTracker;

import java.util.ArrayList;

public class RouteOverlay extends BaseOverlay {

    private final Path path = new Path();
    private final PointF tmpPoint = new PointF();
    private final PointF scratchPoint = new PointF();
    private final RectF dirtyRect = new RectF();
    /**
     * Public, but draw overwrites its width and color on every frame.
     */
    public Paint routePaint = new Paint();

    private ArrayList<PointF> points;
    /**
     * Index-aligned with points, and filled lazily by the first draw after a reset.
     */
    private ArrayList<PointF> projectedPoints;


    public RouteOverlay(Context context) {
        super(context);
        routePaint.setAntiAlias(true);
        routePaint.setStrokeWidth(10);
        routePaint.setStrokeCap(Paint.Cap.ROUND);
        routePaint.setStrokeJoin(Paint.Join.ROUND);
        routePaint.setStyle(Paint.Style.STROKE);
        resetLists();
    }

    /**
     * Replaces both lists instead of clearing them, so the empty projected list makes the next
     * draw project the new route.
     */
    public void resetLists() {
        points = new ArrayList<PointF>();
        projectedPoints = new ArrayList<PointF>();
    }

    public void setRoute(ArrayList<Location> route) {
        resetLists();
        // A null route or one with a single location leaves both lists empty, and draw then
        // returns early.
        if (route != null && route.size() >= 2) {
            Log.d("anddr", "path added " + route.size() + " items");

            try {
                for (Location p: route) {
                    points.add(new PointF(Double.valueOf(p.getLatitude()).floatValue(), Double.valueOf(p.getLongitude()).floatValue()));
                }
            } catch (Exception e) {
                // If conversion fails, the route is discarded entirely instead of keeping part of
                // it.
                AnalyticsTracker.trackHandledException(contextRef.get(), e);
                points.clear();
            }
        }
    }

    @Override
    protected Bitmap getPinBitmap() {
        return null;
    }

    @Override
    protected Bitmap getExtraBitmap() {
        return null;
    }


    @Override
    public void draw(Canvas canvas, RenderState state) {
        int size = points.size();
        if (size < 2) return;

        // Projects only when the cache is empty, so each route is projected once for its lifetime.
        if (projectedPoints.size() == 0) {
            for (PointF wgsPoint : points) {
                projectedPoints.add(state.project(wgsPoint.x, wgsPoint.y, null));
            }
        }

        // use diagonal corners only, to generate valid world rect
        final PointF tl = state.project(state.minCorner, (PointF) null);
        final PointF br = state.project(state.maxCorner, (PointF) null);
        final RectF viewport = new RectF(tl.x, tl.y, br.x, br.y);

        // Negligible movement, in projection units
        final float prec = 1f;

        path.rewind();

        PointF head = projectedPoints.get(size - 1);
        PointF lastVisible = null;
        // dirtyRect starts as the single point head and grows to cover the segment under test.
        dirtyRect.set(head.x, head.y, head.x, head.y);

        for (int i = size - 2; i >= 0; i--) {
            PointF nav = projectedPoints.get(i);
            dirtyRect.union(nav.x, nav.y);
            if (!RectF.intersects(viewport, dirtyRect)) {
                // segment lies outside the viewport: break the path here
                lastVisible = null;
                // Skipping the segment resets lastVisible, so the next visible segment starts a
                // new subpath with moveTo.
                head = nav;
                continue;
            }

            if (lastVisible == null) {
                // start a new subpath at the previous point
                lastVisible = state.toCurrentZoom(head, tmpPoint);

                float x = lastVisible.x - state.minPixel.x;
                float y = lastVisible.y - state.minPixel.y;

                path.moveTo(x, y);
            }

            // last aliases scratchPoint, which the next iteration overwrites.
            PointF last = state.toCurrentZoom(nav, scratchPoint);

            // Manhattan distance: lastVisible (100,100) and last (100.4,100.5) differ by 0.9, so
            // the point is skipped. head and dirtyRect then stay at the last drawn point.
            if (Math.abs(last.x - lastVisible.x) +
                    Math.abs(last.y - lastVisible.y) <= prec) {
                // Do not need to render next point because it's too near
                continue;
            }
            float x = last.x - state.minPixel.x;
            float y = last.y - state.minPixel.y;

            path.lineTo(x, y);

            // Values are copied rather than the reference, because scratchPoint is reused on the
            // next pass.
            lastVisible.x = last.x;
            lastVisible.y = last.y;

            // Restarting the box at the drawn point makes the next test cover only the following
            // segment.
            dirtyRect.set(nav.x, nav.y, nav.x, nav.y);
            head = nav;
        }

        // The wide dark stroke is drawn first, and the narrower light stroke over it leaves a 1.5
        // px dark edge on each side.
        routePaint.setStrokeWidth(10);
        routePaint.setColor(0xFF325E20);
        canvas.drawPath(path, routePaint);
        routePaint.setStrokeWidth(7);
        routePaint.setColor(0xFF84CD68);
        canvas.drawPath(path, routePaint);
    }



}
