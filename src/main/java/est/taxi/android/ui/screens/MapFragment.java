/*
 * Shows a map with car and parking markers from cached city info plus the user's last stored
 * location, and requests fresh city info every 10 s. setupMap builds a new MapController and
 * EstMapView on every show, picks the tile source from the stored map type, then posts a
 * scroll-back redraw at 200 ms and the foreground fade-out at 400 ms. MapRefreshRunnable sends the
 * city info request and reposts itself, and a successful type 16 broadcast makes refreshOverlays
 * rebuild the markers from App.instance.appSettings. One OverlayManager is cleared on hide and
 * refilled on show, and removeCallbacks cancels pending refreshes before each repost.
 */
package est.taxi.android.ui.screens;

import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;

import est.map.tiles.AlternateTileSource;
import est.map.tiles.HybridTileSource;
import est.map.source.MapTileSource;
import est.map.tiles.OsmTileSource;
import est.map.tiles.SatelliteTileSource;
import est.map.view.EstMapView;
import est.map.view.MapController;
import est.map.view.MapView;
import est.taxi.android.App;
import est.taxi.android.json.MapCarInfo;
import est.taxi.android.json.MapParkingInfo;
import est.taxi.android.json.responses.MapCityInfo;
import est.taxi.android.models.BroadcastEvent;
import est.taxi.android.network.NetworkIntents;
import est.taxi.android.ui.map.overlay.CarOverlay;
import est.taxi.android.ui.map.overlay.LocationOverlay;
import est.taxi.android.ui.map.overlay.OverlayManager;
import est.taxi.android.ui.map.overlay.ParkingOverlay;
import est.taxi.android.utils.AnalyticsTracker;
import est.taxi.android.utils.AppPreferences;

import star.taxi.android.R;

public class MapFragment extends BaseFragment {

	/**
	 * Assigned only in setupMap, so the type 33 event and other uses of it and of mapView rely on
	 * the fragment having been shown at least once.
	 */
	private MapController mapController;
	MapView mapView;
	FrameLayout mapContainer;
	FrameLayout foregroundLayout;
	private AppPreferences preferences;

	/**
	 * Kept for the fragment's whole life and attached to each new MapController in setupMap, so
	 * the same marker list serves every rebuilt map.
	 */
	private OverlayManager overlayCollection = new OverlayManager();

	private MapCityInfo cityInfo;
	private Location userLocation;

	/**
	 * Bound to the looper of the thread that constructs the fragment; it runs the refresh loop and
	 * the setup delays.
	 */
	Handler handler = new Handler();
	/**
	 * One shared instance, so removeCallbacks(refreshTask) cancels the pending post and
	 * MapRefreshRunnable can repost this same field.
	 */
	Runnable refreshTask = new MapRefreshRunnable(this);

	private LocationOverlay positionOverlay;

	@Override
	public void handleEvent(BroadcastEvent event) {
		// Event type 16 with success rebuilds car and parking overlays from cached city info. 32
		// replaces only the user marker, and 33 only redraws.
		if (event.type == 16) {
			if (event.success) {

				refreshOverlays();
				Log.d("MapFragment", "Broadcast received - map updated!");

			}
		} else if (event.type == 32) {
			Log.d("MapFragment", "Refresh current postition overlay on map!");
			updateUserMarker();
		} else if (event.type == 33) {
			Log.d("MapFragment", "Force redraw map");
			mapController.requestRedraw();
		}
	}

	public MapFragment() {
		super();
	}

	@Override
	public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = super.inflateWithButtons(inflater, container, R.layout.fr_map);

		mapContainer = (FrameLayout) view.findViewById(R.id.fr_map_map_view);
		foregroundLayout = (FrameLayout) view.findViewById(R.id.fr_map_foreground);

		preferences = App.instance.preferences;

		// With city id 0, neither the first request nor the 10 s refresh loop is started.
		if (App.instance.preferences.getDeviceProfile().getCityId() != 0) {
			// The city id goes out as a decimal string, so an id of 42 is sent as "42".
			startNetworkService(NetworkIntents.createMapCityInfoIntent(getAct(), "" + App.instance.preferences.getDeviceProfile().getCityId()));
			handler.postDelayed(refreshTask, 10 * 1000);
		}

