/*
 * Screen that builds a taxi order: it shows the from address, destination stops, contractor,
 * class, preorder time, cost and car counts of the order held by getOrderService, and sends it
 * with submitOrder. Views are bound once in createView. onFragmentShown then picks a from address,
 * redraws everything through refreshViews and asks the network for a cost. Network results come
 * back as broadcast events in handleEvent, which reads the stored result from app settings and
 * updates the matching part. The last cost received is cached in costResult and reused until
 * isCostOutdated sees that the order has changed.
 */
package est.taxi.android.ui.screens;

import android.location.Location;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import est.taxi.android.App;
import est.taxi.android.models.BroadcastEvent;
import est.taxi.android.json.AddService;
import est.taxi.android.json.PsgrAddr;
import est.taxi.android.json.PsgrCalcCostResult;
import est.taxi.android.json.PsgrContractor;
import est.taxi.android.json.PsgrLocale;
import est.taxi.android.json.PsgrPosition;
import est.taxi.android.json.PsgrRefCarClass;
import est.taxi.android.json.PsgrServiceLevel;
import est.taxi.android.json.PsgrSessionParam;
import est.taxi.android.json.TaxiServiceCarsInfo;
import est.taxi.android.network.NetworkIntents;
import est.taxi.android.network.socket_requests.PsgrTakeOrder;
import est.taxi.android.ui.views.CostPlate;
import est.taxi.android.ui.views.HeaderTextView;
import est.taxi.android.ui.views.ItemViewHolder;
import est.taxi.android.utils.AppHelper;
import est.taxi.android.utils.AppUtils;
import est.taxi.android.utils.events.EventBus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

import star.taxi.android.R;

public class CreateOrderFragment extends BaseFragment {

	/**
	 * Package-visible view fields are read by CreateOrderClickListener, which tells clicks apart
	 * by identity with them, so they must hold the exact instances bound in createView.
	 */
	View nearbyCarsArea;
	TextView createButton;

	// from address
	LinearLayout fromAddressArea;
	private ImageView fromIcon;
	private TextView fromAddressMain, fromAddressSecondary;

	// to address
	LinearLayout toAddressesArea;

	// params area
	RelativeLayout additionalParamsArea;
	private ImageView preorderIcon;
	private TextView preorderTime;
	private ImageView discountIcon;
	private TextView classTextView;

	// button
	ImageButton clearOrderButton;

	// service name
	private TextView serviceName;

	// city
	private TextView cityName;

	// cars
	TaxiServiceCarsInfo carsInfo;
	private HeaderTextView nearbyCarsHeader;

	// contractor
	private TextView contractorName;
	private ImageView contractorIcon;

	// cost
	LinearLayout mainCostArea;
	private CostPlate costPanel;
	/**
	 * Last cost result received; isCostOutdated compares it with the order, and it is shown again
	 * without a new request while it still matches.
	 */
	private PsgrCalcCostResult costResult;

	private TextView ordersIndicator;

	// services block
	LinearLayout addServicesArea;

	// click listener
	private View.OnClickListener clickListener = new CreateOrderClickListener(this);

	// locale
	private PsgrLocale locale;

	View onlineCarsArea;
	private HeaderTextView onlineCarsHeader;
	View freeCarsArea;
	private HeaderTextView freeCarsHeader;

