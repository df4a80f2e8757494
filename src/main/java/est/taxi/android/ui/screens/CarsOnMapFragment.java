/*
 * Shows taxis and parkings on a map, with three counters that also switch modes: all cars, free
 * cars, or free cars near the pickup point. The MapController is built on the first show and kept
 * across hides. Each show builds a fresh map view, adds the two overlay layers and fades out a
 * cover view; each hide detaches the view, drops both layers and stores the map center. Car data
 * and counts are read from app settings, broadcast events redraw from them, and a handler task
 * re-requests them from the network every 10 s.
 */
package est.taxi.android.ui.screens;

import android.graphics.Color;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.TextView;

import est.map.tiles.AlternateTileSource;
import est.map.tiles.HybridTileSource;
import est.map.source.MapTileSource;
import est.map.tiles.OsmTileSource;
import est.map.tiles.SatelliteTileSource;
import est.map.data.GeoPoint;
import est.map.view.EstMapView;
import est.map.view.MapController;
import est.map.view.MapView;
import est.taxi.android.App;
import est.taxi.android.json.MapCarInfo;
import est.taxi.android.json.MapParkingInfo;
import est.taxi.android.json.TaxiServiceCarsInfo;
import est.taxi.android.json.responses.MapCityInfo;
import est.taxi.android.models.BroadcastEvent;
import est.taxi.android.network.NetworkIntents;
import est.taxi.android.ui.map.overlay.CarOverlay;
import est.taxi.android.ui.map.overlay.LocationOverlay;
import est.taxi.android.ui.map.overlay.OverlayManager;
import est.taxi.android.ui.map.overlay.ParkingOverlay;
import est.taxi.android.ui.views.HeaderTextView;
import est.taxi.android.utils.AnalyticsTracker;
import est.taxi.android.utils.AppHelper;

import star.taxi.android.R;

public class CarsOnMapFragment extends BaseFragment implements View.OnClickListener {

    Location lastLocation;
    FrameLayout mapContainer;
    FrameLayout foreground;
    /**
     * Null before the first show and after every hide. refreshCars and refreshUserLayer check it,
     * so updates that arrive then do nothing.
     */
    MapView mapView;
    /**
     * Built on the first showMap and kept across hides, so the projection set then carries over to
     * later shows.
     */
    private MapController mapController;

    private Location userLocation;
    private LocationOverlay userMarker;
    private MapCityInfo cityInfo;

    private View onlineCarsArea;
    private TextView onlineCarsTitle;
    private HeaderTextView onlineCarsCount;
    private View freeCarsArea;
    private TextView freeCarsTitle;
    private HeaderTextView freeCarsCount;
    private View nearbyCarsArea;
    private TextView nearbyCarsTitle;
    private HeaderTextView nearbyCarsCount;

    /**
     * Both layers live as long as the fragment. carMarkers is cleared and refilled on each
     * refresh, and userLayer holds the location marker that refreshUserLayer swaps out.
     */
    private OverlayManager carMarkers = new OverlayManager();
    private OverlayManager userLayer = new OverlayManager();
    // 11 - all cars, 12 - free cars, 13 - nearby cars
    private int mode = 11;

    /**
     * The initial mode picks which counter is highlighted and which cars are drawn. Mode 13 also
     * opens the first map on the pickup point instead of the stored user location.
     */
    public CarsOnMapFragment(int mode) {
        super();
        this.mode = mode;
    }

    @Override
    public void onClick(View view) {
        if (view == nearbyCarsArea) {
            setMode(13);
        } else if (view == onlineCarsArea) {
            setMode(11);
        } else if (view == freeCarsArea) {
            setMode(12);
        }
    }

