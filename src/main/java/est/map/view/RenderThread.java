/*
 * Every 10 ms while the surface is ready, draws one EstMapView frame if a redraw was requested.
 */
package est.map.view;

import android.util.Log;

class RenderThread extends Thread {
	final EstMapView view;

	RenderThread(EstMapView view) {
		this.view = view;
	}

	@Override
	public void run() {
		while (view.surfaceReady) {
			if (view.redrawRequested) {
				view.redrawRequested = false;
				view.drawFrame();
			}

			synchronized (this) {
				try {
					// Interrupt from surfaceDestroyed cuts the sleep short; the loop then sees
					// surfaceReady false.
					sleep(10);
				} catch (Exception e) {
				}
			}
		}

		Log.w("EstMapView drawSurf", "STOP " + this.toString());
	}
}
