package est.taxi.android.ui.screens;

import android.view.MotionEvent;
import android.view.View;

class PanelTouchListener implements View.OnTouchListener {
	final FindAddressOnMapParentFragment order;

	PanelTouchListener(FindAddressOnMapParentFragment fragment) {
		this.order = fragment;
	}

	@Override
	public boolean onTouch(View view, MotionEvent event) {
		boolean handled = false;
		if(view == this.order.touchContainer) {
			// ACTION_UP requests the current address. ACTION_MOVE clears the selection and the
			// button text. The map controller alone decides the return value; with no controller
			// it is false.
			if(event.getAction() == 1) {
				this.order.requestCurrentAddress();
			}

			if(event.getAction() == 2) {
				this.order.selectedAddress = null;
				this.order.setMainButtonText((String)null);
			}

			if(this.order.mapController != null) {
				handled = this.order.mapController.onTouchEvent(event);
			}
		}

		return handled;
	}
}
