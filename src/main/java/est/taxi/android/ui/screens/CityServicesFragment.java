/*
 * Shows the taxi services of one city. On view creation it starts a request for that city's
 * services and shows progress. When a broadcast of type 2 arrives, it copies the services into the
 * list the adapter is bound to and shows the city name, or on failure toasts the event message if
 * there is one. cityInfo is package-visible because ServiceCallListener dials from it by row
 * position.
 */
package est.taxi.android.ui.screens;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import est.taxi.android.App;
import est.taxi.android.json.TaxiServiceInfo;
import est.taxi.android.json.responses.CityServicesInfo;
import est.taxi.android.models.BroadcastEvent;
import est.taxi.android.network.NetworkIntents;
import est.taxi.android.ui.components.CallListener;
import est.taxi.android.ui.components.TaxiServiceAdapter;
import est.taxi.android.utils.AppHelper;

import java.util.ArrayList;

import star.taxi.android.R;

public class CityServicesFragment extends BaseFragment
{
	private TextView cityNameView;
	private ListView listView;
	
	private TaxiServiceAdapter adapter;
	
	/**
	 * The adapter is built over this same list instance, so it is cleared and refilled in place;
	 * assigning a new list would not reach the adapter.
	 */
	private ArrayList<TaxiServiceInfo> services = new ArrayList<TaxiServiceInfo>();
	
	private long cityId = 0;
	CityServicesInfo cityInfo;
	
	private AdapterView.OnItemClickListener itemClickListener = new CityServiceItemClickListener(this);
	
	private CallListener callListener = new ServiceCallListener(this); 
	
	public CityServicesFragment(long cityId)
	{
		this.cityId = cityId;
	}
	
	@Override
	public void handleEvent(BroadcastEvent e)
	{
		// Only events of type 2 are handled; all others are ignored.
		if (e.type == 2)
		{
			hideProgress();
			
			if (AppHelper.hasFlag(e))
			{
				cityInfo = App.instance.appSettings.takeCityServices(cityId);
				
				services.clear();
				// Rows keep the order of cityInfo.getServices(), which ServiceCallListener relies
				// on when it indexes that list by row position.
				services.addAll(cityInfo.getServices());
				
				adapter.notifyDataSetChanged();
				
				updateCityName();
			}
			else
			{
				if (e.message != null)
				{
					Toast.makeText(getAct(), e.message, Toast.LENGTH_SHORT).show();
				}
			}
		}
	}

	@Override
	public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View mainView = inflateWithButtons(inflater, container, R.layout.fr_taxi_catalog);
		
		cityNameView = (TextView)mainView.findViewById(R.id.fr_taxi_catalog_city_name);
		listView = (ListView)mainView.findViewById(R.id.fr_taxi_catalog_list);
		
		listView.setOnItemClickListener(itemClickListener);

		// The services list is still empty when setupAdapter binds it below; rows appear only once
		// the response is handled in handleEvent.
		startNetworkService(NetworkIntents.createCityServicesInfoIntent(getAct(), cityId));
		showProgress();
		
		setupAdapter();
		
		return mainView ;
	}
	
	private void updateCityName()
	{
		if (cityInfo != null && cityInfo.getCityName() != null)
		{
			cityNameView.setText(cityInfo.getCityName());
		}
	}
	
	private void setupAdapter()
	{
		adapter = new TaxiServiceAdapter(getAct(), callListener, services);
		listView.setAdapter(adapter);
		adapter.notifyDataSetChanged();
	}

	@Override
	int getFlags()
	{
		return FLAG_TOP_LEVEL;
	}
}
