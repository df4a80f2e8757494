/*
 * Asks the passenger whether to keep waiting for a car, with wait and cancel buttons handled by
 * ContinueWaitClickListener. A notification plays each time its view is created. After the base
 * handler runs, type 30 events hide progress. When AppHelper.hasFlag is false and a message
 * exists, the message is shown as a short toast.
 */
package est.taxi.android.ui.screens;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Toast;

import est.taxi.android.models.BroadcastEvent;
import est.taxi.android.network.socket_requests.PsgrOrder;
import est.taxi.android.utils.AppHelper;
import est.taxi.android.utils.AppUtils;

import star.taxi.android.R;

public class ContinueWaitForCarFragment extends OrderStatusFragment {

	public ContinueWaitForCarFragment(PsgrOrder order) {
		super(order);
	}

	/**
	 * Package-visible so the click listener can compare clicked views against them.
	 */
	Button waitButton;
	Button cancelButton;

    ///////////////////////////////////////////////////////////////////////////
	// Click listener
    ///////////////////////////////////////////////////////////////////////////

    private View.OnClickListener clickListener = new ContinueWaitClickListener(this);
	
	@Override
	public void handleEvent(BroadcastEvent event) {
		super.handleEvent(event);
		if (event.type == 30){
            // Progress is hidden whatever the result, so the screen is usable again after a
            // failure.
            hideProgress();
			if (AppHelper.hasFlag(event))
				Log.d("ContinueWaitForCarFragment", "Broadcast received - list updated!");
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
		View res = super.inflateView(inflater, container, R.layout.fr_child_continue_wait_for_car);

		waitButton = (Button)res.findViewById(R.id.fr_continue_wait_for_car_wait);
		waitButton.setOnClickListener(clickListener);
		cancelButton = (Button)res.findViewById(R.id.fr_continue_wait_for_car_cancel);
		cancelButton.setOnClickListener(clickListener);
		// Runs on every createView call, so recreating the view replays the sound.
		AppUtils.playNotification(getAct());
		return res;
	}
}
