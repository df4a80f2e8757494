/*
 * Shows the car waiting for the passenger. The car name and a large plate image come from the
 * order, while the cached car entry, found by the order's car number, decides whether the
 * show-on-map button appears. The cached car is reloaded on creation, each time the fragment is
 * shown, and on successful type 15 events. CarIsWaitingClickListener reads carInfo and
 * driverPhone.
 */
package est.taxi.android.ui.screens;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import est.taxi.android.App;
import est.taxi.android.json.MapCarInfo;
import est.taxi.android.models.BroadcastEvent;
import est.taxi.android.network.socket_requests.PsgrOrder;
import est.taxi.android.utils.CarPlateRenderer;

import star.taxi.android.R;

public class CarIsWaitingFragment extends OrderStatusFragment {

	public CarIsWaitingFragment(PsgrOrder order) {
		super(order);
	}

    // Car/driver information

	private TextView carName;
	private ImageView carImage;
	private ImageView carNumberImage;
	
	/**
	 * The whole row acts as the call button and is hidden when the order has no usable phone.
	 */
	LinearLayout callDriverLayout;
	ImageButton showOnMapButton;
	MapCarInfo carInfo;
	String driverPhone;

    ///////////////////////////////////////////////////////////////////////////
	// Click listener
    ///////////////////////////////////////////////////////////////////////////

    private View.OnClickListener clickListener = new CarIsWaitingClickListener(this);

	@Override
	public void handleEvent(BroadcastEvent event) {
		super.handleEvent(event);
		if (event.type == 15){
			if (event.success) {
				reloadCarInfo();
				Log.d("CarIsWaitingFragment", "Broadcast received - car & driver info updated!");
			}
		}	
	}

	@Override
	public View createView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState ) {
		View res = super.inflateView(inflater, container, R.layout.fr_child_car_is_waiting);
		
		carName = (TextView)res.findViewById(R.id.fr_child_car_is_waiting_car_name);
		carImage = (ImageView)res.findViewById(R.id.fr_child_car_is_waiting_car_image);
		carNumberImage = (ImageView)res.findViewById(R.id.fr_child_car_is_waiting_car_number_big);

		callDriverLayout = (LinearLayout)res.findViewById(R.id.fr_child_car_is_waiting_call_driver);
		callDriverLayout.setOnClickListener(clickListener);
		showOnMapButton = (ImageButton)res.findViewById(R.id.fr_child_car_is_waiting_show_car_on_map);
		showOnMapButton.setOnClickListener(clickListener);
		
		showCarFromOrder();

		// Must run after the views are bound, because it toggles showOnMapButton.
		reloadCarInfo();
		
		return res;
	}
	
	@Override
	public void onFragmentShown() {
		super.onFragmentShown();
		reloadCarInfo();
	}
	
	private void reloadCarInfo() {
		carInfo = App.instance.appSettings.getCar(order.getCarNumber());
		// If the cached car is empty, the map button keeps its current visibility, which on first
		// creation is the layout default.
		if (!carInfo.isEmpty()) {
			// Distance is refreshed against the pickup address only when both sides have
			// coordinates.
			if (order.getFirstAddress().hasCoordinates() && carInfo.hasCoordinates())
				carInfo.updateDistance(order.getFirstAddress().toLocation());
			// Visibility follows the coordinates on every reload, so the button hides again if a
			// later update has none.
			if (carInfo.hasCoordinates()) {
				showOnMapButton.setVisibility(View.VISIBLE);
			}  else {
				showOnMapButton.setVisibility(View.GONE);
			}
		}
	}

	private void showCarFromOrder() {

		if (order != null && !order.isEmpty()) {
			if (order.getDriverPhone() != null && order.getDriverPhone().trim().length() > 0) {
				driverPhone = order.getDriverPhone();
				callDriverLayout.setVisibility(View.VISIBLE);
			}
			else {
				callDriverLayout.setVisibility(View.GONE);
			}

			if (order.getCarNumber() != null && order.getCarNumber().trim().length() > 0) {
				// The number is trimmed before the large plate is rendered.
				carNumberImage.setImageBitmap(CarPlateRenderer.renderLargePlate(getAct(), order.getCarNumber().trim()));
			}
			// Same joining rule as the going screen: "Sedan" and "white" give "Sedan white", and a
			// missing color adds nothing.
			StringBuilder builder = new StringBuilder();
			if (order.getCarName() != null && order.getCarName().trim().length() > 0)
				builder.append(order.getCarName());
			if (order.getCarColor() != null && order.getCarColor().trim().length() > 0) {
				builder.append(" ");
				builder.append(order.getCarColor());
			}
			carName.setText(builder.toString());

		}
	}

}
