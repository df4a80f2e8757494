/*
 * Base screen for an active order, which subclasses extend through inflateView with their own
 * sub-screen layout. The shared layout holds the drawer, status text, cost plate, addresses,
 * flip-digit timer, cancel button and map. create picks the subclass from the order status.
 * onFragmentShown rereads the order from app settings and then sets up the timer, drawer, cancel
 * button, map, overlays and polling by status. One Handler runs the countdown, keep-alive and
 * 20-second polling tasks, which onFragmentHidden removes. handleEvent reacts to broadcast results
 * by reloading the order, refreshing state or drawing a route.
 */
package est.taxi.android.ui.screens;

import android.location.Location;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import est.map.tiles.AlternateTileSource;
import est.map.tiles.HybridTileSource;
import est.map.source.MapTileSource;
import est.map.tiles.OsmTileSource;
import est.map.tiles.SatelliteTileSource;
import est.map.view.EstMapView;
import est.map.view.MapController;
import est.map.view.MapView;
import est.taxi.android.App;
import est.taxi.android.estflipper.views.FlipView;
import est.taxi.android.json.MapCarInfo;
import est.taxi.android.json.MapParkingInfo;
import est.taxi.android.json.OrderRoute;
import est.taxi.android.json.PdaAddress;
import est.taxi.android.json.PsgrSessionParam;
import est.taxi.android.json.RoutePoint;
import est.taxi.android.json.responses.MapCityInfo;
import est.taxi.android.models.BroadcastEvent;
import est.taxi.android.network.NetworkIntents;
import est.taxi.android.network.socket_requests.PsgrOrder;
import est.taxi.android.ui.map.overlay.CarOverlay;
import est.taxi.android.ui.map.overlay.CheckpointOverlay;
import est.taxi.android.ui.map.overlay.FinishOverlay;
import est.taxi.android.ui.map.overlay.OverlayManager;
import est.taxi.android.ui.map.overlay.ParkingOverlay;
import est.taxi.android.ui.map.overlay.RouteOverlay;
import est.taxi.android.ui.map.overlay.StartOverlay;
import est.taxi.android.ui.views.CostPlate;
import est.taxi.android.ui.views.MultiDirectionSlidingDrawer;
import est.taxi.android.ui.views.ProgressListener;
import est.taxi.android.utils.AppHelper;
import est.taxi.android.utils.AppPreferences;
import est.taxi.android.utils.DialogUtil;

import java.util.ArrayList;

import star.taxi.android.R;

public abstract class OrderStatusFragment extends BaseFragment {
    /**
     * Holds the current map view; setupMap empties it and adds a new view on every show.
     */
    FrameLayout mapContainer;
    MapView mapView;                           //view containing map and all overlays
    FrameLayout foregroundLayer;
    FrameLayout touchContainer;

    /**
     * Rebuilt by setupMap on each show and null before the first one, so the redraw and move calls
     * check it.
     */
    private MapController mapPresenter;
    private TextView fromAddressView;
    private TextView toAddressView;
    private LinearLayout mainInfoArea;
    LinearLayout bottomDumpArea;
    private TextView statusText;
    private LinearLayout costPlate;
    private CostPlate costPlateController;
    private LinearLayout timerArea;
    /**
     * updateTimer fills index 0 with the seconds units, 1 with the seconds tens, 2 with the
     * minutes units and 3 with the minutes tens.
     */
    private FlipView digitViews[] = new FlipView[4]; //timer digits
    View cancelOrderButton;
    public MultiDirectionSlidingDrawer slidingDrawer; //order state slider
    /**
     * DrawerScrollListener compares against and updates this value; moveDrawer uses it as the
     * start of each slide.
     */
    float drawerPosition = 0f; //last drawer scroll position
    /**
     * Uses the looper of the thread that builds the fragment. The periodic tasks below are single
     * instances, so removeCallbacks with the same object stops them.
     */
    Handler handler = new Handler();
    private View.OnClickListener cancelClickListener = new CancelClickListener(this);
    private ProgressListener drawerListener = new DrawerScrollListener(this);
    private Runnable countdownRunnable = new CountdownRunnable(this);
    private Runnable keepAliveRunnable = new DrawerKeepAliveRunnable(this) ;
    /**
     * setupMap adds these four managers to every new controller in the order route, order,
     * address, car, so their contents survive map rebuilds.
     */
    private OverlayManager addressOverlays = new OverlayManager();
    /**
     * Holds either the order's own car or, for statuses 1 and 12 to 14, free cars and parkings;
     * refreshState reads its count.
     */
    private OverlayManager carOverlays = new OverlayManager();
    private OverlayManager orderOverlays = new OverlayManager();
    private OverlayManager routeOverlays = new OverlayManager();

