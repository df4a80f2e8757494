/*
 * Listener that moveDrawer attaches to each bottom-area slide, carrying the drawer percent it was
 * built for. When the slide ends, it applies moveDrawer's visibility rule again: a percent in (0,
 * 1] makes the area visible, and anything else clears its animation and hides it. The final state
 * therefore matches the percent that slide targeted.
 */
package est.taxi.android.ui.screens;

import android.view.View;
import android.view.animation.Animation;

class SlideAnimationListener implements Animation.AnimationListener {
    final OrderStatusFragment fragment;
    final float drawerPercent;

    SlideAnimationListener(OrderStatusFragment fragment, float drawerPercent) {
        this.fragment = fragment;
        this.drawerPercent = drawerPercent;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }

    @Override
    public void onAnimationEnd(Animation animation) {
        if (drawerPercent > 0f && drawerPercent <= 1f) {
            if (fragment.bottomDumpArea.getVisibility() != View.VISIBLE)
                fragment.bottomDumpArea.setVisibility(View.VISIBLE);
        } else {
            fragment.bottomDumpArea.clearAnimation();
            fragment.bottomDumpArea.setVisibility(View.INVISIBLE);
        }
    }
}
