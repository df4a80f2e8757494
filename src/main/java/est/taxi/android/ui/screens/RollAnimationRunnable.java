/*
 * Runs 200 ms into playStampAnimation. It reveals the paper that playStampAnimation hid and plays
 * roll2 on it with RollAnimationListener attached. The duration is forced to 2000 ms, overriding
 * the resource, so the roll ends near 2200 ms. Any exception is swallowed, and if it comes after
 * setVisibility the paper stays visible but unanimated.
 */
package est.taxi.android.ui.screens;

import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import star.taxi.android.R;

/**
 * Runnable for OrderDetailFragment,
 * Playing rolling paper animation.  
 *
 */
class RollAnimationRunnable implements Runnable {

	final OrderDetailFragment fragment;

	/**
	 * @param odFragment the OrderDetailFragment parent
	 */
	RollAnimationRunnable(OrderDetailFragment odFragment) {
		this.fragment = odFragment;
	}

	@Override
	public void run() {
		Log.d("LBS", "go Animation");
		if (fragment.paperLayout != null) {
			try {
				fragment.paperLayout.setVisibility(View.VISIBLE);
				Animation planeAnimation = AnimationUtils.loadAnimation(fragment.getAct(), R.anim.roll2);
				planeAnimation.setDuration(2000);
				planeAnimation.setAnimationListener(new RollAnimationListener(this));
				fragment.paperLayout.startAnimation(planeAnimation);
			} catch (Exception e) {
			}
		}
	}
}