    boolean mapTouchEnabled = false;      //when set, touches on the map are consumed to avoid dragging
    private View.OnTouchListener mapTouchListener = new MapTouchListener(this);
    private Runnable carUpdateRunnable = new CarUpdateRunnable(this);
    private Runnable addressUpdateRunnable = new AddressUpdateRunnable(this);
    private AppPreferences mapTypeSettings; //for detecting map type

    /**
     * Fallback map centre used when the first address has no coordinates.
     */
    private Location lastLocation;

    //data
    PsgrOrder order;
    /**
     * Read in inflateView; it supplies the double-tariff flag and the server time that
     * CountdownRunnable subtracts.
     */
    PsgrSessionParam sessionParam;
    private MapCityInfo cityInfo;

    /**
     * The last bottom-area slide, which is cancelled before the next one starts.
     */
    private TranslateAnimation slideAnimation;
    private ImageView radarView;              //rotating radar

    /**
     * The order is kept as passed until reloadOrder replaces it with the stored entry that has the
     * same id.
     */
    public OrderStatusFragment(PsgrOrder order) {
        this.order = order;
    }

    /**
     * Picks the subclass from the status. For statuses 1 and 11 to 14, time left is total time
     * minus server time: total 50000 and server 60000 give -10000, so ContinueWaitForCarFragment
     * is used, while total 70000 gives NearestCarsListFragment. Statuses 2, 4, 6 and 8 share
     * CarIsGoingFragment, and unknown statuses get the dummy.
     */
    public static OrderStatusFragment create(PsgrOrder order) {
        OrderStatusFragment fragment;
        switch (order.getStatus()) {
            case 1:
            case 11:
            case 12:
            case 13:
            case 14:
                if ((order.getTotalTime() - App.instance.appSettings.getSessionParam().getServerTime()) <= 0)
                    fragment = new ContinueWaitForCarFragment(order);
                else
                    fragment = new NearestCarsListFragment(order);
                break;
            case 2:
            case 4:
            case 6:
                fragment = new CarIsGoingFragment(order);
                break;
            case 3:
                fragment = new CarIsHereFragment(order);
                break;
            case 7:
                fragment = new CarIsWaitingFragment(order);
                break;
            case 8:
                fragment = new CarIsGoingFragment(order);
                break;
            case 15:
                fragment = new ResetForSaleFragment(order);
                break;
            default:
                fragment = new DummyOrderStatusFragment(order);
        }

        return fragment;
    }

    /**
     * Dispatches on the event type number through two separate if chains, which share no type, so
     * any event is acted on at most once.
     */
    @Override
    public void handleEvent(BroadcastEvent event) {

        // Type 26 hides progress. When flagged, it looks up the order with this id in app settings
        // and passes it to showOrder unless it is null or finished; otherwise a non-null message
        // is toasted.
        if (event.type == 26) {
            //1. Progress
            hideProgress();
            //2. Success status
            Boolean success = AppHelper.hasFlag(event);

            if (success) {
                PsgrOrder newOrder;
                newOrder = App.instance.appSettings.getOrder(this.order.getId());
                if (newOrder != null && !newOrder.isFinished()) {
                    getAct().showOrder(newOrder);
                }
                Log.d("OrderStatusParentFragment", "Broadcast received - order state updated");
            } else if (event.message != null) {
                Toast.makeText(getAct(), event.message, Toast.LENGTH_SHORT).show();
            }
        } else if (event.type == 27) {
            //Status
            Boolean success = AppHelper.hasFlag(event);
            // Type 27 reloads the order when flagged, which can close the screen if the order is
            // gone.
            if (success) {
                reloadOrder();
                Log.d("OrderStatusParentFragment", "Broadcast received - order state updated");
            } else if (event.message != null) {
                Toast.makeText(getAct(), event.message, Toast.LENGTH_SHORT).show();
            }

        } else if (event.type == 21) {
            // Type 21 hides the progress shown by CancelConfirmListener. When flagged it toasts
            // the cancel-request-sent text; otherwise a non-null message goes into a dialog.
            hideProgress();

            Boolean success = AppHelper.hasFlag(event);
            if (success) {
                //SUCCESS
                Toast.makeText(getAct(), getString(R.string.order_status_cancel_request_is_sent), Toast.LENGTH_SHORT).show();
                Log.d("OrderStatusParentFragment", "Broadcast received - order canceled");
            } else if (event.message != null) {
                //ERROR => MESSAGE
                DialogUtil.showMessage(getAct(), event.message);
            }
        } else if (event.type == 3) {

            // Type 3 reloads the order without checking any flag.
            reloadOrder();
        }

        // Types 15 and 16 refresh state only when flagged, while type 32 refreshes
        // unconditionally.
        if (event.type == 15) {
            if (AppHelper.hasFlag(event)) {
                refreshState();
            }
        } else if (event.type == 16) {
            if (AppHelper.hasFlag(event)) {
                refreshState();
            }
        } else if (event.type == 13) {
            //show the loaded route
            if (AppHelper.hasFlag(event)) {
                // Draws the order route stored in app settings, the same source updateRoute checks
                // for a cached route.
                showRoute(App.instance.appSettings.getOrderRoute().getLocations());
            }
        } else if (event.type == 32) {
            //refresh screen
            this.refreshState();
        }

    }

