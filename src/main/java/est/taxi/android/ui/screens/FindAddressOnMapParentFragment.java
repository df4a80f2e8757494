/*
 * Lets the user choose a pickup address (mode 11) or the order stop at currentIndex (other modes),
 * either by panning a map under a fixed marker or from a list in a sliding drawer. Each time the
 * fragment is shown it rebuilds the map from the stored tile type, redraws markers for the other
 * order points and the last stored location, then selects the existing address or falls back to
 * history or a lookup of the map centre. Network replies come back through handleEvent, keyed by a
 * numeric event type, and update the main button, the search list or the route overlay. Typed
 * searches are delayed through a shared Handler, and helper listener classes in this package read
 * and change the package-private fields directly.
 */
package est.taxi.android.ui.screens;

import android.content.Intent;
import android.graphics.Color;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextWatcher;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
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
import est.taxi.android.json.OrderRoute;
import est.taxi.android.json.PsgrAddr;
import est.taxi.android.json.PsgrAddrContainer;
import est.taxi.android.json.RoutePoint;
import est.taxi.android.models.BroadcastEvent;
import est.taxi.android.network.NetworkIntents;
import est.taxi.android.network.socket_requests.PsgrTakeOrder;
import est.taxi.android.ui.components.AddressListAdapter;
import est.taxi.android.ui.map.overlay.CheckpointOverlay;
import est.taxi.android.ui.map.overlay.FinishOverlay;
import est.taxi.android.ui.map.overlay.LocationOverlay;
import est.taxi.android.ui.map.overlay.OverlayManager;
import est.taxi.android.ui.map.overlay.RouteOverlay;
import est.taxi.android.ui.map.overlay.StartOverlay;
import est.taxi.android.ui.views.MultiDirectionSlidingDrawer;
import est.taxi.android.ui.views.ProgressListener;
import est.taxi.android.utils.AnalyticsTracker;
import est.taxi.android.utils.AppHelper;
import est.taxi.android.utils.AppPreferences;
import est.taxi.android.utils.AppUtils;
import star.taxi.android.R;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * Этот фрагмент отображает карту с плавающим маркером, центр карты указывает точку на карте,
 * выбранную пользователем.
 */
public class FindAddressOnMapParentFragment extends BaseFragment {

	/**
	 * Mode 11 edits the pickup address, any other value edits the stop at currentIndex, and mode
	 * 12 also preselects one list filter; needsDrawerLock turns off menu sliding through
	 * setMenuSlidingEnabled while the fragment is shown.
	 */
	public FindAddressOnMapParentFragment(int mode, boolean needsDrawerLock, int currentIndex) {
		super();
		this.mode = mode;
		this.currentIndex = currentIndex;
		this.needsDrawerLock = needsDrawerLock;
	}

	/*
	 * View variables:
	 */
	FrameLayout foregroundLayer;
	FrameLayout touchContainer;
	MapView mapView;
	MapController mapController;
	private ImageView progressIcon;

	private Location currentLocation;

	Button mainButton;
	private ImageView mainButtonImage;

	private AppPreferences settings;

	PsgrAddr selectedAddress;
	FrameLayout mapContainer;
	/*
	 * Layers, components and support vars
	 */
	private LocationOverlay positionOverlay;
	ListView addressList;
	Button continueButton;

	private AddressListAdapter addressAdapter;
	PsgrAddrContainer addressContainer;

	/*
	 * UI comopnents:
	 */
	EditText searchText;
	ImageView searchClear;
	MultiDirectionSlidingDrawer slidingDrawer;
	LinearLayout searchArea;
	LinearLayout bottomDumpArea;
	ImageButton planeButton;
	ImageButton trainButton;
	ImageButton houseButton;
	ImageButton targetButton;
	TextView selectFromListText;

	private View drawerHandle;
	private ImageView backButton2;
	private ImageView smallArrow;
	private TranslateAnimation searchAreaAnimation;
	private TranslateAnimation bottomAreaAnimation;

	int mode = -1;
	int currentIndex = -1;
	/**
	 * Offset from the previous drawer callback, used as the start position of the next search area
	 * and bottom area translations; the animate methods treat values in (0, 1] as the search state
	 * and all others as the map state.
	 */
	float slideOffset = 0.0f;

	/*
	 * Control vars:
	 */
	private boolean needsDrawerLock = false;
	/**
	 * These mirror the four filter buttons; setTopButtonSelected writes them and
	 * refreshAddressList reads them.
	 */
	boolean planeSelected = false;
	boolean trainSelected = false;
	boolean houseSelected = false;
	boolean targetSelected = false;
	/**
	 * Holds the route overlay; it survives map rebuilds because setupMap attaches this same
	 * manager to each new controller.
	 */
	private OverlayManager mapOverlays = new OverlayManager();
	private TextWatcher searchWatcher = new AddressFilterTextWatcher(this);
	private View.OnClickListener clickListener = new FindAddressClickListener(this);
	private ProgressListener drawerScrollListener = new OffsetChangeListener(this);
	private View.OnTouchListener touchListener = new PanelTouchListener(this);
	/**
	 * Pickup, stop and position markers; cleared on every show and hide and rebuilt on show.
	 */
	private OverlayManager markerOverlays = new OverlayManager();
	private View progressFooter;