	/**
	 * Most branches act only when AppHelper.hasFlag accepts the event, and they read the data back
	 * from app settings rather than from the event itself.
	 */
	@Override
	public void handleEvent(BroadcastEvent event) {
		// cars refresh
		if (event.type == 18) {
			if (AppHelper.hasFlag(event)) {
				TaxiServiceCarsInfo info = App.instance.appSettings.getCarsInfo();
				showCarsInfo(info);
			}
		}

		// from address refresh
		else if (event.type == 10) {
			if (AppHelper.hasFlag(event))
				pickNearestFromAddress();
		}

		// cost received
		else if (event.type == 20) {
			if (AppHelper.hasFlag(event)) {
				PsgrCalcCostResult result = App.instance.appSettings.getCostResult();
				// The result's calculation id is stored on the order, while -1 in the else branch
				// marks the order as having no cost.
				getOrderService().setCostId(result.getCalcCostId());
				this.costResult = result;
				showCost(result, true);
				Log.d("CreateOrderFragment", "Broadcast received - order cost received");
			} else {
				// empty cost
				getOrderService().setCostId(-1);
				showCost(null, true);
			}
		}

		// created order
		else if (event.type == 31) {
			// Progress started in submitOrder is stopped whatever the outcome.
			hideProgress();
			if (AppHelper.hasFlag(event)) {
				Toast.makeText(getAct(), getString(R.string.create_order_created), Toast.LENGTH_SHORT).show();
				Log.d("CreateOrderFragment", "Broadcast received - order created");
				// After a successful order the stored order is cleared, the cost area hidden and a
				// fresh from address picked.
				App.instance.appSettings.clearTakeOrder();
				hideMainCost(true);
				pickNearestFromAddress();
			} else {
				if (event.message != null)
					Toast.makeText(getAct(), event.message, Toast.LENGTH_SHORT).show();
			}
		}

		else if (event.type == 27 || event.type == 26) {
			updateOrdersIndicator();
		}

		// check create button state event
		else if (event.type == 25) {
			updateCreateButton(getOrderService());
		}
	}

	@Override
	public boolean showNextFragment() {
		return false;
	}

	@Override
	public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Every clickable view gets the same shared listener, which matches views by identity, so
		// these fields must not be reassigned to other instances later.
		View rootView = super.inflateWithButtons(inflater, container, R.layout.fr_create_order);

		clearOrderButton = (ImageButton) rootView.findViewById(R.id.fr_create_order_clear_order);
		clearOrderButton.setOnClickListener(clickListener);

		fromAddressArea = (LinearLayout) rootView.findViewById(R.id.fr_create_order_from_address_area);
		fromAddressArea.setOnClickListener(clickListener);
		fromIcon = (ImageView) rootView.findViewById(R.id.fr_create_order_from_icon);
		fromAddressMain = (TextView) rootView.findViewById(R.id.fr_create_order_from_address_main);
		fromAddressSecondary = (TextView) rootView.findViewById(R.id.fr_create_order_from_address_secondary_text);

		toAddressesArea = (LinearLayout) rootView.findViewById(R.id.fr_create_order_to_addresses_area);

		// additional params area
		additionalParamsArea = (RelativeLayout) rootView.findViewById(R.id.fr_create_order_additional_params_area);
		additionalParamsArea.setOnClickListener(clickListener);

		preorderIcon = (ImageView) rootView.findViewById(R.id.fr_create_order_preorder_icon);
		preorderTime = (TextView) rootView.findViewById(R.id.fr_create_order_preorder_time_to);
		discountIcon = (ImageView) rootView.findViewById(R.id.fr_create_order_discount_icon);

		classTextView = (TextView) rootView.findViewById(R.id.fr_create_order_class_text_view);
		classTextView.setSelected(false);

		// main cost area
		mainCostArea = (LinearLayout) rootView.findViewById(R.id.fr_create_order_main_cost_area);

		// service name
		serviceName = (TextView) rootView.findViewById(R.id.fr_create_order_service_name);

		cityName = (TextView) rootView.findViewById(R.id.fr_create_order_city);

		onlineCarsHeader = (HeaderTextView) rootView.findViewById(R.id.fr_create_order_cars_online);
		freeCarsHeader = (HeaderTextView) rootView.findViewById(R.id.fr_create_order_cars_free);
		nearbyCarsHeader = (HeaderTextView) rootView.findViewById(R.id.fr_create_order_cars_nearby);

