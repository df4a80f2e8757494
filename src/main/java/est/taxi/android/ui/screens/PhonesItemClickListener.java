/*
 * Submits the phone of the tapped contact, looked up by position in the contact adapter, through
 * the same checks as a typed number; taps from any other list are ignored.
 */
package est.taxi.android.ui.screens;

import android.view.View;
import android.widget.AdapterView;

class PhonesItemClickListener implements AdapterView.OnItemClickListener {
	final PhonesListFragment fragment;

	PhonesItemClickListener(PhonesListFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
		if(parent == this.fragment.phoneList) {
			this.fragment.submitPhone(this.fragment.contactAdapter.getContact(position).getPhone());
		}

	}
}
