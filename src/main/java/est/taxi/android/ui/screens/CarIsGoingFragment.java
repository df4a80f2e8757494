/*
 * Shows the assigned car and driver while the car is on its way. createView fills the car name and
 * small plate from the order, then overlays data from the car cached in app settings under the
 * order's car number. That reload repeats whenever the fragment is shown again and on successful
 * type 15 events. The click listener reads carInfo and driverPhone, which these methods keep
 * current.
 */
package est.taxi.android.ui.screens;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import est.taxi.android.App;
import est.taxi.android.json.MapCarInfo;
import est.taxi.android.models.BroadcastEvent;
import est.taxi.android.network.socket_requests.PsgrOrder;
import est.taxi.android.utils.CarPlateRenderer;

import star.taxi.android.R;

public class CarIsGoingFragment extends OrderStatusFragment {

	public CarIsGoingFragment(PsgrOrder order) {
		super(order);
	}

    // Car/driver information

	private TextView carName;
	private ImageView carImage;
	private ImageView carNumberImage;

	private TextView distanceToCar;
	private ImageView driverAvatar;
	private TextView driverName;
	private TextView taxiServiceName;
	/**
	 * Replaced on each reload; the location click reads it, so it reflects the latest lookup.
	 */
	MapCarInfo carInfo;
    ImageButton locationButton;
	ImageButton callDriverButton;
	/**
	 * Set only when the order has a non-blank driver phone, which is also the only case where the
	 * call button is made visible.
	 */
	String driverPhone;

    ///////////////////////////////////////////////////////////////////////////
	// Click listener
    ///////////////////////////////////////////////////////////////////////////

    private View.OnClickListener clickListener = new CarIsGoingClickListener(this);
	
	@Override
	public void handleEvent(BroadcastEvent event) {
		// The superclass handler runs first; this override only adds the refresh for successful
		// type 15 events.
		super.handleEvent(event);
		if (event.type == 15){
			if (event.success) {
				reloadCarInfo();
				Log.d("CarIsGoingFragment", "Broadcast received - car & driver info updated!");
			}
		}	
	}

	@Override
	public View createView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState ) {
		View res = super.inflateView(inflater, container, R.layout.fr_child_car_selected);
		
		carImage = (ImageView)res.findViewById(R.id.ad_car_row_car_image);
		carName = (TextView)res.findViewById(R.id.ad_car_row_car_name);
		carNumberImage = (ImageView)res.findViewById(R.id.ad_car_row_car_number);
		
		distanceToCar = (TextView)res.findViewById(R.id.ad_car_row_ditance_to_car);
		locationButton = (ImageButton)res.findViewById(R.id.ad_car_row_location);
        locationButton.setOnClickListener(clickListener);

		driverAvatar = (ImageView)res.findViewById(R.id.ad_driver_row_avatar_image);
		driverName = (TextView)res.findViewById(R.id.ad_driver_row_driver_name);
		taxiServiceName = (TextView)res.findViewById(R.id.ad_driver_row_taxi_service);

		callDriverButton = (ImageButton)res.findViewById(R.id.ad_driver_row_call_driver);
		callDriverButton.setOnClickListener(clickListener);
		
		// Order data is drawn first and the cached car data second. reloadCarInfo needs
		// distanceToCar and locationButton to be bound already.
		showCarFromOrder();
		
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
		// If the cached car is empty, no fields are touched and the order-based text stays as it
		// is.
		if (!carInfo.isEmpty()) {
			// Distance is recomputed only when both the pickup address and the car have
			// coordinates; otherwise the car's previous distance is displayed.
			if (order.getFirstAddress().hasCoordinates() && carInfo.hasCoordinates())
				carInfo.updateDistance(order.getFirstAddress().toLocation());
			if (carInfo.hasCoordinates()) {
				distanceToCar.setText(String.format(getResString(R.string.main_distance_pattern),
						carInfo.getDistanceText()));
                // This is the only line here that changes the button's visibility; its starting
                // visibility comes from the layout.
                locationButton.setVisibility(View.VISIBLE);
			}
			driverName.setText(carInfo.getDriverName());
			// The organization name is wrapped in double quotes, so Alpha is shown as "Alpha".
			taxiServiceName.setText('\"'+carInfo.getOrganizationName()+'\"');
		}
	}

	private void showCarFromOrder() {

		if (order != null && !order.isEmpty()) {
			// A phone made only of spaces counts as missing.
			if (order.getDriverPhone() != null && order.getDriverPhone().trim().length() > 0) {
				driverPhone = order.getDriverPhone();
				callDriverButton.setVisibility(View.VISIBLE);
			}
			else {
				callDriverButton.setVisibility(View.GONE);
			}

			if (order.getCarNumber() != null && order.getCarNumber().trim().length() > 0) {
				carNumberImage.setImageBitmap(CarPlateRenderer.renderSmallPlate(getAct(), order.getCarNumber().trim()));
			}
			// Name and color are joined with a space only when a color is present. "Sedan" and
			// "white" give "Sedan white", a name alone gives "Sedan", and a color alone gives "
			// white".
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
