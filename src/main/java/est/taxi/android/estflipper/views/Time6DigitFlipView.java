/*
 * Limits TimeDigitFlipView to six images for digits 0 to 5, keeping its background, connectors and
 * downward step, so 0 wraps to 5 and setDigit(8) shows 2.
 */
package est.taxi.android.estflipper.views;

import android.content.Context;
import android.util.AttributeSet;

import star.taxi.android.R;

public class Time6DigitFlipView extends TimeDigitFlipView {

    protected static int[] sixTopImages = {
		R.drawable.t0_1, R.drawable.t1_1,
		R.drawable.t2_1, R.drawable.t3_1,
		R.drawable.t4_1, R.drawable.t5_1
    },	sixBottomImages = {
		R.drawable.t0_2, R.drawable.t1_2,
		R.drawable.t2_2, R.drawable.t3_2,
		R.drawable.t4_2, R.drawable.t5_2
	};

    public Time6DigitFlipView(Context context, AttributeSet attrs) {
	    super(context,attrs);
    }


    @Override
    protected int[] getTopImages() {
	    return sixTopImages;
    }

    @Override
    protected int[] getBottomImages() {
	    return sixBottomImages;
    }
}
