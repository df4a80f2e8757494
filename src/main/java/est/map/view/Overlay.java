/*
 * Base map layer that draws nothing and consumes no input. draw paints into the offscreen bitmap
 * in map pixels, drawOverlay paints on screen afterwards, and a handler returning true stops later
 * overlays.
 */
package est.map.view;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.MotionEvent;

public class Overlay {
	private boolean enabled = true;
	
	public boolean onSingleTapUp(MotionEvent e, MapController mapController) {
		return false;
	}
	
	public boolean onLongPress(MotionEvent e, MapController mapController) {
		return false;
	}

	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY, MapController mapController) {
		return false;
	}
	
    public void draw(Canvas canvas, RenderState state) {
    }
	
    public void drawOverlay(Canvas canvas, RenderState state, Rect safeExtent) {
	}
    
    public boolean isEnabled(){
    	return enabled;
    }

}
