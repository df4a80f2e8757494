/*
 * Ends a fade of the map screen's search area, leaving it visible or hiding it depending on the
 * alpha the fade was heading to.
 */
package est.taxi.android.ui.screens;

import android.view.View;
import android.view.animation.Animation;

class SearchAreaFadeListener implements Animation.AnimationListener {
	final FindAddressOnMapParentFragment fragment;
	final float alpha;

	SearchAreaFadeListener(FindAddressOnMapParentFragment fragment, float alpha) {
		this.fragment = fragment;
		this.alpha = alpha;
	}

	@Override
	public void onAnimationStart(Animation animation) {
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		// Only an alpha in (0, 1] counts as shown, e.g. 1.0 keeps the area visible; 0, a negative
		// value or one above 1 clears the animation and makes it invisible.
		if(this.alpha > 0.0F && this.alpha <= 1.0F) {
			if(this.fragment.searchArea.getVisibility() != View.VISIBLE) {
				this.fragment.searchArea.setVisibility(View.VISIBLE);
			}
		} else {
			this.fragment.searchArea.clearAnimation();
			this.fragment.searchArea.setVisibility(View.INVISIBLE);
		}

	}
}
