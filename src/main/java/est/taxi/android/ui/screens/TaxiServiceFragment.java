/*
 * Detail screen for one taxi service. It shows the service name and one inflated call button per
 * phone entry, each wired to dial that entry. It ignores all broadcast events.
 */
package est.taxi.android.ui.screens;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import est.taxi.android.json.TaxiServiceInfo;
import est.taxi.android.models.BroadcastEvent;

import star.taxi.android.R;

public class TaxiServiceFragment extends BaseFragment
{
	private TextView nameView;
	private LinearLayout phonesLayout;
	
	private TaxiServiceInfo service;
	
	public TaxiServiceFragment(TaxiServiceInfo service)
	{
		this.service = service;
	}

	@Override
	public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View mainView = inflateWithButtons(inflater, container, R.layout.fr_taxi_service_details);
		
		nameView = (TextView)mainView.findViewById(R.id.fr_taxi_service_details_name);
		phonesLayout = (LinearLayout)mainView.findViewById(R.id.fr_taxi_service_details_phones);
		
		populatePhones();
		
		return mainView ;
	}

	@Override
	public void handleEvent(BroadcastEvent e)
	{
		
	}
	
	private void populatePhones()
	{
		nameView.setText(service.getName());
		
		// Labels come from getPhones, while the number to dial comes from getPhoneAt with the same
		// index, so both must address the same entries; an empty list adds no buttons.
		for (int i=0; i<service.getPhones().size(); i++)
    	{
    		String phoneName = service.getPhones().get(i);
    		// Inflated with a null parent, so the layout params of the row's XML root are not
    		// applied before addView.
    		View phoneView = LayoutInflater.from(getAct()).inflate(R.layout.ad_call_button, null);
    		
    		TextView buttonView = (TextView)phoneView.findViewById(R.id.ad_call_button_name);
    		buttonView.setText(phoneName);
    		
    		// Held in a final local per row, so each button's listener dials its own number.
    		final String phone = service.getPhoneAt(i);
    		
    		phoneView.setOnClickListener(new DialPhoneClickListener(this, phone));
    		
    		phonesLayout.addView(phoneView);
    	}
	}
}