    @Override
    public void handleEvent(BroadcastEvent event) {
        // Types 16 and 18 act only on success, so a failed fetch leaves the last markers and
        // counts on screen. Type 32 rebuilds the user marker, and type 33 only redraws once a
        // controller exists.
        if (event.type == 16) {
            if (event.success) {
                refreshCars();
            }
        } else if (event.type == 32) {
            refreshUserLayer();
        } else if (event.type == 33) {
            if (mapController != null) {
                mapController.requestRedraw();
            }
        } else if (event.type == 18) {
            if (event.success) {
                refreshCounts();
            }
        }
    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.inflateWithButtons(inflater, container, R.layout.fr_cars_on_map);
        mapContainer = (FrameLayout) view.findViewById(R.id.fr_cars_on_map_map_view);
        foreground = (FrameLayout) view.findViewById(R.id.fr_cars_on_map_foreground);

        onlineCarsArea = view.findViewById(R.id.fr_cars_on_map_online_cars_area);
        onlineCarsArea.setOnClickListener(this);
        onlineCarsTitle = (TextView) view.findViewById(R.id.fr_cars_on_map_online_cars_title);
        onlineCarsCount = (HeaderTextView) view.findViewById(R.id.fr_cars_on_map_online_cars_count);
        // The counters start at 0 until refreshCounts fills them from app settings.
        onlineCarsCount.setText("0");

        freeCarsArea = view.findViewById(R.id.fr_cars_on_map_free_cars_area);
        freeCarsArea.setOnClickListener(this);
        freeCarsTitle = (TextView) view.findViewById(R.id.fr_cars_on_map_free_cars_title);
        freeCarsCount = (HeaderTextView) view.findViewById(R.id.fr_cars_on_map_free_cars_count);
        freeCarsCount.setText("0");

        nearbyCarsArea = view.findViewById(R.id.fr_cars_on_map_nearby_cars_area);
        nearbyCarsArea.setOnClickListener(this);
        nearbyCarsTitle = (TextView) view.findViewById(R.id.fr_cars_on_map_nearby_cars_title);
        nearbyCarsCount = (HeaderTextView) view.findViewById(R.id.fr_cars_on_map_nearby_cars_count);
        nearbyCarsCount.setText("0");

        // setMode runs only after every view it colors has been found. Its refreshCars call draws
        // nothing yet, because mapView is still null before the first show.
        setMode(mode);

        // Requests city data for the chosen city at once instead of waiting for the first 10 s
        // refresh.
        startNetworkService(NetworkIntents.createMapCityInfoIntent(getAct(), "" + App.instance.preferences.getCity().getCityId()));

        // Starts the refresh loop. RefreshCarsTask reposts itself, so this single post keeps the
        // loop going until a hide removes it.
        handler.postDelayed(refreshTask, 10000L);

        return view;
    }

    @Override
    public void onFragmentShown() {
        super.onFragmentShown();
        // showMap must come first, because refreshCars draws nothing while mapView is null.
        showMap();
        refreshCars();
        refreshCounts();
        // onFragmentHidden removed the refresh, so it is posted again (once) on every show.
        handler.removeCallbacks(refreshTask);
        handler.postDelayed(refreshTask, 10000L);
    }

    @Override
    public void onFragmentHidden() {
        // The refresh is stopped first, so RefreshCarsTask does not fire while the screen is
        // hidden.
        handler.removeCallbacks(refreshTask);
        super.onFragmentHidden();
        // The cover goes back up, so the next show starts behind it until its fade-out.
        foreground.setVisibility(View.VISIBLE);
        carMarkers.clearOverlays();
        if (mapView != null) {
            mapView.detachController();
        }
        mapView = null;
        // The current map center is copied into lastLocation before both layers are taken off the
        // kept controller. showMap adds the layers back on the next show.
        lastLocation = new Location("");
        GeoPoint center = mapController.getCenter(null);
        lastLocation.setLatitude(center.getLatitude());
        lastLocation.setLongitude(center.getLongitude());
        mapController.removeOverlay(userLayer);
        mapController.removeOverlay(carMarkers);

    }

    @Override
    int getFlags() {
        return flags;
    }

