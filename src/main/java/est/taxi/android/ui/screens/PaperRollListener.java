/*
 * An empty AnimationListener for the PaperRollTask that created it. All three callbacks return at
 * once and never use the stored task, so the roll runs as if no listener were set.
 */
package est.taxi.android.ui.screens;

import android.view.animation.Animation;

/**
 * Listener of the receipt roll. The bottom edge is changed by BottomHighlightTask and
 * BottomResetTask on their own timers, so the roll's events need no action.
 */
class PaperRollListener implements Animation.AnimationListener {
    final PaperRollTask task;

    PaperRollListener(PaperRollTask task) {
        this.task = task;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
    }
}
