/*
 * Click handler for one address row. It opens the find-address-on-map screen and passes this row's
 * position and the fragment.
 */
package est.taxi.android.ui.screens;

import android.view.View;

class AddressClickListener implements View.OnClickListener {
	
	final CreateOrderFragment parent;
	final int position;

	
	AddressClickListener(CreateOrderFragment parent, final int position) {
		this.parent = parent;
		this.position = position;
	}

	
	@Override
	public void onClick(View v) {
		parent.getAct().showFindAddressOnMap(12, false, position, parent);
	}
}
