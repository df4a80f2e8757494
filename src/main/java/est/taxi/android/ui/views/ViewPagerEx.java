/*
 * ViewPager whose intercept hook returns false for every event, so touches go first to its child
 * views. It still keeps movement sums from each down event.
 */
package est.taxi.android.ui.views;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class ViewPagerEx extends ViewPager {
    public static boolean disabled = false; 
    
    private float lastX, lastY; 
    private float totalDx, totalDy;
    
    public ViewPagerEx(final Context pContext, final AttributeSet pAttrs) {
        super(pContext, pAttrs);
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

            if (totalDx < totalDy)
                break;
        }

        // Returning false here does not stop events that no child consumes from reaching the
        // pager's own onTouchEvent.
        return false;
    }

}
