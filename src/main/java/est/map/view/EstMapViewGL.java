/*
 * A GLSurfaceView variant of MapView with the same controller binding and touch routing as
 * EstMapView, but redraw requests become requestRender and render pause and resume become
 * GLSurfaceView's onPause and onResume.
 */
package est.map.view;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.view.MotionEvent;
import android.view.View;

public class EstMapViewGL extends GLSurfaceView implements MapView {
	private MapController controller;

	@Override
	public void attachController(MapController c) {
		detachController();
		controller = c;
		controller.view = this;
	}

	@Override
	public void detachController() {
		if (controller != null)
			controller.view = null;
		controller = null;
	}

	@Override
	public MapController getController() {
		return controller;
	}
	
	 @Override
	    protected void onAnimationStart() {
		 // The controller saves its camera here and onAnimationEnd restores it.
		 controller.suspend();
		 super.onAnimationStart();
	    }
 
	 @Override
	    protected void onAnimationEnd() {
		  clearAnimation();
		  controller.resume();
	      super.onAnimationEnd();
	    }
 
	@Override
	public void requestRedraw() {
		requestRender();
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		// All touches go to the controller; unconsumed when none is attached.
		if (controller != null)
			return controller.onTouchEvent(event);
		return false;
	}


	@Override
	public View getYourSelf() {
		return this;
	}

	@Override
	public void pauseRender() {
		super.onPause();
	}

	@Override
	public void resumeRender() {
		super.onResume();
	}

	@Override
	public void setSimpleMode(boolean simpleMode) {
	}

	protected EstMapViewGL(Context context) {
		super(context);
	}
}
