/*
 * An Animation.AnimationListener whose three callbacks are all empty. None of them read the stored
 * ShowInfoRunnable, so attaching it changes nothing about the animation.
 */
package est.taxi.android.ui.screens;

import android.view.animation.Animation;

/**
 * Listener of the car info fade-in. ShowInfoRunnable shows the block before the fade starts, so
 * the fade's events need no action.
 */
class CarInfoAnimationListener implements Animation.AnimationListener {
    final ShowInfoRunnable runnable;

    CarInfoAnimationListener(ShowInfoRunnable runnable) {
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
