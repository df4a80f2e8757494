/*
 * Restarts the application through AppUtils when this dialog listener fires, whichever button it
 * is, since the which argument is not checked.
 */
package est.taxi.android.ui.screens;

import android.content.DialogInterface;

import est.taxi.android.utils.AppUtils;

class ConnectDialogClickListener implements DialogInterface.OnClickListener {
	final ReferralClickListener rcListener;

	ConnectDialogClickListener(ReferralClickListener rcListener) {
		this.rcListener = rcListener;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		AppUtils.restartApplication(rcListener.fragment.getAct());
	}
}
