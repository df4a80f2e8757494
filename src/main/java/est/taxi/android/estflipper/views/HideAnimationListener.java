/*
 * Ends the hide part of a flip step by setting both front halves to the step's image index and
 * starting the show animation on the lower front half, with a ShowAnimationListener that finishes
 * the step.
 */
package est.taxi.android.estflipper.views;

import android.view.animation.Animation;

class HideAnimationListener implements Animation.AnimationListener {
	final FlipView view;
	final int index, digit;
	HideAnimationListener(FlipView parent, int i, int d){
		view = parent;
		index = i;
		digit = d;
	}

	public void onAnimationEnd(Animation animation){
		view.topForward.setBackgroundResource( view.getTopImages()[index] );
		view.bottomForward.setBackgroundResource( view.getBottomImages()[index] );
		view.showAnimation.setAnimationListener(new ShowAnimationListener(this));
		view.bottomForward.startAnimation(view.showAnimation);
	}

	public void onAnimationRepeat(Animation animation){
	}
	public void onAnimationStart(Animation animation){	
	}
}
