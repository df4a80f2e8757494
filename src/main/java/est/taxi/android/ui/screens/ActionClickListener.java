/*
 * Click listener that hands any click on its view back to the certificate fragment by calling
 * goBack.
 */
package est.taxi.android.ui.screens;

import android.view.View;

class ActionClickListener implements View.OnClickListener {
	final ActivateCertificateFragment fragment;

	ActionClickListener(ActivateCertificateFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		fragment.goBack();
	}

}
