/*
 * Vertical scroll view that stops claiming a gesture once it has moved further sideways than up
 * and down, leaving it to the child views.
 */
package est.taxi.android.ui.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

public class VScroll extends ScrollView {
	/**
	 * Running sums of absolute movement on each axis, reset on every ACTION_DOWN so each gesture
	 * is judged on its own.
	 */
	private float lastX, lastY; 
    private float totalDx, totalDy;
    
    public VScroll(final Context pContext, final AttributeSet pAttrs, final int pDefStyle) {
            super(pContext, pAttrs, pDefStyle);
    }

    public VScroll(final Context pContext, final AttributeSet pAttrs) {
            super(pContext, pAttrs);
    }

    public VScroll(final Context pContext) {
            super(pContext);
    }
            
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {

        switch (ev.getAction()) {
        case MotionEvent.ACTION_DOWN:
            totalDx = totalDy = 0;
            lastX = ev.getX();
            lastY = ev.getY();
            break;
        case MotionEvent.ACTION_MOVE:
            float curX = ev.getX();
            float curY = ev.getY();
            totalDx += Math.abs(curX - lastX);
            totalDy += Math.abs(curY - lastY);
            lastX = curX;
            lastY = curY;
            
            // For example, after a down event, moves of (dx 5, dy 2) and (dx 3, dy 1) give totals
            // 8 and 3, so the view declines to intercept and the child keeps the gesture.
            if (totalDx > totalDy)
                return false;            
        }
        
        // Down events and moves that lean vertical go to ScrollView's own intercept logic.
        return super.onInterceptTouchEvent(ev);
    }
}
