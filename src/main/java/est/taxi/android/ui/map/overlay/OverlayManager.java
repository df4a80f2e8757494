/*
 * Holds child overlays in one list, always locked by synchronizing on that list, and forwards
 * draw, drawOverlay and taps to each child in list order. It also remembers one selection: the
 * location overlay, a car by its id, or nothing. After every tap the list is sorted with the
 * comparator and at most one child is left pressed. That remembered selection is reapplied to
 * overlays added through addOverlay or replaceOverlay, so a car drawn by a new overlay object
 * keeps its pressed state.
 */
package est.taxi.android.ui.map.overlay;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.MotionEvent;

import est.map.view.MapController;
import est.map.view.Overlay;
import est.map.view.RenderState;
import est.taxi.android.json.MapCarInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class OverlayManager extends Overlay {
    private final ArrayList<BaseOverlay> overlays = new ArrayList<>();
    private Comparator<BaseOverlay> comparator;
    private boolean taxiSelected = false;
    private boolean carSelected = false;
    private long selectedCarId;

    public OverlayManager() {
        comparator = new OverlayPressedComparator(this);
    }

    @Override
    public void draw(Canvas canvas, RenderState state) {
        synchronized (overlays) {
            for (BaseOverlay overlay : overlays)
                overlay.draw(canvas, state);
        }
    }

    @Override
    public void drawOverlay(Canvas canvas, RenderState state, Rect bounds) {
        synchronized (overlays) {
            for (BaseOverlay overlay : overlays)
                overlay.drawOverlay(canvas, state, bounds);
        }
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e, MapController mapView) {
        synchronized (overlays) {
            for (BaseOverlay overlay : overlays)
                overlay.onSingleTapUp(e, mapView);

            // The sorted list is walked from the end. The first pressed overlay found keeps its
            // press and decides the selection, and every other pressed overlay is released. If
            // none is pressed, the selection is cleared.
            Collections.sort(overlays, comparator);
            boolean deselect = true;
            for (int i = overlays.size() - 1; i >= 0; i--) {
                if (overlays.get(i).isPressed() && deselect) {
                    deselect = false;
                    if (overlays.get(i) instanceof LocationOverlay) {
                        taxiSelected = true;
                        carSelected = false;
                        selectedCarId = 0;
                    } else if (overlays.get(i) instanceof CarOverlay) {
                        taxiSelected = false;
                        carSelected = true;
                        selectedCarId = ((CarOverlay)overlays.get(i)).getCarInfo().getCarId();
                    } else {
                        taxiSelected = false;
                        carSelected = false;
                        selectedCarId = 0;
                    }
                } else if (overlays.get(i).isPressed()) {
                    overlays.get(i).setPressed(false);
                }
            }
            if (deselect) {
                taxiSelected = false;
                carSelected = false;
                selectedCarId = 0;
            }
        }
        return false;
    }

    public void addOverlay(BaseOverlay overlay) {
        synchronized (overlays) {
            overlays.add(overlay);
            refreshSelection(overlay);
            Collections.sort(overlays, comparator);
        }
    }

    /**
     * Presses a newly added overlay if it matches the remembered selection: any LocationOverlay
     * while the taxi is selected, or a CarOverlay whose car id equals selectedCarId.
     */
    private void refreshSelection(BaseOverlay overlay) {
        if (taxiSelected && overlay instanceof LocationOverlay) {
            overlay.setPressed(true);
        } else if (carSelected && overlay instanceof CarOverlay && ((CarOverlay)overlay).getCarInfo().getCarId() == selectedCarId) {
            overlay.setPressed(true);
        }
    }

    /**
     * Forgets the selection only if the removed car is the selected one. It does not remove any
     * overlay from the list.
     */
    public void onCarRemoved(final MapCarInfo info) {
        if (carSelected && info.getCarId() == selectedCarId) {
            carSelected = false;
            selectedCarId = 0;
        }
    }

    public void clearOverlays() {
        synchronized (overlays) {
            for (BaseOverlay overlay : overlays) {
            }
            overlays.clear();
        }
    }

    public void replaceOverlay(BaseOverlay overlay) {
        synchronized (overlays) {
            // Only the first LocationOverlay is removed. Breaking right after remove keeps the
            // for-each iterator from advancing over a changed list, which would throw
            // ConcurrentModificationException.
            for (Overlay existing : overlays) {
                if (existing instanceof LocationOverlay) {
                    overlays.remove(existing);
                    break;
                }
            }
            // The remembered selection is applied before the overlay is added and the list is
            // sorted.
            refreshSelection(overlay);
            overlays.add(overlay);
            Collections.sort(overlays, comparator);
        }
    }

    public int getOverlayCount() {
        return overlays.size();
    }
}
