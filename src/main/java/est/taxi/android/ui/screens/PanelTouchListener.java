/*
 * Handles touches on the map's touch container: a drag clears the selected address and the main
 * button text, lifting the finger calls requestCurrentAddress, and each event then goes to the map
 * controller.
 */
package est.taxi.android.ui.screens;

import android.view.MotionEvent;
import android.view.View;

class PanelTouchListener implements View.OnTouchListener {
	final FindAddressOnMapParentFragment fragment;

	PanelTouchListener(FindAddressOnMapParentFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public boolean onTouch(View view, MotionEvent event) {
		boolean handled = false;
		if(view == this.fragment.touchContainer) {
			if(event.getAction() == MotionEvent.ACTION_UP) {
				this.fragment.requestCurrentAddress();
			}

			if(event.getAction() == MotionEvent.ACTION_MOVE) {
				this.fragment.selectedAddress = null;
				this.fragment.setMainButtonText(null);
			}

			// Without a map controller the touch is reported as not handled.
			if(this.fragment.mapController != null) {
				handled = this.fragment.mapController.onTouchEvent(event);
			}
		}

		return handled;
	}
}
