/*
 * Supplies ten digit images, a layout background and connector backgrounds for a FlipView that
 * counts downward; Time6DigitSmallFlipView extends it with a six-image set.
 */
package est.taxi.android.estflipper.views;

import android.content.Context;
import android.util.AttributeSet;

import star.taxi.android.R;

public class TimeDigitSmallFlipView extends FlipView {

	/**
	 * Digit i uses entry i in both arrays; the lengths must stay equal for the FlipView
	 * constructor.
	 */
	protected static int[] topImages = {
		R.drawable.st0_1, R.drawable.st1_1,
		R.drawable.st2_1, R.drawable.st3_1,
		R.drawable.st4_1, R.drawable.st5_1,
		R.drawable.st6_1, R.drawable.st7_1,
		R.drawable.st8_1, R.drawable.st9_1
	},	bottomImages = {
		R.drawable.st0_2, R.drawable.st1_2,
		R.drawable.st2_2, R.drawable.st3_2,
		R.drawable.st4_2, R.drawable.st5_2,
		R.drawable.st6_2, R.drawable.st7_2,
		R.drawable.st8_2, R.drawable.st9_2
	};

    public TimeDigitSmallFlipView(Context context, AttributeSet attrs) {
	    super(context,attrs);
    }


    @Override
    protected int[] getTopImages() {
	    return topImages;
    }

    @Override
    protected int[] getBottomImages() {
	return bottomImages;
    }

    /**
     * Uses the same downward step as TimeDigitFlipView: 0 wraps to the last index, which is read
     * from getTopImages, so the six-image subclass wraps to 5.
     */
    @Override
    protected int nextIndex(int digit){
        return (digit > 0) ? digit-1 : (this.getTopImages().length - 1);
    }

    /**
     * Runs from the FlipView constructor once mainLayout has been found.
     */
    @Override
    protected void applyBackground() {
	    mainLayout.setBackgroundResource(R.drawable.stbg);
    }

    @Override
    protected void applyConnectors() {
	    connectorRight.setBackgroundResource(R.drawable.stconnector_dummy_left);
	    connectorLeft.setBackgroundResource(R.drawable.stconnector_dummy_right);
    }

}
