/*
 * Dialog button handler that submits the order through the create-order fragment, which shows
 * progress and starts the network request, then dismisses the dialog.
 */
package est.taxi.android.ui.screens;

import android.content.DialogInterface;

class SubmitOrderDialogListener implements DialogInterface.OnClickListener {
	final CreateOrderClickListener listener;

	SubmitOrderDialogListener(CreateOrderClickListener listener) {
		this.listener = listener;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		listener.fragment.submitOrder();
		dialog.dismiss();
	}

}
