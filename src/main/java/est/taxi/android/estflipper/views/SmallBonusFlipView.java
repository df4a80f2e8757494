/*
 * Supplies ten digit images for a FlipView that counts downward; it leaves the layout's background
 * unchanged and sets the connector backgrounds.
 */
package est.taxi.android.estflipper.views;

import android.content.Context;
import android.util.AttributeSet;

import star.taxi.android.R;

public class SmallBonusFlipView extends FlipView {

	/**
	 * Each digit uses the same index in both arrays, and their equal lengths pass the FlipView
	 * constructor check.
	 */
	protected static int[] topImages = {
		R.drawable.s0_1, R.drawable.s1_1, R.drawable.s2_1, R.drawable.s3_1,
		R.drawable.s4_1, R.drawable.s5_1, R.drawable.s6_1, R.drawable.s7_1,
		R.drawable.s8_1, R.drawable.s9_1
	},	bottomImages = {
		R.drawable.s0_2, R.drawable.s1_2, R.drawable.s2_2, R.drawable.s3_2,
		R.drawable.s4_2, R.drawable.s5_2, R.drawable.s6_2, R.drawable.s7_2,
		R.drawable.s8_2, R.drawable.s9_2
	};

	public SmallBonusFlipView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Steps down one digit and wraps 0 to the last index, so with ten images a flip from 2 to 8
	 * passes 1, 0 and 9 and then stops at 8.
	 */
	@Override
	protected int nextIndex(int digit){
		return (digit > 0) ? digit-1 : (this.getTopImages().length - 1);
	}

	@Override
	protected int[] getTopImages() {
		return topImages;
	}

	@Override
	protected int[] getBottomImages() {
		return bottomImages;
	}

	@Override
	protected void applyBackground() {
	}

	@Override
	protected void applyConnectors() {
		connectorLeft.setBackgroundResource(R.drawable.sconnector_dummy_right);
		connectorRight.setBackgroundResource(R.drawable.sconnector_dummy_left);
	}

}
