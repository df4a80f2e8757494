package est.taxi.android.estflipper.views;

import android.view.animation.Animation;

class ShowAnimationListener implements Animation.AnimationListener {
	final HideAnimationListener hideListener;
	ShowAnimationListener(HideAnimationListener hL){
		hideListener = hL;
	}

	/**
	 * Ends one step: currentDigit becomes that step, and another flip starts until the target
	 * digit is reached, unless a later flip has started its own steps.
	 */
	public void onAnimationEnd(Animation animation){
		hideListener.view.animating = false;
		hideListener.view.currentDigit = hideListener.index;
		if(hideListener.view.currentDigit != hideListener.digit && hideListener.view.hideListener == hideListener){
			hideListener.view.flipTo(hideListener.digit);
		}
	}

	public void onAnimationRepeat(Animation animation){
	}
	public void onAnimationStart(Animation animation){	
	}
}
