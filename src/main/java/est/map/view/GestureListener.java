/*
 * Feeds GestureDetector callbacks to MapController: long presses and single taps are offered to
 * overlays, and scrolls either go to overlays or pan the map.
 */
package est.map.view;

import android.view.GestureDetector;
import android.view.MotionEvent;

class GestureListener implements GestureDetector.OnGestureListener {
	final MapController controller;

	GestureListener(MapController controller) {
		this.controller = controller;
	}

	@Override
	public boolean onDown(MotionEvent e) {
		return true;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		return true;
	}

	@Override
	public void onLongPress(MotionEvent e) {
		controller.onLongPress(e);
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
		// Overlays get the scroll distances first through onFling; the map pans only when none
		// consumes them.
		if (!controller.onFling(e1, e2, distanceX, distanceY))
			controller.scrollBy(distanceX, distanceY);
		return true;
	}

	@Override
	public void onShowPress(MotionEvent e) {
	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		return controller.onSingleTapUp(e);
	}
}