		onlineCarsArea = rootView.findViewById(R.id.fr_create_order_online_cars_area);
		onlineCarsArea.setOnClickListener(clickListener);
		freeCarsArea = rootView.findViewById(R.id.fr_create_order_free_cars_area);
		freeCarsArea.setOnClickListener(clickListener);
		nearbyCarsArea = rootView.findViewById(R.id.fr_create_order_nearby_cars_area);
		nearbyCarsArea.setOnClickListener(clickListener);

		// create order button
		createButton = (TextView) rootView.findViewById(R.id.fr_create_order_create_it);
		createButton.setOnClickListener(clickListener);

		// contractor
		contractorName = (TextView) rootView.findViewById(R.id.fr_create_order_contractor_name);
		contractorIcon = (ImageView) rootView.findViewById(R.id.fr_create_order_contractor_icon);
		ordersIndicator = (TextView) rootView.findViewById(R.id.tvNumOrdersIndicator);

		// services block
		addServicesArea = (LinearLayout) rootView.findViewById(R.id.llAddServicesIcons);

		// The cost plate wraps the main cost area and must exist before refreshViews or showCost
		// run. Cached car counts show at once while requestCarsInfo fetches fresh ones, which
		// arrive through the cars refresh event.
		costPanel = new CostPlate(mainCostArea);
		requestCarsInfo();
		showServiceName();
		showCityName();
		showCarsInfo(App.instance.appSettings.getCarsInfo());
		locale = App.instance.appSettings.getLocale();
		updateOrdersIndicator();

