/*
 * Shows one digit as four image halves and animates a change by flipping one step at a time. The
 * constructor inflates the layout, reads the start digit and duration from XML, and asks
 * subclasses for the images, background and connectors. flip sets the back halves and then starts
 * the hide animation on the upper front half. HideAnimationListener then swaps the front halves
 * and starts the show animation, and ShowAnimationListener records the new digit and calls flipTo
 * again until the target is reached. Subclasses choose the image arrays and may override nextIndex
 * to change the step direction.
 */
package est.taxi.android.estflipper.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.Log;
import android.view.InflateException;
import android.view.LayoutInflater;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;

import star.taxi.android.R;

public abstract class FlipView extends LinearLayout {

	/**
	 * Index into the image arrays of the digit on show; during a flip it changes only when a
	 * step's show animation ends, so a flip call made mid-step starts from the old digit.
	 */
	protected int currentDigit=0;
	boolean animating=false;
	
    private int duration=100;

	LinearLayout mainLayout;
    ImageView connectorLeft, connectorRight;
    ImageView topForward;
    ImageView bottomForward;
    ImageView topBack;
    ImageView bottomBack;
    Animation showAnimation;
    Animation hideAnimation;
    /**
     * Listener of the latest flip step; ShowAnimationListener continues a chain only while its own
     * hide listener is still this one, so a newer flip call takes over the stepping.
     */
    HideAnimationListener hideListener;

    public FlipView(Context context, AttributeSet attrs) {
        super(context,attrs);
        
        // Both arrays are read with the same index, so their lengths must match.
        if(this.getTopImages().length != this.getBottomImages().length){
        	throw new InflateException("Bottom images has other size.");
        }

        // Attaching to this view lets the findViewById calls below find the inflated children.
        LayoutInflater li = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        li.inflate(this.getLayoutId(), this, true);

        mainLayout = (LinearLayout) this.findViewById(R.id.main_layout);
        connectorLeft = (ImageView) this.findViewById(R.id.connector_left);
        connectorRight = (ImageView) this.findViewById(R.id.connector_right);
        // Runs after mainLayout is found, because subclasses set its background.
        this.applyBackground();

        // Get start digit and duration from XML attrs
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.FlipView);
        // If the attributes are absent, the defaults are digit 0 and 100 ms.
        currentDigit = ta.getInt(R.styleable.FlipView_digit, currentDigit);
        duration = ta.getInteger(R.styleable.FlipView_animationDuration, duration);
        ta.recycle();

        topForward = (ImageView) this.findViewById(R.id.top_forward);
        bottomForward = (ImageView) this.findViewById(R.id.bottom_forward);
        topBack = (ImageView) this.findViewById(R.id.top_back);
        bottomBack = (ImageView) this.findViewById(R.id.bottom_back);

        showAnimation = AnimationUtils.loadAnimation(context, R.anim.show);
        showAnimation.setDuration(duration);
        hideAnimation = AnimationUtils.loadAnimation(context, R.anim.hide);
        hideAnimation.setDuration(duration);

        this.setDigit(currentDigit);
        this.applyConnectors();

    }
    
    protected abstract void applyConnectors();

    protected abstract void applyBackground();

    protected abstract int[] getTopImages();
    protected abstract int[] getBottomImages();
    
    protected int getLayoutId(){
    	return R.layout.ad_flip;
    }

    public void setDuration(int duration) {
        this.duration = duration;
        showAnimation.setDuration(this.duration);
        hideAnimation.setDuration(this.duration);
    }

    /**
     * Shows the digit at once, with no animation, and expects a non-negative value; for example,
     * 13 with ten images becomes 3.
     */
    public void setDigit(int digit){
    	digit %= this.getTopImages().length;
    	
        bottomBack.setBackgroundResource(this.getBottomImages()[digit]);
        topBack.setBackgroundResource(this.getTopImages()[digit]);
        topForward.setBackgroundResource(this.getTopImages()[digit]);
        bottomForward.setBackgroundResource(this.getBottomImages()[digit]);

        currentDigit=digit;
    }
    
    /**
     * Forward step used by flip; with ten images, 9 wraps to 0.
     */
    protected int nextIndex(int digit){
    	return (digit < this.getTopImages().length - 1) ? digit+1 : 0;
    }

    /**
     * Stops the animations on the front halves; the listeners stay attached to the animations.
     */
    public void resetAnimations(){
        topForward.clearAnimation();
        bottomForward.clearAnimation();

        hideAnimation.reset();
        showAnimation.reset();
    }
    
    /**
     * Flip view to specified digit value
     * @param needDigit Specified digit
     */
    public void flipTo(int needDigit){
    	this.flip(needDigit, false);
    }

    /**
     * If digit is differ with flipper current digit
     * the flip animation will runs.
     * @param needDigit Digit to animate.
     */
    public void flip(int needDigit, boolean debug){
    	// With ten images, 27 maps to 7; if that already equals currentDigit, nothing happens.
    	int digit = needDigit % this.getTopImages().length;
        if (currentDigit!=digit) {
            // The back halves get the current lower half and the next upper half before the upper
            // front half starts to hide.
            bottomBack.setBackgroundResource(this.getBottomImages()[currentDigit]);
            
            if(debug){
            	Log.w("test", "digit=" + digit + " needDigit=" + needDigit);
            }

            // in debug mode a flip from 0 to 5 goes straight to 5
            int next = ((debug && currentDigit==0 && needDigit==5) ? 5 : this.nextIndex(currentDigit));
            topBack.setBackgroundResource(this.getTopImages()[next]);
            
    		this.hideAnimation.setAnimationListener(hideListener = new HideAnimationListener(this, next, digit));
    		this.animating=true;
            topForward.startAnimation(hideAnimation);
        }
    }
    
    

}
