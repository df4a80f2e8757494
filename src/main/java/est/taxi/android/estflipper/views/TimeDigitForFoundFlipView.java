/*
 * Replaces TimeDigitFlipView's images, background and connectors with its own ten-image set and
 * keeps the inherited downward step, so a flip from 0 to 7 passes 9 and 8.
 */
package est.taxi.android.estflipper.views;

import android.content.Context;
import android.util.AttributeSet;

import star.taxi.android.R;

public class TimeDigitForFoundFlipView extends TimeDigitFlipView {



    /**
     * Both arrays hold ten entries, which satisfies the equal-length check in the FlipView
     * constructor.
     */
    protected static int[] foundTopImages = {
		R.drawable.sf0_1, R.drawable.sf1_1,
		R.drawable.sf2_1, R.drawable.sf3_1,
		R.drawable.sf4_1, R.drawable.sf5_1,
		R.drawable.sf6_1, R.drawable.sf7_1,
		R.drawable.sf8_1, R.drawable.sf9_1
    },	foundBottomImages = {
		R.drawable.sf0_2, R.drawable.sf1_2,
		R.drawable.sf2_2, R.drawable.sf3_2,
		R.drawable.sf4_2, R.drawable.sf5_2,
		R.drawable.sf6_2, R.drawable.sf7_2,
		R.drawable.sf8_2, R.drawable.sf9_2
    };

    public TimeDigitForFoundFlipView(Context context, AttributeSet attrs) {
	    super(context,attrs);
    }

    @Override
	protected int[] getTopImages(){
		return foundTopImages;
	}

	@Override
	protected int[] getBottomImages(){
		return foundBottomImages;
	}
	
	@Override
	protected void applyBackground(){
        mainLayout.setBackgroundResource(R.drawable.sfbg);
	}

    @Override
	protected void applyConnectors(){
		connectorLeft.setBackgroundResource(R.drawable.sfconnector_dummy_right);
		connectorRight.setBackgroundResource(R.drawable.sfconnector_dummy_left);
	}
}
