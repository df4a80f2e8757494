/*
 * An animation listener built by RollAnimationRunnable with empty callbacks. It stores the
 * runnable, but none of the three methods use it, so the roll's start, end and repeat trigger
 * nothing.
 */
package est.taxi.android.ui.screens;

import android.view.animation.Animation;

/**
 * Listener of the receipt paper roll. RollAnimationRunnable shows the paper before the roll
 * starts and the bottom edge changes on its own timers, so the roll's events need no action.
 */
class RollAnimationListener implements Animation.AnimationListener {
    final RollAnimationRunnable runnable;

    RollAnimationListener(RollAnimationRunnable runnable) {
        this.runnable = runnable;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
