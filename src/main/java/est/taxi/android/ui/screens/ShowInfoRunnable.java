/*
 * Posted by showCarInfo 2200 ms after the view is built. It makes the car info block visible and
 * fades it in with CarInfoAnimationListener attached. The duration is forced to 400 ms, overriding
 * anim_fade_in, and any exception is swallowed.
 */
package est.taxi.android.ui.screens;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import star.taxi.android.R;

/**
 * Runnable for OrderDetailFragment,
 * fades in the car info block.
 */
class ShowInfoRunnable implements Runnable {

	final OrderDetailFragment fragment;

	ShowInfoRunnable(OrderDetailFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void run() {
		try {
			fragment.carInfoLayout.setVisibility(View.VISIBLE);
			Animation planeAnimation = AnimationUtils.loadAnimation(fragment.getAct(), R.anim.anim_fade_in);
			planeAnimation.setDuration(400);
			planeAnimation.setAnimationListener(new CarInfoAnimationListener(this));
			fragment.carInfoLayout.startAnimation(planeAnimation);
		} catch (Exception e) {
		}
	}
}
