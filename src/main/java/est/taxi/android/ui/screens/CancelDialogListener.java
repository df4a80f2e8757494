/*
 * Dialog button handler that selects menu item 2 in the activity of the create-order fragment it
 * reaches through the outer listener, then dismisses the dialog.
 */
package est.taxi.android.ui.screens;

import android.content.DialogInterface;

class CancelDialogListener implements DialogInterface.OnClickListener {
	final CreateOrderClickListener listener;

	CancelDialogListener(CreateOrderClickListener listener) {
		this.listener = listener;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		listener.fragment.getAct().selectMenuItem(2);
		dialog.dismiss();
	}

}
