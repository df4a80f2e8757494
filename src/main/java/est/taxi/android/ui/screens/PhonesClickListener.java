/*
 * Routes the phone screen's buttons: clear empties the field, dismiss erases the stored comment
 * and goes back, and apply submits the trimmed typed number for validation.
 */
package est.taxi.android.ui.screens;

import android.view.View;

class PhonesClickListener implements View.OnClickListener {
	final PhonesListFragment fragment;

	PhonesClickListener(PhonesListFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View view) {
		if(view == this.fragment.clearButton) {
			this.fragment.searchText.setText("");
		} else if(view == this.fragment.dismissButton) {
			this.fragment.getOrderService().setComment("");
			this.fragment.goBack();
		} else if(view == this.fragment.applyButton) {
			this.fragment.submitPhone(this.fragment.searchText.getText().toString().trim());
		}

	}
}