		return view;
	}

	@Override
	public void onFragmentShown() {
		super.onFragmentShown();
		setupMap();
		// Pairs with pauseRender in onFragmentHidden, and acts on the view that setupMap just
		// created.
		mapView.resumeRender();
		// Markers are drawn straight away from cached city info, without waiting for the next
		// network reply.
		refreshOverlays();
		// onFragmentHidden removed the refresh loop, so it is posted again (once) on every show.
		handler.removeCallbacks(refreshTask);
		if (App.instance.preferences.getDeviceProfile().getCityId() != 0)
			handler.postDelayed(refreshTask, 10 * 1000);
	}

	@Override
	public void onFragmentHidden() {
		super.onFragmentHidden();

		// Covers the map again, so the fade-out posted by the next setupMap has something to
		// reveal.
		foregroundLayout.setVisibility(View.VISIBLE);
		overlayCollection.clearOverlays();
		mapView.pauseRender();
		// Stops the 10 s refresh loop started in createView and onFragmentShown.
		handler.removeCallbacks(refreshTask);
	}

	private void setupMap() {
		MapTileSource tileSource;
		// Values 2, 3 and 4 pick their own tile sources; 1 and any other value give OsmTileSource.
		switch (preferences.getMapType()) {
		case 1:
			tileSource = new OsmTileSource();
			break;
		case 2:
			tileSource = new AlternateTileSource();
			break;
		case 3:
			tileSource = new SatelliteTileSource();
			break;
		case 4:
			tileSource = new HybridTileSource();
			break;
		default:
			tileSource = new OsmTileSource();
			break;
		}

		mapController = new MapController(getAct());
		// The projection is centred on the last stored location, read directly with no null check.
		userLocation = App.instance.preferences.getLastLocation();
		/*
		 * setup map
		 */
		mapController.setProjection(tileSource, userLocation.getLatitude(), userLocation.getLongitude(), 16);
		mapController.setTiltEnabled(false);
		mapController.setRotationEnabled(false);
		mapController.setDensity(0, getAct());
		mapController.addOverlay(overlayCollection);

		mapView = new EstMapView(getAct(), true);
		mapView.attachController(mapController);
		// Drops the map view left by an earlier show, because a new one is added on every call.
		mapContainer.removeAllViews();
		mapContainer.addView(mapView.getYourSelf(), new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));

		// Shifts the container horizontally by minus the window's layout height; MapRedrawRunnable
		// scrolls it back to (0, 0) after 200 ms.
		mapContainer.scrollTo(getAct().getWindow().getAttributes().height * -1, 0);
		
		handler.postDelayed(new MapRedrawRunnable(this), 200);

		if (preferences.getMapType() == 1) {
			// Inflated after the map view, so as a later FrameLayout child it is drawn above the
			// map.
			getAct().getLayoutInflater().inflate(R.layout.block_osm_copyright, mapContainer, true);
		}

		handler.postDelayed(new MapFadeOutStartRunnable(this), 400);
	}

	/**
	 * Called by MapFragmentFadeOutStartRunnable's run. If the animation cannot be loaded or
	 * started, the exception is reported and the foreground is hidden directly, so the map is not
	 * left covered.
	 */
	final void fadeOutForeground() {
		try {
			Animation out = AnimationUtils.loadAnimation(getAct(), R.anim.anim_fade_out);
			out.setAnimationListener(new ForegroundFadeOutListener(this));
			foregroundLayout.startAnimation(out);
		} catch (Exception e) {
			AnalyticsTracker.trackHandledException(getAct(), e);
			if (foregroundLayout != null) {
				foregroundLayout.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Also the whole reply to a type 32 event. It builds a new LocationOverlay from the latest
	 * stored location and passes it to replaceOverlay before redrawing.
	 */
	private void updateUserMarker() {
		userLocation = preferences.getLastLocation();
		positionOverlay = new LocationOverlay(getAct(), userLocation);

		overlayCollection.replaceOverlay(positionOverlay);

		mapView.requestRedraw();
	}

	/**
	 * clearOverlays also removes the user marker, so updateUserMarker has to run last to add it
	 * back. Each car's distance is updated against the last stored location before its CarOverlay
	 * is built.
	 */
	protected void refreshOverlays() {
		cityInfo = App.instance.appSettings.getCityInfo();

		overlayCollection.clearOverlays();
		for (MapCarInfo carInfo : cityInfo.getCars()) {
			carInfo.updateDistance(preferences.getLastLocation());
			overlayCollection.addOverlay(new CarOverlay(getAct(), carInfo));
		}
		for (MapParkingInfo parkingInfo : cityInfo.getParkings()) {
			overlayCollection.addOverlay(new ParkingOverlay(getAct(), parkingInfo, false));
		}
		mapView.requestRedraw();

		updateUserMarker();
	}

	/* (non-Javadoc)
	 * @see est.taxi.android.ui.screens.BaseFragment#getFlags()
	 */
	@Override
	int getFlags() {
		return BaseFragment.FLAG_TOP_LEVEL;
	}
}