    /**
     * Shared layout setup; subLayoutId is the layout inflated into the sub-screen
     * container. sessionParam must be set before setupCostPlate, which reads the double-tariff
     * flag from it. The map is not built here but in setupMap on every show.
     */
    public View inflateView(LayoutInflater inflater, ViewGroup container, int subLayoutId) {
        // The parent layout comes from the base class helper; the sub-screen layout is added into
        // it further down.
        View v = super.inflateWithButtons(inflater, container, R.layout.fr_parent_order_status);

        slidingDrawer = (MultiDirectionSlidingDrawer) v.findViewById(R.id.fr_parent_order_status_sliding_dragger);
        slidingDrawer.setOnDrawerRealScrollListener(drawerListener);

        bottomDumpArea = (LinearLayout) v.findViewById(R.id.fr_parent_order_status_bottom_dump_area);
        statusText = (TextView) v.findViewById(R.id.fr_parent_order_status_status_text);
        cancelOrderButton = v.findViewById(R.id.fr_parent_order_status_cancel_order);
        cancelOrderButton.setOnClickListener(cancelClickListener);

        fromAddressView = (TextView) v.findViewById(R.id.fr_parent_order_status_address_from);
        toAddressView = (TextView) v.findViewById(R.id.fr_parent_order_status_address_to);
        costPlate = (LinearLayout) v.findViewById(R.id.fr_parent_order_status_cost_plate);
        costPlate.setVisibility(View.VISIBLE);
        timerArea = (LinearLayout) v.findViewById(R.id.fr_parent_order_status_timer_area);

        digitViews[0] = (FlipView) v.findViewById(R.id.fr_parent_order_status_digit0);
        digitViews[1] = (FlipView) v.findViewById(R.id.fr_parent_order_status_digit1);
        digitViews[2] = (FlipView) v.findViewById(R.id.fr_parent_order_status_digit2);
        digitViews[3] = (FlipView) v.findViewById(R.id.fr_parent_order_status_digit3);

        mainInfoArea = (LinearLayout) v.findViewById(R.id.fr_parent_order_status_main_info_area);

        // CountdownRunnable also reads the server time from this object.
        sessionParam = App.instance.appSettings.getSessionParam();
        costPlateController = new CostPlate(costPlate);

        setupCostPlate();

        setStatusText(getString(order.getStatusTextRes()));

        fillAddressTexts();

        //set interior
        ViewGroup subScreen = (ViewGroup) v.findViewById(R.id.fr_parent_order_status_sub_screen);
        // Inflated with attachToRoot false so the parent only supplies layout params, then added
        // explicitly.
        View subView = inflater.inflate(subLayoutId, subScreen, false);
        subScreen.addView(subView);

        mapContainer = (FrameLayout) v.findViewById(R.id.fr_child_order_status_map_view);
        foregroundLayer = (FrameLayout) v.findViewById(R.id.fr_child_order_status_foreground);
        touchContainer = (FrameLayout) v.findViewById(R.id.fr_child_order_status_touch_container);
        touchContainer.setOnTouchListener(mapTouchListener);

        radarView = (ImageView) v.findViewById(R.id.fr_child_order_status_radar_view);

        mapTypeSettings = App.instance.preferences;
        // setupMap reads this value again on every show.
        lastLocation = App.instance.preferences.getLastLocation();

        return v;
    }

