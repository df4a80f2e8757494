/*
 * One click handler for all the buttons of FindAddressOnMapParentFragment. It finds the button by
 * comparing the clicked view with the fragment's fields, and reads and changes the fragment's
 * state directly: mode, selectedAddress, currentIndex and the search fields. Top buttons toggle
 * filters, and the clear button empties the search text. The list label opens the drawer, the main
 * button commits the chosen address, and continue opens house selection for the typed street. A
 * view matching none of them is ignored.
 */
package est.taxi.android.ui.screens;

import android.view.View;

import est.taxi.android.json.PsgrAddr;

class FindAddressClickListener implements View.OnClickListener {
	final FindAddressOnMapParentFragment fragment;

	FindAddressClickListener(FindAddressOnMapParentFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View view) {
		// Each top button passes its index and the inverse of its current flag, so each tap
		// toggles it.
		if(view == this.fragment.planeButton) {
			this.fragment.setTopButtonSelected(1, !this.fragment.planeSelected);
		} else if(view == this.fragment.trainButton) {
			this.fragment.setTopButtonSelected(2, !this.fragment.trainSelected);
		} else if(view == this.fragment.houseButton) {
			this.fragment.setTopButtonSelected(3, !this.fragment.houseSelected);
		} else if(view == this.fragment.targetButton) {
			this.fragment.setTopButtonSelected(4, !this.fragment.targetSelected);
		} else if(view == this.fragment.searchClear) {
			this.fragment.searchText.setText("");
		} else if(view == this.fragment.selectFromListText) {
			// Skipped while the drawer is open or still moving, so a repeated tap does not restart
			// the animation.
			if(!this.fragment.slidingDrawer.isOpened() && !this.fragment.slidingDrawer.isMoving()) {
				this.fragment.slidingDrawer.animateOpen();
			}
		} else if(view == this.fragment.mainButton) {
			this.fragment.setForegroundVisibility(0);
			// Mode 11 stores the selection as the from address and opens the apartment screen. Mode 12
			// stores it as the stop at currentIndex. Any other mode only selects menu item 1.
			switch(this.fragment.mode) {
			case 11: 
				this.fragment.getOrderService().setFromAddress(this.fragment.selectedAddress, false);
				this.fragment.getAct().showApartment(this.fragment);
				break;
			case 12: 
				this.fragment.getOrderService().setStop(this.fragment.selectedAddress, this.fragment.currentIndex);
				this.fragment.getAct().selectMenuItem(1);
				break;
			default: 
				this.fragment.getAct().selectMenuItem(1);
			}
		} else if(view == this.fragment.continueButton && (this.fragment.pendingSearches == 0 || this.fragment.addressContainer != null && this.fragment.addressContainer.getPattern().equals(this.fragment.searchQuery))) {
			PsgrAddr address = new PsgrAddr();
			// The street is the trimmed query, so " Main " becomes "Main". Every other address
			// part stays as a new PsgrAddr leaves it.
			address.setStreet(this.fragment.searchQuery.trim());
			this.fragment.getAct().showHouses(this.fragment.mode, address, this.fragment.currentIndex, this.fragment);
		}

	}
}