    private void showMap() {
        MapTileSource source;
        // Picks the tile source from the stored map type, and any value without its own case is
        // treated as 1.
        switch (App.instance.preferences.getMapType()) {
            default:
            case 1:
                source = new OsmTileSource();
                break;
            case 2:
                source = new AlternateTileSource();
                break;
            case 3:
                source = new SatelliteTileSource();
                break;
            case 4:
                source = new HybridTileSource();
                break;
        }

        // A controller is made and projected only on the first show. Later shows reuse it, so the
        // start point chosen below is used once per fragment.
        if (mapController == null) {
            mapController = new MapController(getAct());

            userLocation = App.instance.preferences.getLastLocation();
            Location startLoc;
            // Mode 13 opens on the pickup point and skips the distance check below. The other
            // modes open on the stored user location.
            if (mode == 13) {
                startLoc = AppHelper.getPickupLocation();
            } else {
                startLoc = userLocation;
            }
            if (mode != 13) {
                double lat = App.instance.appState.getLatitude();
                double lon = App.instance.appState.getLongitude();
                Location city = new Location("");
                city.setLongitude(lon);
                city.setLatitude(lat);
                // A zero latitude or longitude counts as not loaded, so the user location is kept.
                // Beyond 50000 m the appState point is used instead: at 80000 m away the map opens
                // there, and at 30000 m it stays on the user.
                if (lat != 0 && lon != 0) {
                    // city info loaded, check for radius
                    float dist = startLoc.distanceTo(city);
                    if (dist > 50000) {
                        startLoc = city;
                    }
                }
            }

            mapController.setProjection(source, startLoc.getLatitude(), startLoc.getLongitude(), 16);
            mapController.setTiltEnabled(false);
            mapController.setRotationEnabled(false);
            mapController.setDensity(0, App.instance);
        }

        mapController.addOverlay(userLayer);
        mapController.addOverlay(carMarkers);
        // A new map view is made on each show and bound to the kept controller, and it then
        // replaces whatever the container held.
        mapView = new EstMapView(getAct(), true);
        mapView.attachController(mapController);
        mapContainer.removeAllViews();
        mapContainer.addView(mapView.getYourSelf(), new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT));
        // The container is scrolled on x by minus the window height, and MapResetTask scrolls it
        // back to 0 after 200 ms. The fade-out is posted for 400 ms, after that reset.
        mapContainer.scrollTo(getAct().getWindow().getAttributes().height * (-1), 0);
        handler.postDelayed(new MapResetTask(this), 200);
        if (App.instance.preferences.getMapType() == 1) {
            getAct().getLayoutInflater().inflate(R.layout.block_osm_copyright, mapContainer, true);
        }
        handler.postDelayed(new FadeOutTask(this), 400);
    }

    /**
     * Called from FadeOutTask. If the animation cannot be loaded or started, the error is reported
     * and the cover is hidden at once, so the map is not left covered.
     */
    final void fadeOut() {
        try {
            Animation anim = AnimationUtils.loadAnimation(getAct(), R.anim.anim_fade_out);
            anim.setAnimationListener(new ForegroundFadeListener(this));
            foreground.startAnimation(anim);
        } catch (Exception e) {
            AnalyticsTracker.trackHandledException(getAct(), e);
            if (foreground != null) {
                foreground.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Rereads the last stored location on each call and replaces the marker, so the marker shows
     * whatever location was stored last.
     */
    private void refreshUserLayer() {
        if (mapView != null) {
            userLocation = App.instance.preferences.getLastLocation();
            userMarker = new LocationOverlay(getAct(), userLocation);
            userLayer.replaceOverlay(userMarker);
            mapView.requestRedraw();
        }
    }

    /**
     * The handler and the task are package-visible because RefreshCarsTask reposts refreshTask
     * through them.
     */
    Handler handler = new Handler();
    Runnable refreshTask = new RefreshCarsTask(this);

    /**
     * Rebuilds every car and parking marker from the city info in app settings. The markers are
     * cleared first, so repeated refreshes replace them instead of adding to them. Car distances
     * are measured to the pickup point in each mode.
     */
    protected void refreshCars() {
        if (mapView != null) {
            cityInfo = App.instance.appSettings.getCityInfo();
            carMarkers.clearOverlays();
            Location pickupLoc = AppHelper.getPickupLocation();
            switch (mode) {
                // Every parking and every car is drawn, whatever the car status. Parkings get the
                // false flag here and the true flag in modes 12 and 13.
                case 11:
                    for (MapParkingInfo p : cityInfo.getParkings()) {
                        carMarkers.addOverlay(new ParkingOverlay(getAct(), p, false));
                    }
                    for (MapCarInfo c : cityInfo.getCars()) {
                        c.updateDistance(pickupLoc);
                        carMarkers.addOverlay(new CarOverlay(getAct(), c));
                    }
                    break;
                // Only status-3 (free) cars get a CarOverlay. Other cars are left off the map.
                case 12:
                    for (MapParkingInfo p : cityInfo.getParkings()) {
                        carMarkers.addOverlay(new ParkingOverlay(getAct(), p, true));
                    }
                    for (MapCarInfo c : cityInfo.getCars()) {
                        if (c.getStatusId() == 3) {
                            c.updateDistance(pickupLoc);
                            carMarkers.addOverlay(new CarOverlay(getAct(), c));
                        }
                    }
                    break;
                // Parkings and status-3 cars count only within 2000 m of the pickup point. A
                // status-3 car at 2500 m is left off the map, as are the other cars.
                case 13:
                    for (MapParkingInfo p : cityInfo.getParkings()) {
                        if (p.getLocation().distanceTo(pickupLoc) <= 2000f) {
                            carMarkers.addOverlay(new ParkingOverlay(getAct(), p, true));
                        }
                    }
                    for (MapCarInfo c : cityInfo.getCars()) {
                        if (c.getStatusId() == 3) {
                            c.updateDistance(pickupLoc);
                            if (c.getDistance() <= 2000) {
                                carMarkers.addOverlay(new CarOverlay(getAct(), c));
                            }
                        }
                    }
                    break;
            }

            mapView.requestRedraw();

            // The user marker is rebuilt on each car refresh, which also rereads the stored
            // location.
            refreshUserLayer();

        }
    }

    /**
     * Greys all three titles and counters, then marks the chosen one white with the colored
     * gradient and redraws the markers for it. A mode outside 11 to 13 leaves all three grey, and
     * refreshCars then clears the markers without drawing any.
     */
    private void setMode(int mode) {

        this.mode = mode;

        freeCarsTitle.setTextColor(getAppResources().getColor(R.color.text_view_subtitile_light));
        onlineCarsTitle.setTextColor(getAppResources().getColor(R.color.text_view_subtitile_light));
        nearbyCarsTitle.setTextColor(getAppResources().getColor(R.color.text_view_subtitile_light));
        freeCarsCount.setGradientColors(getAppResources().getColor(
                R.color.textview_gray_gradient_start), getAppResources().getColor(
                R.color.textview_gray_gradient_end));
        onlineCarsCount.setGradientColors(
                getAppResources().getColor(R.color.textview_gray_gradient_start),
                getAppResources().getColor(R.color.textview_gray_gradient_end));
        nearbyCarsCount.setGradientColors(
                getAppResources().getColor(R.color.textview_gray_gradient_start),
                getAppResources().getColor(R.color.textview_gray_gradient_end));

        switch (mode) {
            case 11:
                onlineCarsTitle.setTextColor(Color.WHITE);
                onlineCarsCount.setGradientColors(getAppResources().getColor(R.color.textview_gradient_start),
                        getAppResources().getColor(R.color.textview_gradient_end));
                onlineCarsCount.setText(onlineCarsCount.getText());
                break;
            case 12:
                freeCarsTitle.setTextColor(Color.WHITE);
                freeCarsCount.setGradientColors(getAppResources().getColor(R.color.textview_gradient_start),
                        getAppResources().getColor(R.color.textview_gradient_end));
                freeCarsCount.setText(freeCarsCount.getText());
                break;
            case 13:
                nearbyCarsTitle.setTextColor(Color.WHITE);
                nearbyCarsCount.setGradientColors(getAppResources().getColor(R.color.textview_gradient_start),
                        getAppResources().getColor(R.color.textview_gradient_end));
                nearbyCarsCount.setText(nearbyCarsCount.getText());
                break;
        }

        refreshCars();
    }

    /**
     * Fills the three counters from the cars info in app settings. A null count shows as an empty
     * counter rather than 0.
     */
    private void refreshCounts() {
        TaxiServiceCarsInfo counts;
        counts = App.instance.appSettings.getCarsInfo();
        if (counts.getOnlineCount() != null) {
            onlineCarsCount.setText("" + counts.getOnlineCount());
        } else {
            onlineCarsCount.setText("");
        }
        if (counts.getFreeCount() != null) {
            freeCarsCount.setText("" + counts.getFreeCount());
        } else {
            freeCarsCount.setText("");
        }
        if (counts.getNearCount() != null) {
            nearbyCarsCount.setText("" + counts.getNearCount());
        } else {
            nearbyCarsCount.setText("");
        }
    }
}