    @Override
    public void onFragmentShown() {
        super.onFragmentShown();
        // Runs first so the steps below use the latest order. If the order is gone, reloadOrder
        // calls goBack, but the rest of this method still runs.
        reloadOrder();
        updateTimerVisibility();
        setStatusText(getString(order.getStatusTextRes()));

        // hide main info for statuses 3 and 7
        if (order.getStatus() == 3 || order.getStatus() == 7){
            setMainInfoVisible(false);
            // keep the drawer open while status is 3
            if(order.getStatus() == 3)
                handler.post(keepAliveRunnable);
            else
                handler.removeCallbacks(keepAliveRunnable);

        } else {
            setMainInfoVisible(true);
            handler.removeCallbacks(keepAliveRunnable);
        }

        // Statuses in neither list, such as 5, leave the cancel button as it was.
        switch (order.getStatus()) {
            case 1:
            case 2:
            case 4:
            case 6:
            case 11:
            case 12:
            case 13:
            case 14:
                setCancelButtonEnabled(true);
                break;
            case 3:
            case 7:
            case 8:
            case 15:
            case 99:
            case 100:
                setCancelButtonEnabled(false);
                break;
        }

        // A fresh map view is built on every show, and refreshState then adds overlays and starts
        // polling for the status.
        setupMap();

        if(mapView != null)
            mapView.resumeRender();

        refreshState();
    }

    @Override
    public void onFragmentHidden() {
        super.onFragmentHidden();

        //cost plate
        if (costPlateController != null)
            costPlateController.clear();

        //countdown
        handler.removeCallbacks(countdownRunnable);
        handler.removeCallbacks(keepAliveRunnable);

        // Covers the map again; setupMap fades it out after the next show.
        setForegroundVisibility(View.VISIBLE);

        //stop car and address updates
        handler.removeCallbacks(carUpdateRunnable);
        handler.removeCallbacks(addressUpdateRunnable);

        if(mapView != null)
            mapView.pauseRender();
    }

    /**
     * Replaces this.order with the stored entry of the same id; with duplicate ids the last match
     * wins. When nothing matches, status 8 first opens the rate dialog, and the screen then goes
     * back.
     */
    private void reloadOrder() {
        ArrayList<PsgrOrder> orders = App.instance.appSettings.getOrders();
        boolean finished = true;
        for (PsgrOrder order : orders) {
            if (order.getId() == this.order.getId()) {
                this.order = order;
                finished = false;
            }
        }

        if (finished) {
            if (this.order.getStatus() == 8)
                DialogUtil.showRateAppDialog(getAct());
            goBack();
        }
    }

    /**
     * For statuses 1 and 11 to 14 the timer is shown and the countdown posted at once; for other
     * statuses it is hidden and the countdown removed.
     */
    private void updateTimerVisibility() {
        int status = order.getStatus();
        if (status == 1 || status == 14 || status == 13 || status == 12 || status == 11) {
            timerArea.setVisibility(View.VISIBLE);
            handler.post(countdownRunnable);
        } else {
            timerArea.setVisibility(View.GONE);
            handler.removeCallbacks(countdownRunnable);
        }

    }

    /**
     * Show location on the map in full-screen mode.
     *
     * @param location location to show on the map
     */
    public void showLocation(Location location) {
        slidingDrawer.close();
        centerMap(location);
    }

    /**
     * Converts milliseconds to mm:ss. For example, 754000 ms is 754 s, which is 12 minutes and 34
     * seconds, so the digits from index 0 read 4, 3, 2, 1.
     */
    void updateTimer(long timeToCome) {
        timeToCome = timeToCome / 1000;

        long seconds = timeToCome % 60;
        timeToCome = timeToCome / 60;

        long minutes = timeToCome;

        digitViews[0].flipTo((int) (seconds % 10));
        digitViews[1].flip((int) (seconds / 10), true);

        digitViews[2].flipTo((int) (minutes % 10));
        digitViews[3].flipTo((int) (minutes / 10));
    }

    /**
     * The double-rate sign shows only when the session's double tariff equals 1. Distance is
     * multiplied by 1000 and truncated, so 2.5 becomes 2500.
     */
    private void setupCostPlate() {
        costPlateController.setHighlightBackground(false);
        if (sessionParam.getDoubleTariff() == 1) {
            //the sign
            costPlateController.setDoubleRateVisible(true);

        } else {
            costPlateController.setDoubleRateVisible(false);

        }

        //write price
        costPlateController.showCost(this, Float.valueOf(order.getCost()).doubleValue(), Float.valueOf(order.getSum()).doubleValue(), (long) (order.getDistance() * 1000), App.instance.appSettings.getLocale(), null);
    }

