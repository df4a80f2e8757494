/*
 * Supplies ten digit images, a layout background and connector backgrounds for a FlipView that
 * keeps the inherited forward step, so a flip from 8 to 1 passes 9 and 0.
 */
package est.taxi.android.estflipper.views;

import android.content.Context;
import android.util.AttributeSet;

import star.taxi.android.R;

public class WhiteDigitFlipView extends FlipView {

	 /**
	  * The upper and lower halves share an index for each digit, and their equal lengths pass the
	  * FlipView constructor check.
	  */
	 protected static int[] topImages = {
		R.drawable.d0_1, R.drawable.d1_1,
		R.drawable.d2_1, R.drawable.d3_1,
		R.drawable.d4_1, R.drawable.d5_1,
		R.drawable.d6_1, R.drawable.d7_1,
		R.drawable.d8_1, R.drawable.d9_1
	},	bottomImages = {
		R.drawable.d0_2, R.drawable.d1_2,
		R.drawable.d2_2, R.drawable.d3_2,
		R.drawable.d4_2, R.drawable.d5_2,
		R.drawable.d6_2, R.drawable.d7_2,
		R.drawable.d8_2, R.drawable.d9_2
	};

    public WhiteDigitFlipView(Context context, AttributeSet attrs) {
		
		super(context, attrs);
    }

    @Override
	protected int[] getTopImages(){
		return topImages;
	}

	@Override
	protected int[] getBottomImages(){
		return bottomImages;
	}

    /**
     * Runs from the FlipView constructor after mainLayout is found.
     */
    @Override
    protected void applyBackground(){
    	mainLayout.setBackgroundResource(R.drawable.bg);
    }
    
    @Override
    protected void applyConnectors(){
    	connectorLeft.setBackgroundResource(R.drawable.connector_dummy_right);
    	connectorRight.setBackgroundResource(R.drawable.connector_dummy_left);
    }

}
