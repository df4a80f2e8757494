/*
 * Follows the same pattern for MapFragment. When the fade-out ends, the fragment's current
 * foregroundLayout is looked up and set GONE, so it no longer takes touches or layout space.
 */
package est.taxi.android.ui.screens;

import android.view.View;
import android.view.animation.Animation;

/**
 * Hides the cover over the map once its fade-out ends.
 */
class ForegroundFadeOutListener implements Animation.AnimationListener {
	final MapFragment fragment;

	ForegroundFadeOutListener(MapFragment fragment) {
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
		fragment.foregroundLayout.setVisibility(View.GONE);
	}
}