    /**
     * Each text is set only when its data exists, so a missing first address type or an empty
     * address list leaves the layout text unchanged.
     */
    private void fillAddressTexts() {
        if (order != null) {
            if (order.getFirstAddress() != null && order.getFirstAddress().getType() != null)
                fromAddressView.setText(order.getFirstAddress().getType());
            if (order.getAddresses() != null && order.getAddresses().size() > 0)
                toAddressView.setText(order.getAddressesText());
        }
    }

    private void setStatusText(String text) {
        statusText.setText(text);
    }

    //moves the bottom area along with the drawer scroll position
    protected void moveDrawer(float percent) {
        // Each call slides from the stored drawerPosition to percent, and the running slide is
        // stopped first.
        if (slideAnimation != null) {
            slideAnimation.cancel();
        }

        // The offset is how far the space below the drawer, H minus H times the position, falls
        // short of three bottom-area heights. With H 1000 and area height 100, position 0.75
        // leaves 250 and gives offset 50, while 0.5 leaves 500 and gives 0.
        float fromPrc = 0f;
        //just scroll away if the screen is too short
        if ((slidingDrawer.getHeight() - (slidingDrawer.getHeight() * drawerPosition)) <= bottomDumpArea.getHeight() * 3) {
            fromPrc = bottomDumpArea.getHeight() * 3 - slidingDrawer.getHeight() + slidingDrawer.getHeight() * (drawerPosition);
        } else {
            fromPrc = 0f;
        }

        float toPrc = 0f;
        if ((slidingDrawer.getHeight() - (slidingDrawer.getHeight() * percent)) <= bottomDumpArea.getHeight() * 3) {
            toPrc = bottomDumpArea.getHeight() * 3 - slidingDrawer.getHeight() + slidingDrawer.getHeight() * (percent);
        } else {
            toPrc = 0f;
        }

        // Once either offset passes one area height, both are pinned to it; position 0.9 leaves
        // 100 and gives 200, so both become 100 and nothing moves.
        if (fromPrc > bottomDumpArea.getHeight() || toPrc > bottomDumpArea.getHeight()) {
            fromPrc = bottomDumpArea.getHeight();
            toPrc = bottomDumpArea.getHeight();
        }

        // Translation is the height minus the offset: offset 0 puts the area a full height down,
        // and offset 100 leaves it in place.
        float fromYDelta = bottomDumpArea.getHeight() - fromPrc;
        float toYDelta = bottomDumpArea.getHeight() - toPrc;

        slideAnimation = new TranslateAnimation(
                0, 0,
                fromYDelta, toYDelta);

        // fillAfter keeps the end offset after the 15 ms slide until the next call replaces it.
        slideAnimation.setDuration(15);
        slideAnimation.setFillAfter(true);
        // The listener applies the visibility rule below again when the slide ends.
        slideAnimation.setAnimationListener(new SlideAnimationListener(this, percent));

        // Positions in (0, 1] show the area, and anything else hides it; the slide starts in both
        // cases.
        if (percent > 0.0f && percent <= 1f) {
            if (bottomDumpArea.getVisibility() != View.VISIBLE)
                bottomDumpArea.setVisibility(View.VISIBLE);
        } else {
            bottomDumpArea.clearAnimation();

            bottomDumpArea.setVisibility(View.INVISIBLE);
        }

        bottomDumpArea.clearAnimation();
        bottomDumpArea.startAnimation(slideAnimation);
    }

    public PsgrOrder getOrder() {
        return order;
    }

    public void setMainInfoVisible(boolean mainInfoVisible) {
        if (mainInfoVisible)
            mainInfoArea.setVisibility(View.VISIBLE);
        else
            mainInfoArea.setVisibility(View.GONE);
    }

    /**
     * Disabling also removes the click listener, and INVISIBLE keeps the button's space in the
     * layout.
     */
    private void setCancelButtonEnabled(boolean enabled) {
        if (enabled) {
            cancelOrderButton.setVisibility(View.VISIBLE);
            cancelOrderButton.setOnClickListener(cancelClickListener);
        } else {
            cancelOrderButton.setVisibility(View.INVISIBLE);
            cancelOrderButton.setOnClickListener(null);
        }
    }

