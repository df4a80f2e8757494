/*
 * Turns two-finger motion events into camera updates for a MapCallback. A gesture opens with
 * createState and applyState, feeds each move to updateState, and closes with releaseState. Start
 * values are captured once per gesture, so each update is measured from the gesture's start rather
 * than from the previous move.
 */
package est.map.data;

import android.view.MotionEvent;

/**
 * Two-finger pinch and rotation. While two fingers move, each new scale is the start scale times
 * the ratio of the finger span to the start span, and each new angle is the start angle plus the
 * turn of the line between the fingers. Only those moves are consumed; downs and ups are left to
 * the caller's other handlers, and one-finger events too unless handleSingleTouch is set.
 */
public class TouchDispatcher<T> {
	private final MapCallback<T> callback;
	private final boolean handleSingleTouch;
	private final ZoomLevels levels = new ZoomLevels();
	private final CameraState camera = new CameraState();
	/**
	 * Non-null only while active; it is passed back to the callback on every call of one gesture.
	 */
	private T state;
	private boolean active;
	private float startScale, startAngle, startSpan, startTurn;

	public TouchDispatcher(MapCallback<T> callback, boolean handleSingleTouch) {
		this.callback = callback;
		this.handleSingleTouch = handleSingleTouch;
	}

	public boolean onTouchEvent(MotionEvent event) {
		int action = event.getActionMasked();
		if (action == MotionEvent.ACTION_POINTER_DOWN || action == MotionEvent.ACTION_POINTER_UP
				|| action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
			end();
			// The new finger joins at once; after a finger lifts, the next move starts again.
			if (action == MotionEvent.ACTION_POINTER_DOWN)
				start(event);
			return false;
		}
		// With one finger, including the first ACTION_DOWN, the return value only says whether the
		// event counts as handled.
		if (event.getPointerCount() < 2)
			return handleSingleTouch;
		if (action != MotionEvent.ACTION_MOVE)
			return false;
		// After a third finger lifts, the next two-finger move starts a fresh gesture here.
		if (!active) {
			start(event);
		} else {
			// With startScale 1 and startSpan 100, a span of 150 gives scale 1.5; turning the line
			// between the fingers by 0.2 rad adds 0.2 to the angle.
			camera.set(0, 0, true, startScale * span(event) / startSpan, false, 0, 0,
					true, startAngle + turn(event) - startTurn);
			callback.updateState(state, camera, levels);
		}
		return true;
	}

	private void start(MotionEvent event) {
		state = callback.createState(levels);
		callback.applyState(state, camera);
		startScale = camera.getScale();
		startAngle = camera.getAngle();
		startSpan = span(event);
		startTurn = turn(event);
		active = true;
	}

	private void end() {
		if (active)
			callback.releaseState(state, levels);
		active = false;
		state = null;
	}

	private static float span(MotionEvent e) {
		return (float) Math.hypot(e.getX(1) - e.getX(0), e.getY(1) - e.getY(0));
	}

	private static float turn(MotionEvent e) {
		return (float) Math.atan2(e.getY(1) - e.getY(0), e.getX(1) - e.getX(0));
	}
}
