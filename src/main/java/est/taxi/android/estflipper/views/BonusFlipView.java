/*
 * Supplies the digit images for a FlipView that keeps the inherited forward step, so 9 wraps to 0
 * and a flip from 8 to 1 passes 9 and 0.
 */
package est.taxi.android.estflipper.views;

import android.content.Context;
import android.util.AttributeSet;

import star.taxi.android.R;

public class BonusFlipView extends FlipView {

	/**
	 * Digit i uses entry i in both arrays, and their equal lengths pass the check in the FlipView
	 * constructor.
	 */
	protected static int[] topImages = {
		R.drawable.b0_1, R.drawable.b1_1, R.drawable.b2_1, R.drawable.b3_1,
		R.drawable.b4_1, R.drawable.b5_1, R.drawable.b6_1, R.drawable.b7_1,
		R.drawable.b8_1, R.drawable.b9_1
	},	bottomImages = {
		R.drawable.b0_2, R.drawable.b1_2, R.drawable.b2_2, R.drawable.b3_2,
		R.drawable.b4_2, R.drawable.b5_2, R.drawable.b6_2, R.drawable.b7_2,
		R.drawable.b8_2, R.drawable.b9_2
	};

	public BonusFlipView(Context context, AttributeSet attrs) {
		super(context, attrs);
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
	 * Left empty, so mainLayout keeps the background the inflated layout gives it.
	 */
	@Override
	protected void applyBackground() {
	}

	/**
	 * Unlike the other subclasses, this sets the connector images as image sources rather than
	 * backgrounds.
	 */
	@Override
	protected void applyConnectors() {
		connectorLeft.setImageResource(R.drawable.bconnector_dummy_right);
		connectorRight.setImageResource(R.drawable.bconnector_dummy_left);
	}


}
