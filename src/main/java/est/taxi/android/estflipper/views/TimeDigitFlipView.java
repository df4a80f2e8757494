/*
 * Supplies ten digit images, a layout background and connector backgrounds for a FlipView whose
 * flips count downward; Time6DigitFlipView and TimeDigitForFoundFlipView extend it.
 */
package est.taxi.android.estflipper.views;

import android.content.Context;
import android.util.AttributeSet;

import star.taxi.android.R;

public class TimeDigitFlipView extends FlipView {

	protected static int[] topImages = {
		R.drawable.t0_1, R.drawable.t1_1,
		R.drawable.t2_1, R.drawable.t3_1,
		R.drawable.t4_1, R.drawable.t5_1,
		R.drawable.t6_1, R.drawable.t7_1,
		R.drawable.t8_1, R.drawable.t9_1
	},	bottomImages = {
		R.drawable.t0_2, R.drawable.t1_2,
		R.drawable.t2_2, R.drawable.t3_2,
		R.drawable.t4_2, R.drawable.t5_2,
		R.drawable.t6_2, R.drawable.t7_2,
		R.drawable.t8_2, R.drawable.t9_2
	};

	public TimeDigitFlipView(Context context, AttributeSet attrs) {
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
	 * Steps down with wrap-around, so 3 goes to 2 and 0 goes to the last index. That index is 9
	 * here or 5 in Time6DigitFlipView, because the length comes from the overridable getTopImages.
	 */
	@Override
	protected int nextIndex(int digit) {
		return (digit > 0) ? digit-1 : (this.getTopImages().length - 1);
	}

	/**
	 * Called from the FlipView constructor after mainLayout is found.
	 */
	@Override
	protected void applyBackground() {
		mainLayout.setBackgroundResource(R.drawable.tbg);
	}

	@Override
	protected void applyConnectors() {
		connectorLeft.setBackgroundResource(R.drawable.tconnector_dummy_right);
		connectorRight.setBackgroundResource(R.drawable.tconnector_dummy_left);
	}
	
}
