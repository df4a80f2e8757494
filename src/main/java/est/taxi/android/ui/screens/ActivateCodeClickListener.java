/*
 * Forwards each click to ActivateCertificateFragment.submitCode. It keeps no state besides the
 * fragment and ignores the clicked view.
 */
package est.taxi.android.ui.screens;

import android.view.View;

/**
 * Any click on the attached view submits the fragment's entered code.
 */
class ActivateCodeClickListener implements View.OnClickListener {
	final ActivateCertificateFragment fragment;

	ActivateCodeClickListener(ActivateCertificateFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		fragment.submitCode();
	}
}