	/*
	 * Service variables and flags:
	 */
	private Intent pendingIntent = null; // Содержит интент если сообщение из
											// запроса было получено во время
											// процесса получения текущего
											// адреса пользователя
	private boolean pendingRequest = false;
	/**
	 * Guards showSmallProgress so the rotation is not restarted while it is already running.
	 */
	private boolean progressShowing = false;
	/**
	 * Server search results passed to the adapter in setupAddressList and refilled by type 24
	 * events.
	 */
	private ArrayList<PsgrAddr> searchResults = new ArrayList<PsgrAddr>();

	/**
	 * Lowered by each type 24 reply and reset to 0 when a query is cleared or a reply matching the
	 * latest query arrives; the list footer is hidden when it reaches 0.
	 */
	int pendingSearches = 0;
	String searchQuery = "";
	/**
	 * Search replies replace the results only when their pattern equals this value.
	 */
	String lastQuery = "";

	/**
	 * Runs the delayed search and the delayed map setup callbacks.
	 */
	private Handler handler = new Handler();
	private AbsListView.OnScrollListener scrollListener = new ListScrollListener(this);
	private AdapterView.OnItemClickListener itemClickListener = new ListItemClickListener(this);
	/**
	 * Posted 300 ms after the last qualifying keystroke in filterAddresses and cancelled in
	 * onFragmentHidden.
	 */
	private Runnable searchRunnable = new AddressSearchRunnable(this);

	@Override
	public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View toReturn = super.inflateWithButtons(inflater, container,
				R.layout.fr_parent_find_address_on_map);
		slidingDrawer = (MultiDirectionSlidingDrawer) toReturn.findViewById(R.id.fr_parent_find_address_sliding_dragger);
		slidingDrawer.setOnDrawerRealScrollListener(drawerScrollListener);
		drawerHandle = slidingDrawer.findViewById(R.id.fr_parent_find_address_handler);
		searchArea = (LinearLayout) toReturn.findViewById(R.id.fr_parent_find_address_search_area);
		bottomDumpArea = (LinearLayout) toReturn.findViewById(R.id.fr_parent_find_address_bottom_dump_area);
		searchText = (EditText) toReturn.findViewById(R.id.fr_parent_find_address_search_text);
		searchText.addTextChangedListener(searchWatcher);
		searchClear = (ImageView) toReturn.findViewById(R.id.fr_parent_find_address_search_clear);
		searchClear.setOnClickListener(clickListener);

		backButton2 = (ImageView) toReturn.findViewById(R.id.ivBackButton);
		smallArrow = (ImageView) toReturn.findViewById(R.id.iv_TopPanel_small_arrow);

		selectFromListText = (TextView) toReturn.findViewById(R.id.fr_parent_find_address_on_map_select_address_from_list);
		selectFromListText.setOnClickListener(clickListener);

		mapContainer = (FrameLayout) toReturn.findViewById(R.id.fr_child_find_address_map_view);

		foregroundLayer = (FrameLayout) toReturn.findViewById(R.id.fr_child_find_address_foreground);

		touchContainer = (FrameLayout) toReturn.findViewById(R.id.fr_child_find_address_touch_container);
		touchContainer.setOnTouchListener(touchListener);

		mainButton = (Button) toReturn.findViewById(R.id.fr_child_find_address_main_button);
		mainButton.setOnClickListener(clickListener);

		mainButtonImage = (ImageView) toReturn.findViewById(R.id.fr_child_find_address_main_button_image);

		progressIcon = (ImageView) toReturn.findViewById(R.id.fr_child_find_address_on_map_small_progress);

		settings = App.instance.preferences;
		currentLocation = App.instance.preferences.getLastLocation();
		addressList = (ListView) toReturn.findViewById(R.id.fr_child_address_list_view);
		addressList.setOnItemClickListener(itemClickListener);
		addressList.setOnScrollListener(scrollListener);
		continueButton = (Button) toReturn.findViewById(R.id.fr_child_address_list_continue);
		continueButton.setOnClickListener(clickListener);

		planeButton = (ImageButton) toReturn.findViewById(R.id.fr_top_panel_button_1);
		trainButton = (ImageButton) toReturn.findViewById(R.id.fr_top_panel_button_2);
		houseButton = (ImageButton) toReturn.findViewById(R.id.fr_top_panel_button_3);
		targetButton = (ImageButton) toReturn.findViewById(R.id.fr_top_panel_button_4);

		planeButton.setOnClickListener(clickListener);
		trainButton.setOnClickListener(clickListener);
		houseButton.setOnClickListener(clickListener);
		targetButton.setOnClickListener(clickListener);

		// The footer is added before setupAddressList calls setAdapter, since ListView on older
		// Android releases throws if addFooterView follows setAdapter.
		setupFooter();
		setupAddressList();
		// On the first call the map controller is still null, so a cached route is stored in the
		// overlay but only drawn once the map is built.
		refreshRoute();

