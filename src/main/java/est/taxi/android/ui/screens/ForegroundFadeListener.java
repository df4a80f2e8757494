/*
 * Hides CarsOnMapFragment's foreground view when its fade-out ends. The field is read from the
 * fragment at that moment rather than captured earlier. GONE removes the view from the layout as
 * well as from sight.
 */
package est.taxi.android.ui.screens;

import android.view.View;
import android.view.animation.Animation;

/**
 * Hides the cover over the cars map once its fade-out ends.
 */
class ForegroundFadeListener implements Animation.AnimationListener {
    final CarsOnMapFragment fragment;

    ForegroundFadeListener(CarsOnMapFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        fragment.foreground.setVisibility(View.GONE);
    }
}
