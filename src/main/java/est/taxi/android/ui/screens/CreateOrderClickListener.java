/*
 * Routes every click on the create-order screen by comparing the clicked view with the fragment's
 * own package-visible view fields. Clearing resets the stored order and picks a from address
 * again. The from-address and parameter areas open other screens, and each car-count area opens
 * the car map with its own mode code. The create button passes its checks in turn: device
 * activation, connection, a from address, and for one taxi service a low free-car count that asks
 * for confirmation before submitting.
 */
package est.taxi.android.ui.screens;

import android.view.View;

import est.taxi.android.App;
import est.taxi.android.utils.AppUtils;
import est.taxi.android.utils.DialogUtil;

import star.taxi.android.R;

class CreateOrderClickListener implements View.OnClickListener {
	final CreateOrderFragment fragment;

	CreateOrderClickListener(CreateOrderFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		if (v == fragment.clearOrderButton) {
			App.instance.appSettings.clearTakeOrder();
			fragment.pickNearestFromAddress();
		} else if (v == fragment.fromAddressArea) {
			CreateOrderFragment frg = new CreateOrderFragment();
			fragment.getAct().showFindAddressOnMap(11, false, -1, frg);
		} else if (v == fragment.additionalParamsArea) {
			fragment.getAct().showOrderParams(fragment);
		} else if (v == fragment.createButton) {
			// An unactivated device gets a dialog whose first button leads to registration and
			// whose second only closes it; a device that is activated but disconnected restarts
			// the app instead of ordering.
			if (!App.instance.preferences.isDeviceProfileActivated()) {
				fragment.getAct().showTwoButtonDialog(App.instance.getString(R.string.co_forbid_func), App.instance.getString(R.string.co_registrate),
						new RegistrationClickListener(this), App.instance.getString(R.string.co_continue_look), null, 2);
			} else if (!App.instance.appSettings.isConnected()) {
				AppUtils.restartApplication(fragment.getAct());
			} else {
				if (fragment.getOrderService().getFromAddress() != null) {
					if (fragment.carsInfo != null && fragment.carsInfo.getFreeCount() != null) {
						int freeCars = fragment.carsInfo.getFreeCount();
						// Taxi 777 with five or fewer free cars shows a warning first: 3 free
						// gives the several-cars text, 0 gives the no-cars text. The dialog's
						// buttons either submit or switch the menu item.
						if (freeCars <= 5 && App.instance.preferences.getTaxiService().getTaxiId() == 777) {
							String message = fragment.getString(R.string.create_order_no_cars_avalible);
							if (freeCars <= 5 && freeCars > 0) {
								message = fragment.getString(R.string.create_order_only_several_cars_avalible);
							}
							if (freeCars == 0)
								message = fragment.getString(R.string.create_order_no_cars_avalible);
							DialogUtil.showOrderDialog(fragment.getAct(), message, new SubmitOrderDialogListener(this), new CancelDialogListener(this));
						} else
							fragment.submitOrder();
					} else {
						// cars info not received
						fragment.submitOrder();
					}
				} else {
					DialogUtil.showMessage(fragment.getAct(), fragment.getString(R.string.create_order_no_from_address));
				}
			}
		}
		else if(v==fragment.onlineCarsArea)
			fragment.getAct().showCarsOnMap(11, fragment);
		else if(v==fragment.freeCarsArea)
			fragment.getAct().showCarsOnMap(12, fragment);
		else if(v==fragment.nearbyCarsArea)
			fragment.getAct().showCarsOnMap(13, fragment);
	}

}
