/*
 * Sets CreateOrderFragment's main cost area to GONE once the animation it listens to ends, so the
 * area takes no space. Start and repeat events are ignored.
 */
package est.taxi.android.ui.screens;

import android.view.View;
import android.view.animation.Animation;

class HideAnimationListener implements Animation.AnimationListener {
    final CreateOrderFragment owner;

    HideAnimationListener(CreateOrderFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        owner.mainCostArea.setVisibility(View.GONE);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
