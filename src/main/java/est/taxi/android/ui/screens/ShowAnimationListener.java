/*
 * Sets CreateOrderFragment's main cost area to VISIBLE when the animation it listens to ends, the
 * counterpart of HideAnimationListener. While the animation runs, the area keeps its earlier
 * visibility.
 */
package est.taxi.android.ui.screens;

import android.view.View;
import android.view.animation.Animation;

class ShowAnimationListener implements Animation.AnimationListener {
    final CreateOrderFragment owner;

    ShowAnimationListener(CreateOrderFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        owner.mainCostArea.setVisibility(View.VISIBLE);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