    /**
     * An open drawer that is not animating is closed and the call reports it handled; otherwise
     * the base class decides.
     */
    @Override
    public boolean showNextFragment() {
        if (slidingDrawer.isOpened() && (!slidingDrawer.isAnimating())) {
            slidingDrawer.close();
            return true;
        }

        return super.showNextFragment();
    }

    /**
     * Add overlay for addresses
     */
    private void addAddressOverlays() {
        // Rebuilt on every call. The first address gets a start marker, every later address except
        // the last gets a checkpoint, and the last gets a finish marker. Addresses without
        // coordinates are skipped, so a last address without them gets no finish marker.
        addressOverlays.clearOverlays();

        // Add start address
        if (order.getFirstAddress() != null && order.getFirstAddress().hasCoordinates()) {
            StartOverlay overlay = new StartOverlay(
                    getAct(),
                    order.getFirstAddress().toLocation(),
                    order.getFirstAddress().getType());

            addressOverlays.addOverlay(overlay);
        }

        // Add finish address
        if (order.getAddresses() != null && order.getAddresses().size() > 0) {
            for (int i = 0; i < order.getAddresses().size(); i++) {
                PdaAddress address = order.getAddresses().get(i);
                if (address.hasCoordinates()) {

                    if (i == order.getAddresses().size() - 1) {
                        FinishOverlay overlay =
                                new FinishOverlay(getAct(),
                                        address.toLocation(),
                                        address.getType());

                        addressOverlays.addOverlay(overlay);
                    } else {
                        CheckpointOverlay overlay =
                                new CheckpointOverlay(getAct(),
                                        address.toLocation(),
                                        address.getType());

                        addressOverlays.addOverlay(overlay);
                    }
                }
            }
        }

        if (mapView != null)
            mapView.requestRedraw();
    }

    private void setupMap() {
        // Map type 1 and any value outside 1 to 4 use OSM tiles; 2, 3 and 4 use the alternate,
        // satellite and hybrid sources.
        MapTileSource mapTileSource;
        //decide map type
        switch (mapTypeSettings.getMapType()) {
            case 1: {
                mapTileSource  = new OsmTileSource();

            }break;
            case 2: {
                mapTileSource  = new AlternateTileSource();

            }break;
            case 3: {
                mapTileSource  = new SatelliteTileSource();

            }break;
            case 4: {
                mapTileSource  = new HybridTileSource();

            }break;
            default: {
                mapTileSource  = new OsmTileSource();

            }
        }


        mapPresenter = new MapController(getAct());
        lastLocation = App.instance.preferences.getLastLocation();
        // Centres at zoom 14 on the first address, or on the last saved location when the first
        // address has no coordinates.
        if (order.getFirstAddress().hasCoordinates()) {
            mapPresenter.setProjection( mapTileSource, order.getFirstAddress().getLatitude(), order.getFirstAddress().getLongitude(), 14);
        } else {
            mapPresenter.setProjection(mapTileSource, lastLocation.getLatitude(), lastLocation.getLongitude(), 14);
        }

        // Tilt and rotation are turned off before the shared overlay managers are attached.
        mapPresenter.setTiltEnabled(false);
        mapPresenter.setRotationEnabled(false);
        mapPresenter.setDensity(0, getAct());

        mapPresenter.addOverlay(routeOverlays);
        mapPresenter.addOverlay(orderOverlays);
        mapPresenter.addOverlay(addressOverlays);
        mapPresenter.addOverlay(carOverlays);
        //pause the old map view before creating a new one
        if (mapView != null) {
            mapView.pauseRender();
        }
        mapView = new EstMapView(getAct(), true);

        mapView.attachController(mapPresenter);

        // The container is emptied so the old map view does not stay behind the new one.
        mapContainer.removeAllViews();
        mapContainer.addView(mapView.getYourSelf(), new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT) );

