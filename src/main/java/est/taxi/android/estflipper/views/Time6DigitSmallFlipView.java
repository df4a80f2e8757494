/*
 * Limits TimeDigitSmallFlipView to six images for digits 0 to 5, keeping its background,
 * connectors and downward step; a flip from 1 to 4 passes 0 and 5 before it stops at 4.
 */
package est.taxi.android.estflipper.views;

import android.content.Context;
import android.util.AttributeSet;

import star.taxi.android.R;

public class Time6DigitSmallFlipView extends TimeDigitSmallFlipView {

	protected static int[] sixTopImages = {
		R.drawable.st0_1, R.drawable.st1_1,
		R.drawable.st2_1, R.drawable.st3_1,
		R.drawable.st4_1, R.drawable.st5_1
	},	sixBottomImages = {
		R.drawable.st0_2, R.drawable.st1_2,
		R.drawable.st2_2, R.drawable.st3_2,
		R.drawable.st4_2, R.drawable.st5_2
	};
	
    public Time6DigitSmallFlipView(Context context, AttributeSet attrs) {
	    super(context, attrs);
    }

    @Override
    protected int[] getTopImages(){
    	return sixTopImages;
    }
    
    @Override
    protected int[] getBottomImages(){
    	return sixBottomImages;
    }
    
}
