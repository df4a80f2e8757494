/*
 * Offers a reset-for-sale or cancel choice for an order, with both buttons handled by
 * ResetForSaleClickListener and a notification played each time the view is created. After the
 * base handler runs, type 28 events hide progress. On failure the event message is shown as a
 * short toast when it is not null.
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
import est.taxi.android.utils.AppUtils;

import star.taxi.android.R;

public class ResetForSaleFragment extends OrderStatusFragment {

	public ResetForSaleFragment(PsgrOrder order) {
		super(order);
	}

	/**
	 * Package-visible so the click listener can tell the two buttons apart by identity.
	 */
	Button resetButton;
	Button cancelButton;

    ///////////////////////////////////////////////////////////////////////////
	// Click listener
    ///////////////////////////////////////////////////////////////////////////

    private View.OnClickListener clickListener = new ResetForSaleClickListener(this);
	
	@Override
	public void handleEvent(BroadcastEvent event) {
		super.handleEvent(event);
		if (event.type == 28){
            // Hidden before the success check, so a failed request does not leave the progress
            // indicator up.
            hideProgress();
            if (event.success)
				Log.d("ResetForSaleFragment", "Broadcast received - list updated!");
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
		View res = super.inflateView(inflater, container, R.layout.fr_child_reset_for_sale);

		resetButton = (Button)res.findViewById(R.id.fr_child_reset_for_sale_reset);
		resetButton.setOnClickListener(clickListener);
		cancelButton = (Button)res.findViewById(R.id.fr_child_reset_for_sale_cancel);
		cancelButton.setOnClickListener(clickListener);
		AppUtils.playNotification(getAct());
		return res;
	}
}