		return toReturn;
	}

	/**
	 * Button numbers 1 to 4 stand for plane, train, house and target; each case swaps the icon,
	 * the selected state and the matching flag. Any number, including one outside 1 to 4, then
	 * rebuilds the address list, so every call from setupAddressList triggers a full rebuild.
	 */
	final void setTopButtonSelected(int buttonNumber, boolean selected) {
		switch (buttonNumber) {
		case 1:
			if (selected) {
				planeButton.setImageResource(R.drawable.ic_top_panel_button_plane_black);
				planeButton.setSelected(true);
				planeSelected = true;
			} else {
				planeButton.setImageResource(R.drawable.ic_top_panel_button_plane);
				planeButton.setSelected(false);
				planeSelected = false;
			}
			break;
		case 2:
			if (selected) {
				trainButton.setImageResource(R.drawable.ic_top_panel_button_train_black);
				trainButton.setSelected(true);
				trainSelected = true;
			} else {
				trainButton.setImageResource(R.drawable.ic_top_panel_button_train);
				trainButton.setSelected(false);
				trainSelected = false;
			}
			break;
		case 3:
			if (selected) {
				houseButton.setImageResource(R.drawable.ic_top_panel_button_house_black);
				houseButton.setSelected(true);
				houseSelected = true;
			} else {
				houseButton.setImageResource(R.drawable.ic_top_panel_button_house);
				houseButton.setSelected(false);
				houseSelected = false;
			}
			break;
		case 4:
			if (selected) {
				targetButton.setImageResource(R.drawable.ic_top_panel_button_target_black);
				targetButton.setSelected(true);
				targetSelected = true;
			} else {
				targetButton.setImageResource(R.drawable.ic_top_panel_button_target);
				targetButton.setSelected(false);
				targetSelected = false;
			}
			break;
		}
		refreshAddressList();
	}

	@Override
	public void onFragmentShown() {
		super.onFragmentShown();
		// Starts each showing with an empty search field.
		searchText.setText("");
		if (needsDrawerLock)
			getAct().setMenuSlidingEnabled(false);
		// A new map view and controller are built on every showing and paused again on hide.
		setupMap();
		mapView.resumeRender();
		// Stays disabled until an address is selected below or a lookup reply arrives.
		mainButton.setEnabled(false);
		PsgrAddr addr;

		// In mode 11 the edited point is the pickup, so only stops get markers; otherwise the
		// pickup is marked too and addDestinationMarkers skips the edited stop.
		if (mode == 11) {
			addr = getOrderService().getFromAddress();
			markerOverlays.clearOverlays();
			addDestinationMarkers();
		} else {
			addr = getOrderService().getStop(currentIndex);
			markerOverlays.clearOverlays();
			addDestinationMarkers();
			addPickupMarker();

		}

		updatePositionOverlay();

		// A point without coordinates cannot centre the map, so history or a centre lookup is used
		// instead.
		if (addr != null && addr.hasCoordinates()) {
			selectAddress(addr);
		} else
			restoreSavedAddress();
	}

	@Override
	public void onFragmentHidden() {
		super.onFragmentHidden();
		if (needsDrawerLock)
			getAct().setMenuSlidingEnabled(true);
		// Markers are rebuilt on the next showing, and the delayed search is cancelled so it
		// cannot run while hidden.
		markerOverlays.clearOverlays();
		mapView.pauseRender();
		handler.removeCallbacks(searchRunnable);
	}

	/**
	 * Slides the bottom area in only over the last 3h of drawer travel, where H is the drawer
	 * height and h the area height; shift is how far the area has come in. Example: H 1000, h 100,
	 * offset 0.75 leaves 250 of travel, so shift is 300 - 1000 + 750 = 50 and the area sits 50
	 * below its place; at 0.8 shift is 100 and it is fully in; at 0.5 shift is 0.
	 */
	protected void animateBottomArea(float offset) {
		if (bottomAreaAnimation != null)
			bottomAreaAnimation.cancel();
		float shiftFrom;
		float shiftTo;

		if (slidingDrawer.getHeight() - slidingDrawer.getHeight() * slideOffset <= bottomDumpArea.getHeight() * 3) {
			shiftFrom = ((bottomDumpArea.getHeight() * 3) - slidingDrawer.getHeight())
					+ (slidingDrawer.getHeight() * slideOffset);
		} else
			shiftFrom = 0.0f;

		if (slidingDrawer.getHeight() - slidingDrawer.getHeight() * offset <= bottomDumpArea.getHeight() * 3) {
			shiftTo = ((bottomDumpArea.getHeight() * 3) - slidingDrawer.getHeight()) + (slidingDrawer.getHeight() * offset);
		} else
			shiftTo = 0.0f;

		// If either end would overshoot h, both are pinned to h, so the area stays fully in with
		// no movement; at offset 0.9 the raw shift would be 200.
		if (shiftFrom > bottomDumpArea.getHeight() || shiftTo > bottomDumpArea.getHeight()) {
			shiftFrom = bottomDumpArea.getHeight();
			shiftTo = bottomDumpArea.getHeight();
		}

		float offsetFrom = bottomDumpArea.getHeight() - shiftFrom;
		float offsetTo = bottomDumpArea.getHeight() - shiftTo;

		bottomAreaAnimation = new TranslateAnimation(0, 0, offsetFrom, offsetTo);
		// A 15 ms translation with fill-after acts as a near-immediate position update for each
		// drawer callback.
		bottomAreaAnimation.setDuration(15);
		bottomAreaAnimation.setFillAfter(true);
		bottomAreaAnimation.setAnimationListener(new BottomAreaFadeListener(this, offset));
		// Visible only while the drawer is partly or fully open; at 0 or outside the range it is
		// hidden.
		if (offset > 0.0f && offset <= 1.0f) {
			// search bar
			if (bottomDumpArea.getVisibility() != View.VISIBLE)
				bottomDumpArea.setVisibility(View.VISIBLE);
		} else {
			// map present
			bottomDumpArea.clearAnimation();
			bottomDumpArea.setVisibility(View.INVISIBLE);
		}
		bottomDumpArea.clearAnimation();
		bottomDumpArea.startAnimation(bottomAreaAnimation);
	}

	/**
	 * Drops the search area in from above as the drawer opens: the translation is minus its height
	 * times the closed fraction. Example: height 120, previous offset 0.25 and new offset 0.5 give
	 * a move from -90 to -60.
	 */
	protected void animateSearchArea(float offset) {
		if (searchAreaAnimation != null)
			searchAreaAnimation.cancel();
		float offsetFrom = searchArea.getHeight() * (-1) * (1 - slideOffset);
		float offsetTo = searchArea.getHeight() * (-1) * (1 - offset);
		searchAreaAnimation = new TranslateAnimation(0, 0, offsetFrom, offsetTo);
		searchAreaAnimation.setDuration(15);
		searchAreaAnimation.setFillAfter(true);
		searchAreaAnimation.setAnimationListener(new SearchAreaFadeListener(this, offset));

		if (offset > 0.0f && offset <= 1.0f) {
			// search bar
			if (searchArea.getVisibility() != View.VISIBLE)
				searchArea.setVisibility(View.VISIBLE);
		} else {
			// map present
			searchArea.clearAnimation();
			searchArea.setVisibility(View.INVISIBLE);
		}
		searchArea.clearAnimation();
		searchArea.startAnimation(searchAreaAnimation);
	}

	/**
	 * Alpha falls four times as fast as the drawer opens: offset 0.1 gives 0.6 and offset 0.25
	 * reaches 0. A zero-length animation with fill-after applies it at once.
	 */
	protected void fadeTopViews(float offset) {
		float alpha = 1.0f - (4.0f * offset);
		AlphaAnimation alphaAnimation = new AlphaAnimation(alpha, alpha);
		alphaAnimation.setDuration(0);
		alphaAnimation.setFillAfter(true);
		backButton2.startAnimation(alphaAnimation);
		smallArrow.startAnimation(alphaAnimation);
		selectFromListText.startAnimation(alphaAnimation);
	}

	@Override
	public boolean showNextFragment() {
		boolean result = false;
		// While the drawer is fully open and still, the next action only closes it and reports the
		// event as handled; otherwise the foreground cover is shown before the base class moves
		// on.
		if (slidingDrawer.isOpened() && !slidingDrawer.isMoving()) {
			slidingDrawer.animateClose();
			result = true;
		} else {

			setForegroundVisibility(View.VISIBLE);
			result = super.showNextFragment();
		}
		return result;
	}

	void setMainButtonText(String text) {

		// A null or blank text disables the button and shows the slide prompt in the smaller 12
		// dip size; callers pass street plus a space plus house, so an empty street and house also
		// count as blank.
		if (text != null && text.trim().length() > 0) {
			mainButton.setEnabled(true);
			mainButtonImage.setImageResource(R.drawable.ic_building_normal);
			mainButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16.0f);
			mainButton.setText(text);

		} else {
			mainButton.setEnabled(false);
			mainButtonImage.setImageResource(R.drawable.ic_profile_normal);
			mainButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12.0f);
			mainButton.setText(R.string.find_address_on_map_slide_map_to_select_address);
		}

	}

	/*
	 ************************************************************* Methods
	 */
	/**
	 * Этот метод отправлет запрос на получение текущего адреса и информации по
	 * нему в которой находится точка центра экрана полагая ее местоположением
	 * пользователя
	 */
	final void requestCurrentAddress() {
		// Does nothing before setupMap has built the map.
		if (mapView != null && mapView.getController() != null) {
			Location location = AppUtils.locationFromPoint(mapView.getController().getCenter(null));
			if (getAct() != null) {
				showSmallProgress();

				// Only one lookup is in flight: while pendingRequest is set, a newer centre
				// replaces pendingIntent, and the type 11 reply forwards it, so only the latest
				// position is looked up.
				if (!pendingRequest) {
					pendingRequest = true;
					pendingIntent = null;
					sendRequest(NetworkIntents.createFindAddressByGpsIntent(getAct(), location));
				} else {
					pendingIntent = NetworkIntents.createFindAddressByGpsIntent(getAct(), location);

				}
			}
		}

	}

	/**
	 * Marks the pickup only when it has coordinates, and requests a redraw only then.
	 */
	private void addPickupMarker() {
		PsgrTakeOrder order = getOrderService();
		if (order.getFromAddress() != null && order.getFromAddress().hasCoordinates()) {
			markerOverlays.addOverlay(new StartOverlay(getAct(), order.getFromAddress().getLocation(),
					order.getFromAddress().getDisplayName()));
			mapView.requestRedraw();
		}
	}

	/**
	 * Adds one marker per stop with coordinates except the edited one: the last stop gets a finish
	 * marker, the rest checkpoints. Example: three stops while editing index 1 give a checkpoint
	 * for 0 and a finish for 2.
	 */
	private void addDestinationMarkers() {
		PsgrTakeOrder order = getOrderService();
		if (order.getStops() != null && order.getStops().size() > 0) {
			for (int i = 0; i < order.getStops().size(); i++) {
				PsgrAddr addr = order.getStops().get(i);
				if (addr.hasCoordinates() && i != currentIndex) {
					if (i == order.getStops().size() - 1)
						markerOverlays
								.addOverlay(new FinishOverlay(getAct(), addr.getLocation(), addr.getDisplayName()));
					else
						markerOverlays.addOverlay(new CheckpointOverlay(getAct(), addr.getLocation(), addr
								.getDisplayName()));
				}
			}
			mapView.requestRedraw();
		}
	}

	/**
	 * Метод устанавливает выбранный пользователем пункт на карте, ноказанный на
	 * кнопке
	 * 
	 * @param addr
	 *            Адрес пункта
	 * 
	 */
	private void selectAddress(PsgrAddr addr) {
		// Without coordinates nothing changes; otherwise the map centres on the address at zoom 17
		// and its display name goes on the button.
		if (addr.hasCoordinates()) {
			selectedAddress = addr;
			mapView.getController().moveTo(addr.getLatitude(), addr.getLongitude(), 17.0f);
			mainButton.setText(addr.getDisplayName());
			mainButton.setEnabled(true);
		}
	}

	/**
	 * Метод восстанавливает сохраненное значение адреса из истории клиента,
	 * иначе запрашивает адрес по центру карты
	 */
	private void restoreSavedAddress() {
		// The first history entry for the client's city is preselected without a lookup; an empty
		// history falls back to a lookup of the map centre.
		ArrayList<PsgrAddr> list = App.instance.appSettings.getHistoryAddresses(
				App.instance.preferences.getClient().getCityId());
		if (list.size() > 0) {
			mainButton.setEnabled(true);
			// Sets the text directly, so the button keeps its current icon and font size instead
			// of those applied by setMainButtonText.
			mainButton.setText(list.get(0).getStreet() + " " + list.get(0).getHouse());
			selectedAddress = list.get(0);
		} else {
			requestCurrentAddress();
		}

		// When a stop index was given, the drawer is opened so the list is offered first.
		if (currentIndex != -1)
			slidingDrawer.animateOpen();
	}

	@Override
	public void handleEvent(BroadcastEvent event) {
		// Type 11 is the reply to a centre lookup.
		if (event.type == 11) {
			hideProgress();

			// No newer centre was queued, so this reply is current and the in-flight flag can be
			// released.
			if (pendingIntent == null) {
				hideSmallProgress();
				pendingRequest = false;
				// Обработка ответа на текущий запрос

				if (event.success) {
					// ответ успешен, нужно найти первый элемент листа, который является найденным адресом
					ArrayList<PsgrAddr> list = App.instance.appSettings.getAddressList();
					if (list.size() > 0) {
						// The first entry is taken as the found address; refreshRoute then
						// substitutes it for the edited stop.
						selectedAddress = list.get(0);
						setMainButtonText(selectedAddress.getStreet() + " " + selectedAddress.getHouse());
						refreshRoute();
					} else {
						selectedAddress = null;
						setMainButtonText(null);
					}
					Log.d("FindAddressOnMapParentFragment", "Broadcast received - address list received");
				} else {
					if (event.message != null) {
						Toast.makeText(getAct(), event.message, Toast.LENGTH_SHORT).show();
						// ответ не успешен, нужно отобразить сообщение об ошибке
					}
				}
			} else {
				// Контекст изменился, нужно перенаправить запрос
				getAct().startService(pendingIntent);
				// The queued lookup is sent now and pendingRequest stays set, so its reply passes
				// through this branch in turn.
				pendingIntent = null;
			}
		} else if (event.type == 32) {
			// Type 32 redraws the location marker from the stored last location.
			Log.d("FindAddressOnMapParentFragment", "Refresh current postition overlay on map!");
			updatePositionOverlay();
		} else if (event.type == 10 && mode == 11) {
			// Type 10 is handled only in pickup mode, where a success reapplies the mode's filters
			// and rebuilds the list.
			if (event.success) {
				setupAddressList();
				Log.d("FindAddressOnMapParentFragment", "Broadcast received - list updated!");
			} else {
				hideProgress();
				if (event.message != null) {
					Toast.makeText(getAct(), event.message, Toast.LENGTH_SHORT).show();
					// ответ не успешен, нужно отобразить сообщение об ошибке
				}
			}
		} else if (event.type == 24) {
			// Type 24 is a search reply; each one lowers the outstanding count.
			pendingSearches--;
			if (AppHelper.hasFlag(event)) {
				addressContainer = App.instance.appSettings.getAddrContainer();

				// When this was the last outstanding reply and it belongs to an older query, the
				// text takes the not-found colour and the continue button appears.
				if (pendingSearches == 0) {
					hideListLoading();

					if (!addressContainer.getPattern().equals(lastQuery))
						setSearchTextFound(true);
				}

				// Only a reply for the latest query replaces the results; the count is then reset
				// so the footer is hidden even if older replies are still outstanding.
				if (addressContainer.getPattern().equals(lastQuery)) {
					searchResults.clear();
					searchResults.addAll(addressContainer.getAddresses());
					addressAdapter.notifyDataSetChanged();
					pendingSearches = 0;
					hideListLoading();

				}

				else {
					// A stale reply that was also the last one leaves the list empty.
					if (pendingSearches == 0) {
						searchResults.clear();
						addressAdapter.notifyDataSetChanged();
						setSearchTextFound(true);
					}
				}

				Log.d("FindAddressOnMapParentFragment", "Broadcast received - list updated!");
			} else {
				if (pendingSearches == 0)
					hideListLoading();
				hideProgress();
				if (event.message != null) {
					Toast.makeText(getAct(), event.message, Toast.LENGTH_SHORT).show();
					// ответ не успешен, нужно отобразить сообщение об ошибке
				}
			}
		} else if (event.type == 13) {

			// Type 13 draws the stored route when the event carries its flag.
			if (AppHelper.hasFlag(event))
				showOrderRoute(App.instance.appSettings.getOrderRoute().getLocations());
		}

	}

	private void showSmallProgress() {
		if (!progressShowing) {
			progressIcon.clearAnimation();
			Animation a = AnimationUtils.loadAnimation(getAct(), R.anim.anim_progress_rotation);
			progressIcon.startAnimation(a);
			progressIcon.setVisibility(View.VISIBLE);
			progressShowing = true;
		}
	}

	private void hideSmallProgress() {
		// Hiding clears the animation even if nothing was shown, and resets the guard.
		progressIcon.clearAnimation();
		progressIcon.setVisibility(View.GONE);
		progressShowing = false;
	}

	/*
	 ****************************************************************** Map code
	 */

	/**
	 * Метод обновляет маркер расположения пользователя на карте
	 */
	private void updatePositionOverlay() {
		// Each call builds a fresh overlay from the last stored location and hands it to
		// replaceOverlay on the marker manager.
		currentLocation = settings.getLastLocation();

		positionOverlay = new LocationOverlay(getAct(), currentLocation);
		markerOverlays.replaceOverlay(positionOverlay);

		mapView.requestRedraw();
	}

	/**
	 * Метод инициализации карты на фрагменте
	 */
	private void setupMap() {
		MapTileSource mapSource;
		// Types 1 to 4 pick OSM, alternate, satellite and hybrid tiles; any other stored value
		// falls back to OSM.
		int type = settings.getMapType();

		switch (type) {
		case 1:
			mapSource = new OsmTileSource();
			break;
		case 2:
			mapSource = new AlternateTileSource();
			break;
		case 3:
			mapSource = new SatelliteTileSource();
			break;
		case 4:
			mapSource = new HybridTileSource();
			break;
		default:
			mapSource = new OsmTileSource();
		}

		mapController = new MapController(getAct());
		currentLocation = App.instance.preferences.getLastLocation();

		// The projection starts at the last stored location at zoom 16; a chosen address is
		// centred later by selectAddress.
		mapController.setProjection(mapSource, currentLocation.getLatitude(), currentLocation.getLongitude(), 16);
		mapController.setTiltEnabled(false);
		mapController.setSimpleMode(true);
		mapController.setRotationEnabled(false);
		mapController.setDensity(0, getAct());

		// The same two overlay managers are attached to every new controller, so a drawn route and
		// markers survive a rebuild.
		mapController.addOverlay(mapOverlays);
		mapController.addOverlay(markerOverlays);
		// The previous view is paused before being replaced so it stops rendering.
		if (mapView != null)
			mapView.pauseRender();
		mapView = new EstMapView(getAct(), true);
		mapView.attachController(mapController);

		mapContainer.removeAllViews();
		mapContainer.addView(mapView.getYourSelf(), new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT,
				FrameLayout.LayoutParams.FILL_PARENT));

		mapContainer
				.scrollTo(
						getAct().getWindow().getAttributes().height * -1, 0);

		// ScrollResetRunnable and RefreshRunnable run 200 and 400 ms later on the fragment's
		// handler; onFragmentHidden cancels only searchRunnable, so these still run if the
		// fragment is hidden first.
		handler.postDelayed(new ScrollResetRunnable(this), 200);

		if (settings.getMapType() == 1) {
			getAct().getLayoutInflater().inflate(R.layout.block_osm_copyright, mapContainer, true);
		}
		handler.postDelayed(new RefreshRunnable(this), 400);
	}

	final void hideForegroundAnimated() {
		if (getAct() != null) {
			// Fades the foreground cover out with FadeOutAnimationListener; if loading or starting
			// the animation throws, the exception is reported and the cover is hidden at once.
			try {
				Animation a = AnimationUtils.loadAnimation(getAct(), R.anim.anim_fade_out);
				a.setAnimationListener(new FadeOutAnimationListener(this));
				foregroundLayer.startAnimation(a);
			} catch (Exception e) {
				AnalyticsTracker.trackHandledException(getAct(), e);
				if (foregroundLayer != null)
					foregroundLayer.setVisibility(View.INVISIBLE);
			}
		}
	}

	public void setForegroundVisibility(int visibility) {
		if (foregroundLayer != null) {
			// Clearing the animation first stops a running fade from overriding the requested
			// visibility.
			foregroundLayer.clearAnimation();
			foregroundLayer.setVisibility(visibility);
			foregroundLayer.invalidate();
		}
	}

	// ListView Data and Views:

	private void setupFooter() {
		// Inflated without a parent; the inner progress area stays hidden until a search starts.
		View v = LayoutInflater.from(getAct()).inflate(R.layout.ad_progress_footer, null);
		progressFooter = v.findViewById(R.id.ad_progress_footer_area);

		addressList.setFooterDividersEnabled(false);
		addressList.addFooterView(v);
		progressFooter.setVisibility(View.GONE);
	}

	/**
	 * Метод настройки листа адресов
	 */
	private void setupAddressList() {
		// The adapter is created only once, so later calls from type 10 events only reapply the
		// mode's filters.
		if (addressAdapter == null) {
			addressAdapter = new AddressListAdapter(getAct(),
					new ArrayList<PsgrAddr>());
			addressAdapter.setSearchResults(searchResults);
			addressList.setAdapter(addressAdapter);
		}

		// Mode 11 preselects the house and target filters, mode 12 only house; other modes keep
		// the current buttons.
		switch (mode) {
		case 11:
			setTopButtonSelected(3, true);
			setTopButtonSelected(4, true);
			refreshAddressList();
			break;

		case 12:
			setTopButtonSelected(3, true);
			refreshAddressList();
			break;

		default:
			break;
		}

	}

	private void refreshAddressList() {
		// Builds two lists for the adapter: quick addresses from code 2 points, kept for group 21
		// when plane is on and group 3 when train is on, and a main list from code 1 group
		// addresses and the client's city history, depending on the house and target flags.
		ArrayList<PsgrAddr> groupPoints = App.instance.appSettings.getAddressesByCode(2);
		ArrayList<PsgrAddr> additiveToGroupPoints = new ArrayList<PsgrAddr>();
		ArrayList<PsgrAddr> additiveToGroupAddresses = new ArrayList<PsgrAddr>();
		ArrayList<PsgrAddr> additiveToClientHistory = new ArrayList<PsgrAddr>();
		ArrayList<PsgrAddr> finalArray = new ArrayList<PsgrAddr>();

		if (planeSelected) {
			for (PsgrAddr p : groupPoints)
				if (p.getQuickAddressGroupId() == 21L)
					additiveToGroupPoints.add(p);
		}

		if (trainSelected) {
			for (PsgrAddr p : groupPoints)
				if (p.getQuickAddressGroupId() == 3L)
					additiveToGroupPoints.add(p);
		}

		if (houseSelected) {
			additiveToGroupAddresses = App.instance.appSettings.getAddressesByCode(1);
		}

		if (targetSelected) {
			additiveToClientHistory = App.instance.appSettings
					.getHistoryAddresses(App.instance.preferences.getClient().getCityId());
		}

		// адреса группы, совпадающие с историческими, убираются из группы и
		// ставятся в начало списка
		for (PsgrAddr cL : additiveToClientHistory) {
			for (PsgrAddr aL : additiveToGroupAddresses) {

				if ((aL.getStreet() + aL.getHouse()).equals(cL.getStreet() + cL.getHouse())) {
					// Removing inside the loop works only because the break leaves it at once;
					// each history entry moves at most one group address.
					additiveToGroupAddresses.remove(aL);
					finalArray.add(aL);
					break;
				}
			}
		}

		// теперь создаем массив скринования для проверки на дубли адресов
		LinkedHashMap<String, PsgrAddr> uniqueAddresses = new LinkedHashMap<String, PsgrAddr>();

		// Addresses are keyed by street and house joined without a separator; moved group entries
		// come first, then history entries whose key is not taken yet. Example: history [Mira 2,
		// Oka 1] and group [Oka 1, Lesnaya 4] give Oka 1 (from the group), Mira 2, then Lesnaya 4.
		for (PsgrAddr p : finalArray) {
			if (!uniqueAddresses.containsKey(p.getStreet() + p.getHouse()))
				uniqueAddresses.put(p.getStreet() + p.getHouse(), p);
		}

		for (PsgrAddr p : additiveToClientHistory) {
			if (!uniqueAddresses.containsKey(p.getStreet() + p.getHouse()))
				uniqueAddresses.put(p.getStreet() + p.getHouse(), p);
		}

		finalArray = new ArrayList<PsgrAddr>(uniqueAddresses.values());
		// Remaining group addresses are appended without the duplicate check.
		finalArray.addAll(additiveToGroupAddresses);

		addressAdapter.setQuickAddresses(additiveToGroupPoints);
		addressAdapter.setAddresses(finalArray);
		addressAdapter.notifyDataSetChanged();
	}

	/**
	 * Метод фильтрации адресов для адаптера
	 */
	public void filterAddresses(String filterString) {
		searchQuery = filterString;
		// Search state is left alone until the adapter exists.
		if (addressList != null && addressList.getAdapter() != null) {
			// Queries of at most one non-blank character stop any search and clear results; longer
			// ones show the footer and restart a 300 ms delay, so typing quickly runs one search
			// for the final text.
			if (filterString.trim().length() <= 1) {
				searchResults.clear();
				pendingSearches = 0;
				setSearchTextFound(false);
				handler.removeCallbacks(searchRunnable);
				hideListLoading();
				addressAdapter.notifyDataSetChanged();
			} else {

				showListLoading();
				setSearchTextFound(false);
				handler.removeCallbacks(searchRunnable);
				handler.postDelayed(searchRunnable, 300);
			}
			// The adapter's own filter is applied with the trimmed query in both cases.
			addressAdapter.getFilter().filter(searchQuery.trim());
		}
	}

	/**
	 * Mode 12 maps to 1, every other mode to 0.
	 */
	final int getModeIndex() {
		switch (mode) {
		case 12:
			return 1;
		default:
			return 0;
		}
	}

	private void showListLoading() {
		progressFooter.setVisibility(View.VISIBLE);
	}

	private void hideListLoading() {
		progressFooter.setVisibility(View.GONE);
	}

	private void setSearchTextFound(boolean result) {
		// true colours the search text with the not-found colour and shows the continue button;
		// false restores white and hides it.
		if (result) {
			searchText.setTextColor(App.instance.getResources().getColor(R.color.search_text_notfound));
			continueButton.setVisibility(View.VISIBLE);
		} else {
			searchText.setTextColor(Color.WHITE);
			continueButton.setVisibility(View.GONE);

		}
	}

	private void showOrderRoute(ArrayList<Location> locations) {
		Log.w("test", "showOrderRoute");
		// Replaces any previous route; the redraw is skipped when no map controller exists yet.
		mapOverlays.clearOverlays();
		RouteOverlay routeOv = new RouteOverlay(getAct());
		routeOv.setRoute(locations);
		mapOverlays.addOverlay(routeOv);
		if (mapController != null)
			mapController.requestRedraw();

	}

	void refreshRoute() {
		// Pickup mode draws no route.
		if (mode != 11) {
			// refresh locations
			PsgrTakeOrder order = getOrderService();
			ArrayList<Location> l = new ArrayList<>();
			PsgrAddr addr;
			int pointsOk = 0;

			addr = order.getFromAddress();

			if (addr != null && addr.hasCoordinates()) {
				l.add(addr.getLocation());
				pointsOk++;
			}

			List<PsgrAddr> stops = order.getStops();
			if (stops != null && stops.size() > 0) {

				int j = stops.size();
				for (int i = 0; i < j; i++) {
					addr = stops.get(i);
					// The stop being edited is taken from selectedAddress when there is one.
					// Example: pickup A, stops [B, C], editing B, and selection S give [A, S, C].
					if (i == currentIndex && selectedAddress != null) { // edited
						l.add(selectedAddress.getLocation());
					} else if (addr.hasCoordinates()) {
						l.add(addr.getLocation());
					} else if (i < j - 1 && j > 1) {
						// A stop without coordinates before the last one cancels the route; a last
						// stop without coordinates is only left out.
						pointsOk = 0;
						break;
					}
				}
			} else {
				pointsOk = 0;
			}

			// pointsOk is raised only by the pickup and zeroed by a broken or empty stop list, so
			// a route is handled only with pickup coordinates and at least one stop.
			if(pointsOk != 0) {
				OrderRoute orderRoute = App.instance.appSettings.getOrderRoute();
				ArrayList<RoutePoint> points = orderRoute.getSourcePoints();

				// The cached route is reused only if its source points match this list in count,
				// order and exact coordinates; any difference requests a new route. Example: a
				// stored 55.75 against 55.750001 counts as changed.
				if(points.size() == l.size()) {
					for(int i = 0; i < points.size(); i++) {
						if(!Double.valueOf(points.get(i).getLocation().getLatitude()).equals(l.get(i).getLatitude()) ||
								!Double.valueOf(points.get(i).getLocation().getLongitude()).equals(l.get(i).getLongitude())) {
							sendRequest(NetworkIntents.createGetRouteIntent(getAct(), l));
							return;
						}
					}

					showOrderRoute(orderRoute.getLocations());
				} else {
					sendRequest(NetworkIntents.createGetRouteIntent(getAct(), l));
				}
			}
		}
	}
}
