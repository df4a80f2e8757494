package est.taxi.android.ui.screens;

import android.view.View;

import est.taxi.android.json.PsgrAddr;

class OrderClickListener implements View.OnClickListener {
	final FindAddressOnMapParentFragment order;

	OrderClickListener(FindAddressOnMapParentFragment fragment) {
		this.order = fragment;
	}

	@Override
	public void onClick(View view) {
		// Each top button passes its index and the inverse of its current flag, so each tap
		// toggles it.
		if(view == this.order.planeButton) {
			this.order.setTopButtonSelected(1, !this.order.planeSelected);
		} else if(view == this.order.trainButton) {
			this.order.setTopButtonSelected(2, !this.order.trainSelected);
		} else if(view == this.order.houseButton) {
			this.order.setTopButtonSelected(3, !this.order.houseSelected);
		} else if(view == this.order.targetButton) {
			this.order.setTopButtonSelected(4, !this.order.targetSelected);
		} else if(view == this.order.searchClear) {
			this.order.searchText.setText("");
		} else if(view == this.order.selectFromListText) {
			// Skipped while the drawer is open or still moving, so a repeated tap does not restart
			// the animation.
			if(!this.order.slidingDrawer.isOpened() && !this.order.slidingDrawer.isMoving()) {
				this.order.slidingDrawer.animateOpen();
			}
		} else if(view == this.order.mainButton) {
			this.order.setForegroundVisibility(0);
			// Mode 11 stores the selection as the from address and opens the order menu. Mode 12
			// stores it as the stop at currentIndex. Any other mode only selects menu item 1.
			switch(this.order.mode) {
			case 11: 
				this.order.getOrderService().setFromAddress(this.order.selectedAddress, false);
				this.order.getAct().showApartment(this.order);
				break;
			case 12: 
				this.order.getOrderService().setStop(this.order.selectedAddress, this.order.currentIndex);
				this.order.getAct().selectMenuItem(1);
				break;
			default: 
				this.order.getAct().selectMenuItem(1);
			}
		} else if(view == this.order.continueButton && (this.order.pendingSearches == 0 || this.order.addressContainer != null && this.order.addressContainer.getPattern().equals(this.order.searchQuery))) {
			PsgrAddr address = new PsgrAddr();
			address.setStreet(this.order.searchQuery.trim());
			this.order.getAct().showHouses(this.order.mode, address, this.order.currentIndex, this.order);
		}

	}
}
