/*
 * Turns every message it receives into a controller redraw request, run on the Looper it was
 * created on.
 */
package est.map.view;

import android.os.Handler;
import android.os.Message;

class RedrawHandler extends Handler {
	final MapController controller;

	RedrawHandler(MapController controller) {
		this.controller = controller;
	}

	@Override
	public void handleMessage(Message message) {
		controller.requestRedraw();
	}
}
