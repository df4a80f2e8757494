/*
 * Lists cars near the order's pickup point, taken from the city map data in app settings. The
 * constructor fixes the reference location once: the first address if it has coordinates,
 * otherwise the last stored device location. reloadCars runs when the fragment is shown and on
 * successful type 16 events. It collects matching cars from the free list and from every parking,
 * updates each car's distance, sorts them ascending and notifies the adapter.
 */
package est.taxi.android.ui.screens;

import android.location.Location;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import est.taxi.android.App;
import est.taxi.android.json.MapCarInfo;
import est.taxi.android.json.MapParkingInfo;
import est.taxi.android.json.responses.MapCityInfo;
import est.taxi.android.models.BroadcastEvent;
import est.taxi.android.network.socket_requests.PsgrOrder;
import est.taxi.android.ui.components.CarListAdapter;

import java.util.ArrayList;
import java.util.Collections;

import star.taxi.android.R;

public class NearestCarsListFragment extends OrderStatusFragment {

	public NearestCarsListFragment(PsgrOrder order) {
		super(order);
		// Chosen once at construction; later changes to the order's address do not move it.
		userLocation = order.getFirstAddress().hasCoordinates() ? order.getFirstAddress().toLocation()
				                : App.instance.preferences.getLastLocation();
	}

	/**
	 * This list backs the adapter. reloadCars refills it in place so the adapter keeps seeing the
	 * same list.
	 */
	private ArrayList<MapCarInfo> cars = new ArrayList<MapCarInfo>();
	private AdapterView.OnItemClickListener itemClickListener = new NearestCarsItemClickListener(this);
	private ListView listView;
	private CarListAdapter nearbyAdapter;
	private Location userLocation;
	
	@Override
	public void handleEvent(BroadcastEvent event) {
		super.handleEvent(event);
		if (event.type == 16){
			if (event.success) {
				reloadCars();
				Log.d("NearestCarsListFragment", "Broadcast received - map updated!");
			}
		}	
	}

	@Override
	public View createView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View res = inflateView(inflater, container, R.layout.fr_child_nearest_cars);
		
		listView = (ListView)res.findViewById(R.id.fr_child_nearest_cars_list);
		listView.setOnItemClickListener(itemClickListener);
		
		// The adapter wraps the same cars list that reloadCars refills, and it stays empty until
		// the first reload.
		nearbyAdapter = new CarListAdapter(App.instance, cars);
		listView.setAdapter(nearbyAdapter);
		
		return res;
	}
	
	@Override
	public void onFragmentShown() {
		super.onFragmentShown();
		reloadCars();
	}
	
	private void reloadCars() {
		MapCityInfo city = App.instance.appSettings.getCityInfo();
		// Cleared first so each reload replaces the list instead of appending. A city with no cars
		// and no parkings gives an empty list.
		cars.clear();
		// Free cars within 2000 of the user, sorted by distance
		if (city.getCars() != null && city.getCars().size() > 0) {
			for (MapCarInfo car : city.getCars()) {
				car.updateDistance(userLocation);
				// The limit is inclusive: a car at exactly 2000 is kept, one at 2001 is dropped,
				// and the status must equal 3.
				if (car.getDistance() <= 2000 &&
						car.getStatusId() == 3) {
					cars.add(car);
				}
			}
		}
		// Cars at each parking pass the same distance and status test and join the same list.
		if (city.getParkings() != null && city.getParkings().size() > 0) {
			for (MapParkingInfo parking : city.getParkings()) {
				for (MapCarInfo car : parking.getCars()) {
					car.updateDistance(userLocation);
					if (car.getDistance() <= 2000 &&
							car.getStatusId() == 3) {
						cars.add(car);
					}
				}
			}
		}
		// Sorting after both loops interleaves free and parked cars by distance, so 1500, 300 and
		// 900 become 300, 900, 1500.
		Collections.sort(cars, new CarDistanceComparator(this));
		nearbyAdapter.notifyDataSetChanged();
	}
}
