/*
 * Shared by two screens. Each constructor captures that screen's foregroundLayer at construction
 * time, so a layer assigned later is not the one hidden. When the animation ends, the layer
 * becomes INVISIBLE and keeps its space in the layout.
 */
package est.taxi.android.ui.screens;

import android.view.View;
import android.view.animation.Animation;

/**
 * Hides the foreground layer once its fade-out ends, as the fallback does when the fade cannot
 * start.
 */
class FadeOutAnimationListener implements Animation.AnimationListener {
	final View layer;

	FadeOutAnimationListener(FindAddressOnMapParentFragment fragment) {
		layer = fragment.foregroundLayer;
	}

	FadeOutAnimationListener(OrderStatusFragment fragment) {
		layer = fragment.foregroundLayer;
	}

	@Override
	public void onAnimationStart(Animation animation) {
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		layer.setVisibility(View.INVISIBLE);
	}
}
