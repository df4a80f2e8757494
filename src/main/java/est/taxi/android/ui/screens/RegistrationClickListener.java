/*
 * Opens registration through the activity of the create-order fragment held by the outer listener;
 * it serves as the first button of the dialog shown to unactivated devices.
 */
package est.taxi.android.ui.screens;

import android.view.View;

class RegistrationClickListener implements View.OnClickListener {
	final CreateOrderClickListener listener;

	RegistrationClickListener(CreateOrderClickListener listener) {
		this.listener = listener;
	}

	@Override
	public void onClick(View v) {
		listener.fragment.getAct().openRegistration();
	}

}
