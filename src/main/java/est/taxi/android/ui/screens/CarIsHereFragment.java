/*
 * Screen for an order whose car has arrived, showing the car name and small plate from the order
 * and a button handled by CarIsHereClickListener. handleEvent hides progress on event type 23. On
 * failure it shows the event message as a short toast, if there is one. reloadOrder sets the order
 * status, saves the order in app settings and asks the activity to show it again.
 */
package est.taxi.android.ui.screens;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import est.taxi.android.App;
import est.taxi.android.models.BroadcastEvent;
import est.taxi.android.network.socket_requests.PsgrOrder;
import est.taxi.android.utils.CarPlateRenderer;

import star.taxi.android.R;

public class CarIsHereFragment extends OrderStatusFragment {

	public CarIsHereFragment(PsgrOrder order) {
		super(order);
	}

    // Car/driver information

	private TextView carName;
	private ImageView carImage;
	private ImageView carNumberImage;
	
	/**
	 * Package-visible so the click listener can recognise clicks by view identity.
	 */
	Button commingButton;

    ///////////////////////////////////////////////////////////////////////////
	// Click listener
    ///////////////////////////////////////////////////////////////////////////

    private View.OnClickListener clickListener = new CarIsHereClickListener(this);
	
	@Override
	public void handleEvent(BroadcastEvent event) {
		super.handleEvent(event);
		if (event.type == 23){
            // Progress is hidden for both outcomes, matching the showProgress done by the click
            // listener.
            hideProgress();
			if (event.success)
				Log.d("CarIsHereFragment", "Broadcast received - list updated!");
            else {
                if (event.message != null) {
                    Toast.makeText(getAct(), event.message, Toast.LENGTH_SHORT).show();
                }
            }
		}	
	}

	@Override
	public View createView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState ) {
		View res = super.inflateView(inflater, container, R.layout.fr_child_car_is_here);
		
		carName = (TextView)res.findViewById(R.id.fr_child_car_is_here_car_name);
		carImage = (ImageView)res.findViewById(R.id.fr_child_car_is_here_car_image);
		carNumberImage = (ImageView)res.findViewById(R.id.fr_child_car_is_here_car_number);

		commingButton = (Button)res.findViewById(R.id.fr_child_car_is_here_comming_button);
		commingButton.setOnClickListener(clickListener);

		showCarFromOrder();
		
		setupCostPlate();
		
		return res;
	}

    /**
     * This changes the shared order object before saving it, so showOrder and any other holder of
     * the same instance see status 7.
     */
    final void reloadOrder() {
		order.setStatus(7);
		App.instance.appSettings.putOrder(order);
		getAct().showOrder(order);
	}
	
	private void showCarFromOrder() {
		// Name and color are always joined with one space; a missing one shows as empty.
		carName.setText((order.getCarName() != null ? order.getCarName() : "") + " "
				+ (order.getCarColor() != null ? order.getCarColor() : ""));
		// The plate is rendered from the car number as stored, without trimming.
		carNumberImage.setImageBitmap(CarPlateRenderer.renderSmallPlate(getAct(), order.getCarNumber()));

	}
	
	private void setupCostPlate() {
		
	}
}
