/*
 * Contract a map widget offers MapController: binding, redraw requests, render pause and resume,
 * and its View.
 */
package est.map.view;

import android.view.View;

public interface MapView {
	void attachController(MapController c);

	void detachController();

	void requestRedraw();

	void pauseRender();
	void resumeRender();
	
	MapController getController();

	View getYourSelf();

	void setSimpleMode(boolean simpleMode);
}