		return rootView;
	}

	@Override
	public void onFragmentShown() {
		super.onFragmentShown();

		refreshViews();
		// Registered here and unregistered in onFragmentHidden, so the stops area receives bus
		// events only while the screen is shown.
		EventBus.getInstance().register(toAddressesArea);
		pickNearestFromAddress();
		PsgrTakeOrder order = getOrderService();
		// display the class
		updateServiceClass(order);

		// request cost
		startNetworkService(NetworkIntents.createCalcCostIntent(getAct(), order));
		// The cost id is reset right after the request, so the order carries no cost until the
		// cost event arrives.
		order.setCostId(-1);
		updateOrdersIndicator();
		updateCreateButton(order);
	}

	@Override
	public void onFragmentHidden() {
		super.onFragmentHidden();
		// costPanel is null only if createView never ran.
		if (costPanel != null)
			costPanel.clear();
		EventBus.getInstance().unregister(toAddressesArea);
	}

	/**
	 * Shows progress, runs fillJson on the order and hands it to the take-order intent; the
	 * order-created event hides the progress again.
	 */
	final void submitOrder() {
		showProgress();
		PsgrTakeOrder order = getOrderService();
		order.fillJson();
		startNetworkService(NetworkIntents.createTakeOrderIntent(getAct(), order));
	}

	/**
	 * Acts only while the order's from-address flag is set and the first stop is absent or empty.
	 * After sorting with AddrDistanceComparator, the first saved address of code 1 is used if it
	 * lies closer to the last known location than the GPS limit; otherwise setDefaultFromAddress
	 * runs. The limit is 100 metres, or the location accuracy if that is larger: accuracy 250
	 * gives 250, accuracy 30 gives 100.
	 */
	final void pickNearestFromAddress() {
		ArrayList<PsgrAddr> stops = getOrderService().getStops();
		if (getOrderService().isFromAddressFlag() && (stops.size() == 0 || stops.get(0).isEmpty())) {
			boolean foundNearest = false;
			ArrayList<PsgrAddr> closestAddresses = App.instance.appSettings.getAddressesByCode(1);

			if (closestAddresses.size() > 0) {

				Location location = App.instance.preferences.getLastLocation();
				Location fromLocation = AppUtils.emptyLocation();
				Collections.sort(closestAddresses, new AddrDistanceComparator(this, fromLocation, location));
				int gpsLimit = 100;
				if (location.getAccuracy() > gpsLimit)
					gpsLimit = (int) location.getAccuracy();
				Location closestLoc = closestAddresses.get(0).getLocation();
				if (closestLoc != null && closestLoc.distanceTo(location) < gpsLimit && getOrderService().isFromAddressFlag()) {
					getOrderService().setFromAddress(closestAddresses.get(0), true);
					refreshViews();
					foundNearest = true;
				}
			}
			if (!foundNearest)
				setDefaultFromAddress();
			else {
				refreshViews();
			}
		}
	}

	/**
	 * Falls back to the first service address of the taxi service's city; with none, the from
	 * address is left as it is, but the views still refresh.
	 */
	private void setDefaultFromAddress() {
		ArrayList<PsgrAddr> defaultAddresses = App.instance.appSettings.getServiceAddresses(App.instance.preferences.getTaxiService().getCityId());
		if (defaultAddresses.size() > 0) {
			if (getOrderService().isFromAddressFlag())
				getOrderService().setFromAddress(defaultAddresses.get(0), true);
		}
		refreshViews();
	}

	/**
	 * Caches the info for the create button's free-car check and writes each count, leaving a
	 * header blank when its count is null.
	 */
	private void showCarsInfo(TaxiServiceCarsInfo info) {
		carsInfo = info;
		if (info != null && info.getOnlineCount() != null) {
			onlineCarsHeader.setText(info.getOnlineCount() + "");
		} else
			onlineCarsHeader.setText("");

		if (info != null && info.getFreeCount() != null) {
			freeCarsHeader.setText(info.getFreeCount() + "");
		} else
			freeCarsHeader.setText("");

		if (info != null && info.getNearCount() != null) {
			nearbyCarsHeader.setText(info.getNearCount() + "");
		} else
			nearbyCarsHeader.setText("");
	}

	private void showServiceName() {
		serviceName.setText(App.instance.preferences.getTaxiService().getTaxiName());
	}

	private void showCityName() {
		cityName.setText(App.instance.preferences.getTaxiService().getCityName());
	}

	/**
	 * Redraws every part of the screen from the current order; updateCostState may also start a
	 * cost request along the way.
	 */
	final void refreshViews() {
		PsgrTakeOrder order = getOrderService();
		updateFromAddress(order);
		updateToAddresses(order);
		updateContractor(order);
		updateServiceClass(order);
		updatePreorder(order);
		updateCostState(order);
		updateCreateButton(order);
		updateServiceIcons();
	}

	/**
	 * When the device is activated but not connected, the button reads as a connect action and
	 * stays enabled, and a click then restarts the app. In every other case it is disabled and
	 * drawn at alpha 100 of 255 until the order has a non-empty from address.
	 */
	private void updateCreateButton(PsgrTakeOrder order) {
		if (!App.instance.preferences.isDeviceProfileActivated() || App.instance.appSettings.isConnected()) {
			createButton.setText(R.string.create_order_main_button);
			if (order.getFromAddress() == null || order.getFromAddress().isEmpty()) {
				createButton.setEnabled(false);
				createButton.getBackground().setAlpha(100);
			} else {
				createButton.setEnabled(true);
				createButton.getBackground().setAlpha(255);
			}
		} else {
			createButton.setEnabled(true);
			createButton.getBackground().setAlpha(255);
			createButton.setText(App.instance.getString(R.string.co_connect));
		}
	}

	/**
	 * Type 2 addresses take their icon from getQuickAddressIcon and all others use the building
	 * icon; the secondary line is hidden when the subtitle is empty.
	 */
	private void updateFromAddress(PsgrTakeOrder order) {
		if (order.getFromAddress() != null) {
			int res = R.drawable.ic_building_active;
			if (order.getFromAddress().getType() == 2) {
				res = order.getFromAddress().getQuickAddressIcon(true);
			}
			fromIcon.setImageResource(res);
			fromAddressMain.setText(order.getFromAddress().getDisplayName());
			if (!order.getFromAddress().getSubtitle().equals("")) {
				fromAddressSecondary.setText(order.getFromAddress().getSubtitle());
				fromAddressSecondary.setVisibility(View.VISIBLE);
			} else {
				fromAddressSecondary.setText("");
				fromAddressSecondary.setVisibility(View.GONE);
			}
		} else {
			fromIcon.setImageResource(R.drawable.ic_profile_normal);
			fromAddressMain.setText(getString(R.string.create_order_from_default));
			fromAddressSecondary.setText("");
			fromAddressSecondary.setVisibility(View.GONE);
		}
	}

	/**
	 * Keeps toAddressesArea as one row per stop plus one trailing child, and reuses rows through
	 * the ItemViewHolder stored in each tag. Surplus rows before the trailing child are removed
	 * first: with 4 rows and 2 stops (5 children), indexes 3 and then 2 are removed, leaving 2
	 * rows and the trailing child.
	 */
	private void updateToAddresses(PsgrTakeOrder order) {
		// let's make sure we always have at least one address
		if (order.getStops() == null || order.getStops().size() == 0) {
			order.addStop();
		}
		ArrayList<PsgrAddr> stops = order.getStops();
		// unnecessary rows
		if (stops.size() < toAddressesArea.getChildCount() - 1) {
			for (int i = toAddressesArea.getChildCount() - 1; i > stops.size(); i--) {
				toAddressesArea.removeViewAt(i - 1);
			}
		}

		ItemViewHolder current = null;
		View cView = null;
		for (int i = 0; i < stops.size(); i++) {
			PsgrAddr addr = stops.get(i);
			// Row i already exists only if i is below childCount - 1; a new row goes just before
			// the trailing child.
			if (i > toAddressesArea.getChildCount() - 2) {
				// we don't have enough views - create a new one
				cView = LayoutInflater.from(getAct()).inflate(R.layout.ad_to_address_row, null);
				current = new ItemViewHolder();
				current.icon = (ImageView) cView.findViewById(R.id.ad_to_address_row_icon);
				current.title = (TextView) cView.findViewById(R.id.ad_to_address_row_main_text);
				current.subtitle = (TextView) cView.findViewById(R.id.ad_to_address_row_secondary_text);
				current.plusMinusIcon = (ImageView) cView.findViewById(R.id.ad_to_address_row_plus_minus_icon);
				current.arrowTopPart = (ImageView) cView.findViewById(R.id.ad_to_address_row_arrow_top_part);
				cView.setTag(current);
				toAddressesArea.addView(cView, toAddressesArea.getChildCount() - 1);
			} else {
				cView = toAddressesArea.getChildAt(i);
				current = (ItemViewHolder) cView.getTag();
			}
			if (i == 0) {
				cView.setBackgroundResource(R.drawable.st_menu_middle1);
			} else {
				cView.setBackgroundResource(R.drawable.st_menu_addon_normal);
			}
			if (!addr.isEmpty()) {
				// this is a place for destination point
				int addressDefIcon = R.drawable.ic_building_active;
				// The last stop gets the finish icon unless its type supplies its own.
				if (i == stops.size() - 1)
					addressDefIcon = R.drawable.ic_finish_address_active;
				int res = addressDefIcon;
				if (addr.getType() == 2) {
					res = addr.getQuickAddressIcon(true);
				}
				current.icon.setImageResource(res);
				current.title.setText(addr.getDisplayName());
				// The subtitle is shown only when it is non-empty and differs from the info text.
				if (!addr.getSubtitle().equals("") && !addr.getSubtitle().equals(addr.getInfo())) {
					current.subtitle.setText(order.getStops().get(i).getSubtitle());
					current.subtitle.setVisibility(View.VISIBLE);
				} else {
					current.subtitle.setText("");
					current.subtitle.setVisibility(View.GONE);
				}
			} else {
				// this is an empty destination point
				current.icon.setImageResource(R.drawable.ic_finish_address_normal);
				current.title.setText(getString(R.string.create_order_to_default));
				current.subtitle.setText("");
				current.subtitle.setVisibility(View.GONE);
			}
			// last item in the list has no arrow
			if (i == stops.size() - 1) {
				current.arrowTopPart.setVisibility(View.GONE);
			} else {
				current.arrowTopPart.setVisibility(View.VISIBLE);
			}
			// A new listener is set on each pass so that a reused row reports its current index.
			cView.setOnClickListener(new AddressClickListener(this, i));
			// The plus/minus icon is reset first, so a recycled row never keeps an old icon or listener.
			current.plusMinusIcon.setVisibility(View.INVISIBLE);
			current.plusMinusIcon.setImageBitmap(null);
			current.plusMinusIcon.setOnClickListener(null);
			// last item that adds another empty stop point if needed
			if (i == stops.size() - 1) {
				// A filled last stop offers plus to add a stop. An empty last stop offers minus to
				// remove its row unless it is the only stop. Earlier stops always offer minus.
				if (!addr.isEmpty()) {
					current.plusMinusIcon.setVisibility(View.VISIBLE);
					current.plusMinusIcon.setImageResource(R.drawable.st_plus_icon);
					current.plusMinusIcon.setOnClickListener(new AddAddressClickListener(this, order));
				} else {
					if (stops.size() != 1) {
						current.plusMinusIcon.setVisibility(View.VISIBLE);
						current.plusMinusIcon.setImageResource(R.drawable.st_minus_icon);
						current.plusMinusIcon.setOnClickListener(new RemoveRowClickListener(this, order, i));
					}
				}
			} else {
				current.plusMinusIcon.setVisibility(View.VISIBLE);
				current.plusMinusIcon.setImageResource(R.drawable.st_minus_icon);
				current.plusMinusIcon.setOnClickListener(new RemoveStopClickListener(this, order, i));
			}
		}
	}

	/**
	 * With a contractor chosen, its name is looked up by id in the settings list; in tariff20 mode
	 * the icon is hidden in both branches. Without a contractor, the icon appears only if
	 * contractors exist, and the name is hidden but keeps its space.
	 */
	private void updateContractor(PsgrTakeOrder order) {
		ArrayList<PsgrContractor> contractors = App.instance.appSettings.getContractors();
		boolean isTariff20 = App.instance.appSettings.getSessionParam().isTariff20();
		if (order.getContractorId() > 0) {
			contractorIcon.setVisibility(isTariff20 ? View.GONE : View.VISIBLE);
			contractorIcon.setSelected(true);
			for (PsgrContractor contr : contractors) {
				if (contr.getId() == order.getContractorId()) {
					contractorName.setVisibility(View.VISIBLE);
					contractorName.setText(contr.getName());
					break;
				}
			}
		} else {
			// only shown in no-tariff20 mode
			if (contractors.size() > 0) {
				contractorIcon.setVisibility(isTariff20 ? View.GONE : View.VISIBLE);
				contractorIcon.setSelected(false);
			} else {
				contractorIcon.setVisibility(View.GONE);
				contractorIcon.setSelected(false);
			}
			contractorName.setVisibility(View.INVISIBLE);
			contractorName.setText("");
		}
	}

	/**
	 * A scheduled time above zero marks a preorder; otherwise the time view is hidden but keeps
	 * its space.
	 */
	private void updatePreorder(PsgrTakeOrder order) {
		// preorder
		if (order.getScheduledTime() > 0) {
			preorderIcon.setSelected(true);
			preorderTime.setText(order.getDisplayTime());
			preorderTime.setVisibility(View.VISIBLE);
		} else {
			preorderIcon.setSelected(false);
			preorderTime.setText("");
			preorderTime.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * In tariff20 mode the class comes from the service level whose id the order resolves; if that
	 * id is not in the map, the map's first entry in iteration order is used and stored on the
	 * order. A level id of zero or less shows a cash or cashless label instead of the name.
	 * Outside tariff20, a car-class mask equal to the settings' mask reads as standard, and any
	 * other mask or an empty class reads as econom.
	 */
	private void updateServiceClass(PsgrTakeOrder order) {
		if (App.instance.appSettings.getSessionParam().isTariff20()) {
			PsgrServiceLevel serviceLevel = null;
			long slId = order.resolveServiceLevelId();
			HashMap<Long, PsgrServiceLevel> map = App.instance.appSettings.getServiceLevels();
			serviceLevel = map.get(slId);
			if (serviceLevel == null) {
				// fall back to the first available
				long key = map.keySet().iterator().next();
				serviceLevel = map.get(key);
				order.setServiceLevel(serviceLevel);
			}
			classTextView.setText(serviceLevel.getName());
			if (serviceLevel.getServiceLevelId() > 0)
				classTextView.setText(serviceLevel.getName());
			else {
				classTextView.setText(serviceLevel.isCashless() ? App.instance.getString(R.string.co_cashless) : App.instance.getString(R.string.co_cash));
			}
		} else {
			PsgrRefCarClass carClass = App.instance.appSettings.getCarClass();
			if (!carClass.isEmpty()) {
				if (order.getCarClassMask() == carClass.getMask()) {
					classTextView.setText(R.string.order_params_class_standard);
				} else {
					classTextView.setText(R.string.order_params_class_econom);
				}
			} else {
				classTextView.setText(R.string.order_params_class_econom);
			}
		}
	}

	/**
	 * Sets the discount and double-rate markers, then reuses the cached cost or, when it is
	 * outdated, requests a new one if the order has a from address, a stop and at least two
	 * positions; otherwise the cost is cleared.
	 */
	private void updateCostState(PsgrTakeOrder order) {
		if (order.getUsedBonuses() != 0)
			discountIcon.setSelected(true);
		else
			discountIcon.setSelected(false);

		// double rate
		if (App.instance.appSettings.getSessionParam().getDoubleTariff() == 1) {
			costPanel.setDoubleRateVisible(true);
		} else {
			costPanel.setDoubleRateVisible(false);
		}

		// cost (only if there is a from address and a stop)
		if (isCostOutdated()) {
			if (order.getFromAddress() != null && order.getStops() != null && order.getStops().size() > 0 && order.getPositions() != null
					&& order.getPositions().size() >= 2) {
				startNetworkService(NetworkIntents.createCalcCostIntent(getAct(), order));
				// The old cost is hidden and the cost id reset until the cost event delivers the
				// new result.
				order.setCostId(-1);
				hideMainCost(true);
			} else
				showCost(null, true);
		} else
			showCost(costResult, false);
	}

	/**
	 * The cached cost is outdated when it is absent, when the order lacks a from address or stops,
	 * when the contractor differs, or when the position lists differ in size or in any element by
	 * equals.
	 */
	private boolean isCostOutdated() {
		PsgrTakeOrder order = getOrderService();
		if (costResult == null || order.getFromAddress() == null || order.getStops() == null || order.getStops().size() == 0) {
			return true;
		}

		if (costResult == null || order.getFromAddress() == null || order.getStops() == null || order.getStops().size() <= 0
				|| order.getContractorId() != costResult.getContractorId()) {
			return true;
		}
		ArrayList<PsgrPosition> p1 = costResult.getPositions();
		ArrayList<PsgrPosition> p2 = order.getPositions();

		if (p1 == null || p2 == null || p1.size() != p2.size()) {
			return true;
		}

		for (int i = 0; i < costResult.getPositions().size(); i++) {
			if (!p1.get(i).equals(p2.get(i))) {
				return true;
			}
		}

		return false;
	}

	/**
	 * Without a cost, from address or stop, the panel stays open only to show used bonuses or the
	 * double rate, with cost 0, and the cost id is reset to -1. With a cost, the result is
	 * labelled with the from name, the last stop's name and the bonuses before it is displayed.
	 */
	private void showCost(PsgrCalcCostResult cost, boolean animate) {
		PsgrTakeOrder order = getOrderService();
		PsgrSessionParam si = App.instance.appSettings.getSessionParam();
		if (cost == null || order.getFromAddress() == null || order.getStops().size() == 0) {
			if (order.getUsedBonuses() == 0 && si.getDoubleTariff() != 1) {
				hideMainCost(true);
			} else {
				costPanel.showCost(this, order.getUsedBonuses(), 0, null, locale, null);
				showMainCost(animate);
			}
			order.setCostId(-1);
		} else {
			cost.setFrom(order.getFromAddress().getName());
			cost.setTo(order.getStop(order.getStops().size() - 1).getName());
			cost.setDiscount(order.getUsedBonuses());
			costPanel.showCost(this, order.getUsedBonuses(), cost.getCost(), cost.getDistance(), locale, cost);
			showMainCost(animate);
		}
	}

	/**
	 * The area is made visible before the slide animation starts, and ShowAnimationListener
	 * receives the animation's callbacks.
	 */
	private void showMainCost(boolean animate) {
		if (animate) {
			Animation a = AnimationUtils.loadAnimation(getAct(), R.anim.anim_slide_out_bounce);
			a.setAnimationListener(new ShowAnimationListener(this));
			mainCostArea.setVisibility(View.VISIBLE);
			mainCostArea.startAnimation(a);
		} else {
			mainCostArea.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Animated hiding runs only when the area is visible and clears any running animation first,
	 * with callbacks going to HideAnimationListener; only the non-animated path sets GONE here.
	 */
	private void hideMainCost(boolean animate) {
		if (animate) {
			if (mainCostArea.getVisibility() == View.VISIBLE) {
				mainCostArea.clearAnimation();
				Animation a = AnimationUtils.loadAnimation(getAct(), R.anim.anim_slide_in);
				a.setAnimationListener(new HideAnimationListener(this));
				mainCostArea.startAnimation(a);
			}
		} else {
			mainCostArea.setVisibility(View.GONE);
		}
	}

	/**
	 * Shows the number of stored orders, or hides the badge when there is none; this is skipped if
	 * the view is not bound yet.
	 */
	void updateOrdersIndicator() {
		ArrayList orders = App.instance.appSettings.getOrders();

		if (ordersIndicator != null) {
			// order(s)
			if (orders.size() > 0) {
				ordersIndicator.setText(orders.size() + "");
				ordersIndicator.setVisibility(View.VISIBLE);
			} else {
				ordersIndicator.setVisibility(View.GONE);
			}
		}
	}

	@Override
	int getFlags() {
		return FLAG_TOP_LEVEL;
	}

	/**
	 * Asks for car counts around the order's from address, and falls back to the last known device
	 * location when the order, the address or its location is missing.
	 */
	void requestCarsInfo() {
		Location from = App.instance.preferences.getLastLocation();
		PsgrTakeOrder order = getOrderService();
		if (order != null) {
			PsgrAddr fromAddress = order.getFromAddress();
			if (fromAddress != null) {
				Location loc = fromAddress.getLocation();
				if (loc != null)
					from = loc;
			}
		}
		startNetworkService(NetworkIntents.createTaxiServiceCarsIntent(getAct(), from, App.instance.preferences.getTaxiService()
				.getCityId()));
	}

	/**
	 * Rebuilds the service icons from scratch on each call, with one icon for each service type
	 * whose count is not zero.
	 */
	void updateServiceIcons() {
		PsgrTakeOrder order = getOrderService();
		addServicesArea.removeAllViews();
		for (String type : order.getServiceCounts().keySet()) {
			if (order.getServiceCount(type) != 0) {
				int res= AddService.iconFor(type, 1);
				ImageView iv = (ImageView) LayoutInflater.from(getAct()).inflate(R.layout.block_add_service_icon, addServicesArea, false);
				iv.setImageResource(res);
				addServicesArea.addView(iv);
			}
		}
	}
}
