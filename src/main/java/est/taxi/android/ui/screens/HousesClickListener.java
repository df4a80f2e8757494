/*
 * Handles taps on the house list screen: the title goes back, and the continue button puts the
 * typed, trimmed house number onto a copy of the street address and stores it in the order.
 */
package est.taxi.android.ui.screens;

import android.view.View;

import est.taxi.android.json.PsgrAddr;

class HousesClickListener implements View.OnClickListener {
	final HousesListFragment fragment;

	HousesClickListener(HousesListFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		if (v == this.fragment.titleArea) {
			this.fragment.goBack();
		} else if (v == this.fragment.continueButton) {
			PsgrAddr address = this.fragment.address.copy();
			address.setHouse(this.fragment.houseNumberInput.getText().toString().trim());
			// Mode 11 sets it as the from address and opens the apartment screen; mode 12 sets it
			// as a stop under returnCode and opens the menu; any other mode does nothing.
			switch (this.fragment.mode) {
			case 11:
				this.fragment.getOrderService().setFromAddress(address, false);
				this.fragment.getAct().showApartment(this.fragment);
				return;
			case 12:
				this.fragment.getOrderService().setStop(address, this.fragment.returnCode);
				this.fragment.getAct().showMenuScreen();
				return;
			default:
				return;
			}
		}
	}
}
