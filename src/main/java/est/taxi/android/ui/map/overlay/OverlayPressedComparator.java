/*
 * Sorts BaseOverlay objects by pressed state, so pressed overlays end up last. The OverlayManager
 * passed in is stored, but compare does not read it.
 */
package est.taxi.android.ui.map.overlay;

import java.util.Comparator;

class OverlayPressedComparator implements Comparator<BaseOverlay> {
    final OverlayManager overlayManager;

    OverlayPressedComparator(OverlayManager overlayManager) {
        this.overlayManager = overlayManager;
    }
    @Override
    public int compare(BaseOverlay lhs, BaseOverlay rhs) {
        return compareOverlays(lhs, rhs);
    }
    /**
     * For example, unpressed against pressed gives -1, and two pressed overlays give 0.
     */
    public int compareOverlays(final BaseOverlay lhs, final BaseOverlay rhs) {
        // Orders unpressed before pressed (false < true). Collections.sort is stable, so overlays
        // in the same state keep their relative order.
        return Boolean.valueOf(lhs.isPressed())
                .compareTo(Boolean.valueOf(rhs.isPressed()));
    }
}
