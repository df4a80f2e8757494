/*
 * Any click on the view this is set on calls goBack on the owning BaseFragment. The clicked view
 * itself is not inspected.
 */
package est.taxi.android.ui.screens;

import android.view.View;

/**
 * The screens' back button: goes back as the back key would.
 */
class BackClickListener implements View.OnClickListener {
	final BaseFragment fragment;

	BackClickListener(BaseFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		fragment.goBack();
	}
}