        //scroll the map away and reset it after a delay
        mapContainer.scrollTo(-1 * getAct().getWindow().getAttributes().height, 0);
        // The shift uses the window's layout height as an x offset. MapScrollResetRunnable scrolls
        // back after 200 ms, and the fade below is posted for 400 ms, after that reset.
        handler.postDelayed(new MapScrollResetRunnable(this), 200);
        //show copyright of map tiles depend on the type
        if (mapTypeSettings.getMapType() == 1) { //only for osm disclaimer stuff
            getAct().getLayoutInflater().inflate(R.layout.block_osm_copyright, mapContainer, true);
        }
        handler.postDelayed(new FadeOutRunnable(this), 400);
    }

    /**
     * Fade out foreground
     */
    final void fadeOutForeground() {
        // The fade is posted with a delay and is not removed on hide, so a missing activity ends
        // it. If loading or starting the animation throws, the layer is simply hidden.
        if (getAct() == null) return;

        try {
            Animation fadeOut = AnimationUtils.loadAnimation(getAct(), R.anim.anim_fade_out);
            fadeOut.setAnimationListener(new FadeOutAnimationListener(this));
            foregroundLayer.startAnimation(fadeOut);
        } catch (Exception e) {
            if (foregroundLayer != null)
                foregroundLayer.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Clears any running fade before setting visibility; before inflation the layer is null and
     * the call does nothing.
     */
    public void setForegroundVisibility(int visibility) {
        if (foregroundLayer != null) {
            foregroundLayer.clearAnimation();
            foregroundLayer.setVisibility(visibility);
            foregroundLayer.invalidate();
        }
    }

    /**
     * Updates map objects and periodic server requests for the current order status
     */
    public void refreshState() {
        //Stop requesting car info and address
        handler.removeCallbacks(carUpdateRunnable);
        // Both pollers are removed first, so a repeated refresh does not leave a second pending
        // copy.
        handler.removeCallbacks(addressUpdateRunnable);

        // Every status except 1 and 12 to 14, including 11, hides the radar and stops map touches
        // from being consumed.
        if (order.getStatus() != 1 && order.getStatus() != 12 && order.getStatus() != 13 && order.getStatus() != 14) {
            setRadarVisible(false);
        }

        // Statuses 1 and 12 to 14 show addresses, free cars, parkings and the radar, and poll city
        // info. Statuses 2, 3, 4, 6, 7 and 8 show addresses, the order's car and the route, and
        // poll that car every 20 s. Other statuses get no overlays or polling.
        switch (order.getStatus()) {
            case 1:
            case 12:
            case 13:
            case 14:
                loadMapObjects();
                addAddressOverlays();

                setRadarVisible(true);

                // When the cached city info drew no car or parking, the first request goes out at
                // once; otherwise it waits 20 s.
                if (carOverlays.getOverlayCount() == 0)
                    handler.post(carUpdateRunnable);
                else
                    handler.postDelayed(carUpdateRunnable, 20000L);
                break;

            case 2:
            case 4:
            case 6:
                addAddressOverlays();
                updateCarOverlay();
                handler.postDelayed(addressUpdateRunnable, 20000L);
                updateRoute();

                break;
            case 3:
                addAddressOverlays();
                updateCarOverlay();
                handler.postDelayed(addressUpdateRunnable, 20000L);
                updateRoute();
                break;
            case 7:
                addAddressOverlays();
                updateCarOverlay();
                handler.postDelayed(addressUpdateRunnable, 20000L);
                updateRoute();
                break;
            case 8:
                addAddressOverlays();

                updateCarOverlay();
                handler.postDelayed(addressUpdateRunnable, 20000L);
                updateRoute();

                break;
        }
    }

    /**
     * A route needs a first address and at least one further address, all with coordinates; a
     * first address plus two destinations gives three waypoints. If any is missing, nothing is
     * drawn or requested.
     */
    private void updateRoute() {
        boolean isAvailableToCreateRoute = true;
        ArrayList<Location> waypoints = new ArrayList<Location>();
        if (order.getFirstAddress().hasCoordinates())
            waypoints.add(order.getFirstAddress().toLocation());
        else
            isAvailableToCreateRoute = false;

        if (order.getAddresses().size() > 0) {
            for (PdaAddress addr : order.getAddresses()) {
                if (addr.hasCoordinates())
                    waypoints.add(addr.toLocation());
                else {
                    isAvailableToCreateRoute = false;
                    break;
                }
            }
        } else
            isAvailableToCreateRoute = false;

        if (isAvailableToCreateRoute) {

            OrderRoute route = App.instance.appSettings.getOrderRoute();

            // The stored route is reused only if its source points equal the waypoints one by one.
            // A size or coordinate mismatch requests a new route and draws nothing now.
            ArrayList<RoutePoint> routePoints = route.getSourcePoints();
            boolean isRouteCached = true;
            if (routePoints.size() == waypoints.size()) {
                for (int i = 0; i < routePoints.size(); i++) {
                    // The comparison is exact through Double.equals, so any coordinate difference
                    // counts as a mismatch.
                    if (Double.valueOf(routePoints.get(i).getLocation().getLatitude()).equals(waypoints.get(i).getLatitude())
                            && Double.valueOf(routePoints.get(i).getLocation().getLongitude()).equals(waypoints.get(i).getLongitude())) {
                        //ok, it's the same points
                    } else {
                        isRouteCached = false;
                        startNetworkService(NetworkIntents.createGetRouteIntent(getAct(), waypoints));
                        break;
                    }

                }
            } else {
                isRouteCached = false;
                startNetworkService(NetworkIntents.createGetRouteIntent(getAct(), waypoints));
            }

            if (isRouteCached) {
                showRoute(route.getLocations());
            }
        }
    }

    /**
     * Replaces the route layer with one RouteOverlay and redraws through the controller when there
     * is one.
     */
    private void showRoute(ArrayList<Location> locations) {

        routeOverlays.clearOverlays();
        RouteOverlay overlay = new RouteOverlay(getAct());
        overlay.setRoute(locations);
        routeOverlays.addOverlay(overlay);
        if (mapPresenter != null)
            mapPresenter.requestRedraw();

    }

    /**
     * Update car overlay of the order's car and redraw the map
     */
    private void updateCarOverlay() {
        // Overlays are cleared in every case. A car overlay is added only when the car has
        // coordinates, after its distance is set from the first address if that has coordinates.
        MapCarInfo carInfo = App.instance.appSettings.getCar(order.getCarNumber());
        carOverlays.clearOverlays();

        if (carInfo.hasCoordinates()) {
            if (order.getFirstAddress().hasCoordinates())
                carInfo.updateDistance(order.getFirstAddress().toLocation());
            CarOverlay overlay = new CarOverlay(getAct(), carInfo);
            carOverlays.addOverlay(overlay);
        }

        if (mapPresenter != null)
            mapPresenter.requestRedraw();
    }


    /**
     * Load map objects: free cars and parkings
     */
    protected void loadMapObjects() {
        // Fills the car layer from the cached city info with cars whose status id is 3, distances
        // taken from the first address when it has coordinates, and parkings with at least one
        // free car. It clears the same layer that updateCarOverlay fills, so each replaces the
        // other's content.
        cityInfo = App.instance.appSettings.getCityInfo();
        carOverlays.clearOverlays();

        for (MapCarInfo car : cityInfo.getCars()) {
            if (car.getStatusId() == 3) {

                if (order.getFirstAddress().hasCoordinates())
                    car.updateDistance(order.getFirstAddress().toLocation());

                CarOverlay overlay = new CarOverlay(getAct(), car);
                carOverlays.addOverlay(overlay);
            }

        }

        for (MapParkingInfo parking : cityInfo.getParkings()) {
            if (parking.getFreeCarCount() > 0) {
                ParkingOverlay overlay = new ParkingOverlay(getAct(), parking, true);
                carOverlays.addOverlay(overlay);
            }
        }

        if (mapView != null)
            mapView.requestRedraw();
    }


    /**
     * Showing acts only when the radar is not visible yet. It moves the map to the first address
     * or the last location at zoom 14, makes map touches consumed and starts the rotation,
     * ignoring a failed animation load. Hiding clears touch consumption and the animation every
     * time.
     */
    private void setRadarVisible(boolean visibility) {

        if (visibility) {
            if (radarView.getVisibility() != View.VISIBLE) {

                if (order.getFirstAddress().hasCoordinates()) {

                    if (mapPresenter != null && order.getFirstAddress() != null)
                        mapPresenter.moveTo(order.getFirstAddress().getLatitude(), order.getFirstAddress().getLongitude(), 14);
                } else {
                    if (mapPresenter != null)
                        mapPresenter.moveTo(lastLocation.getLatitude(), lastLocation.getLongitude(), 14);
                }
                mapTouchEnabled = true;

                radarView.clearAnimation();
                try {
                    Animation animation = AnimationUtils.loadAnimation(getAct(), R.anim.anim_radar_rotation);
                    radarView.startAnimation(animation);
                } catch (Exception e) {
                }
                radarView.setVisibility(View.VISIBLE);
            }
        } else {
            mapTouchEnabled = false;
            radarView.clearAnimation();
            radarView.setVisibility(View.GONE);
        }
    }

    //centers map at given location
    public void centerMap(Location location) {
        // Does nothing until setupMap has created a controller; zoom is fixed at 14.
        if (mapPresenter != null)
            mapPresenter.moveTo(location.getLatitude(), location.getLongitude(), 14);
    }

}
