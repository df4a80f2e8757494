/*
 * Keeps the app's in-memory client state between network replies and screens: session parameters,
 * city and pricing data, contractors, orders, addresses, history and referral levels. Most single
 * values start as empty objects built from a null source or a no-argument constructor, and their
 * reset methods put a fresh empty one back, so readers normally get an object rather than null.
 * Most collections are guarded by synchronizing on the collection itself, and their getters hand
 * out copies. The take methods give a value once and leave an empty one behind, and resetAll
 * clears most session data in one call.
 */
package est.taxi.android.store;

import est.taxi.android.json.HistorycalOrder;
import est.taxi.android.json.LocalApiPsgrAddr;
import est.taxi.android.json.MapCarInfo;
import est.taxi.android.json.OrderRoute;
import est.taxi.android.json.PassengerProfile;
import est.taxi.android.json.PsgrAddr;
import est.taxi.android.json.PsgrAddrContainer;
import est.taxi.android.json.PsgrBonusInfo;
import est.taxi.android.json.PsgrCalcCostResult;
import est.taxi.android.json.PsgrContractor;
import est.taxi.android.json.PsgrHouses;
import est.taxi.android.json.PsgrLocale;
import est.taxi.android.json.PsgrRefCarClass;
import est.taxi.android.json.PsgrServiceLevel;
import est.taxi.android.json.PsgrSessionParam;
import est.taxi.android.json.PsgrZeroConfig;
import est.taxi.android.json.TaxiServiceCarsInfo;
import est.taxi.android.json.responses.CityServicesInfo;
import est.taxi.android.json.responses.EstCityListResponse;
import est.taxi.android.json.responses.EstCountryListResponse;
import est.taxi.android.json.responses.GeocoderInfo;
import est.taxi.android.json.responses.HistoryResponse;
import est.taxi.android.json.responses.MapCityInfo;
import est.taxi.android.network.socket_requests.PsgrOrder;
import est.taxi.android.network.socket_requests.PsgrTakeOrder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONArray;

public class DataStore {
	/**
	 * Starts as an empty city info, and resetAll does not replace it, so the last city set
	 * survives a reset.
	 */
	public MapCityInfo cityInfo = new MapCityInfo((String) null);

	public PsgrLocale locale = new PsgrLocale(null);

	public PsgrBonusInfo bonusInfo = new PsgrBonusInfo(null);

	public PsgrZeroConfig zeroConfig = new PsgrZeroConfig(null);

	public PsgrRefCarClass carClass = new PsgrRefCarClass(null);

	public PsgrSessionParam sessionParam = new PsgrSessionParam(null);

	public final HistoryCache historyCache = new HistoryCache();

	/**
	 * Keyed by service level id and kept in insertion order, so findActiveLevelId returns the
	 * first default level that was added.
	 */
	private final LinkedHashMap<Long, PsgrServiceLevel> serviceLevels =
		new LinkedHashMap<Long, PsgrServiceLevel>();

	private OrderRoute orderRoute = new OrderRoute();

	private PsgrCalcCostResult costResult = new PsgrCalcCostResult();

	private PsgrHouses houses = new PsgrHouses();

	private TaxiServiceCarsInfo carsInfo = new TaxiServiceCarsInfo(null);

	/**
	 * Keyed by car number, so a later car with the same number replaces the earlier one.
	 */
	private HashMap<String, MapCarInfo> carsById =
		new HashMap<String, MapCarInfo>();

	/**
	 * Built lazily by getTakeOrder; null means the next call rebuilds it from the contractors and
	 * car class held at that moment.
	 */
	private PsgrTakeOrder takeOrder;

	private GeocoderInfo geocoderInfo = new GeocoderInfo(null);

	/**
	 * Keyed by contractor id; getContractors copies the values out in HashMap iteration order,
	 * which is not insertion order.
	 */
	HashMap<Long, PsgrContractor> contractors = new HashMap<Long, PsgrContractor>();

	/**
	 * Groups addresses by their type code, with one list per code created on that code's first
	 * add.
	 */
	HashMap<Integer, ArrayList<PsgrAddr> > addressesByCode =
		new HashMap<Integer, ArrayList<PsgrAddr>>();
	
	/**
	 * Not touched by resetAll; only resetLocalAddresses replaces it.
	 */
	ArrayList<LocalApiPsgrAddr> localAddresses = new ArrayList<LocalApiPsgrAddr>();

	HashMap<Long, PsgrOrder> ordersById =
		new HashMap<Long, PsgrOrder>();

	ArrayList<PsgrAddr> addresses = new ArrayList<PsgrAddr>();
	
	private ReferralInfo referralInfo = new ReferralInfo();
	
	/**
	 * Set only by markBusy and cleared only by resetAll.
	 */
	boolean busy = false;

	/**
	 * The city list, country list and city services are one-shot slots: each take method returns
	 * the held value and leaves an empty one in its place.
	 */
	EstCityListResponse cityList = new EstCityListResponse(null);

	EstCountryListResponse countryList = new EstCountryListResponse(null);

	CityServicesInfo cityServices = new CityServicesInfo(null);

	HashMap<Long, PassengerProfile> profilesById =
		new HashMap<Long, PassengerProfile>();
	
	PsgrAddrContainer addrContainer = new PsgrAddrContainer();

	/**
	 * Leaves cityInfo, the city and country lists, city services, the address list, local
	 * addresses and the address container as they are; everything else goes back to its empty
	 * start state.
	 */
	public void resetAll() {
		historyCache.reset();
		resetCostResult();
		resetOrderRoute();
		resetHouses();
		resetSessionParam();
		resetCarClass();
		resetCarsInfo();
		resetLocale();

		carsById.clear();

		resetBonusInfo();
		resetZeroConfig();
		resetGeocoderInfo();
		resetContractors();
		resetProfiles();
		resetAddressesByCode();
		resetOrders();
		busy = false;
		// Clearing this after contractors were emptied means the next getTakeOrder builds a fresh
		// order from whatever contractors and car class exist by then.
		takeOrder = null;
		clearServiceLevels();

		resetReferralInfo();
	}
	
	public boolean isBusy() {
		return busy;
	}

	public void markBusy() {
		busy = true;
	}

	/**
	 * Logged in to the device server: the login answer's session parameters are held. resetAll
	 * drops them.
	 */
	public boolean isConnected() {
		return !sessionParam.isEmpty();
	}

	public void addServiceLevel(PsgrServiceLevel level) {
		synchronized(serviceLevels) {
			// A level whose id is already present replaces the old one but keeps the old one's
			// place in the order.
			serviceLevels.put(level.getServiceLevelId(), level);
		}
	}

	public HashMap<Long, PsgrServiceLevel> getServiceLevels() {
		synchronized(serviceLevels) {
			// Returns a copy, so callers can iterate without holding the lock; the declared type
			// is HashMap, but the copy keeps insertion order.
			return new LinkedHashMap<Long, PsgrServiceLevel>(serviceLevels);
		}
	}

	/**
	 * Scans in insertion order and returns the id of the first level marked default, or 0 when
	 * there is none or the map is empty.
	 */
	public long findActiveLevelId() {
		synchronized(serviceLevels) {
			for (Long id: serviceLevels.keySet()) {
				PsgrServiceLevel level = serviceLevels.get(id);
				if (level.isDefault())
					return id;
			}
			return 0;
		}
	}

	public void clearServiceLevels() {
		synchronized(serviceLevels) {
			serviceLevels.clear();
		}
	}

	public void addHistory(HistoryResponse response) {
		historyCache.addPage(response);
	}
	
	public ArrayList<HistorycalOrder> getHistoryOrders() {
		return historyCache.getOrders();
	}
	
	public void setOrderRoute(OrderRoute route) {
		orderRoute = route;
	}

	public OrderRoute getOrderRoute() {
		return orderRoute;
	}

	public void resetOrderRoute() {
		orderRoute = new OrderRoute();
	}

	public void setCostResult(PsgrCalcCostResult result) {
		costResult = result;
	}

	public PsgrCalcCostResult getCostResult() {
		return costResult;
	}

	public void resetCostResult() {
		costResult = new PsgrCalcCostResult();
	}

	public void setHouses(PsgrHouses houses) {
		this.houses = houses;
	}

	public PsgrHouses getHouses() {
		return houses;
	}

	public void resetHouses() {
		houses = new PsgrHouses();
	}

	public void setSessionParam(PsgrSessionParam param) {
		sessionParam = param;
	}

	public PsgrSessionParam getSessionParam() {
		return sessionParam;
	}

	public void resetSessionParam() {
		sessionParam = new PsgrSessionParam(null);
	}

	public void setCarClass(PsgrRefCarClass carClass) {
		this.carClass = carClass;
	}

	public PsgrRefCarClass getCarClass() {
		return carClass;
	}

	public void resetCarClass() {
		carClass = new PsgrRefCarClass(null);
	}

	public void setCarsInfo(TaxiServiceCarsInfo info) {
		carsInfo = info;
	}

	public TaxiServiceCarsInfo getCarsInfo() {
		return carsInfo;
	}

	public void resetCarsInfo() {
		carsInfo = new TaxiServiceCarsInfo(null);
	}

	public void setCityInfo(MapCityInfo info) {
		cityInfo = info;
	}

	public MapCityInfo getCityInfo() {
		return cityInfo;
	}

	/**
	 * Adds or replaces cars by number; cars missing from the list stay, and only resetAll clears
	 * the map.
	 */
	public void addCars(List<MapCarInfo> cars) {
		for (MapCarInfo info: cars) {
			carsById.put(info.getCarNumber(), info);
		}
	}

	/**
	 * An unknown number gets a fresh empty car instead of null, and that car is not stored.
	 */
	public MapCarInfo getCar(String number) {
		MapCarInfo car = carsById.get(number);
		if (car == null)
			car = new MapCarInfo((String) null);
		return car;
	}

	public void setLocale(PsgrLocale locale) {
		this.locale = locale;
	}

	public PsgrLocale getLocale() {
		return locale;
	}

	public void resetLocale() {
		locale = new PsgrLocale(null);
	}

	public void setBonusInfo(PsgrBonusInfo info) {
		this.bonusInfo = info;
	}

	public PsgrBonusInfo getBonusInfo() {
		return bonusInfo;
	}

	public void resetBonusInfo() {
		bonusInfo = new PsgrBonusInfo(null);
	}

	/**
	 * Unlike the other setters, this merges into the held config instead of replacing it, so what
	 * survives depends on PsgrZeroConfig.mergeFrom; only resetZeroConfig or resetAll starts over.
	 */
	public void setZeroConfig(PsgrZeroConfig config) {
		zeroConfig.mergeFrom(config);
	}

	public PsgrZeroConfig getZeroConfig() {
		return zeroConfig;
	}

	public void resetZeroConfig() {
		zeroConfig = new PsgrZeroConfig(null);
	}

	/**
	 * The same instance is returned until clearTakeOrder or resetAll drops it.
	 */
	public PsgrTakeOrder getTakeOrder() {
		if (takeOrder == null)
			createTakeOrder();

		return takeOrder;
	}

	/**
	 * Always replaces the current take order. A contractor is preset only when at least one
	 * contractor is known and the session's isTariff20 is false; otherwise the order stays bare.
	 */
	public void createTakeOrder() {
		takeOrder = new PsgrTakeOrder();

		ArrayList<PsgrContractor> contractors = getContractors();
		if (contractors != null && contractors.size() > 0 &&
			!getSessionParam().isTariff20()) {

			// With several contractors, which one comes first depends on HashMap iteration order,
			// not on the order they were added.
			PsgrContractor contractor = contractors.get(0);
			takeOrder.setContractorId(contractors.get(0).getId());
			PsgrRefCarClass carClass = getCarClass();
			// Mask 4 is preset only when a car class came and both the class and the contractor
			// use 4.
			if (!carClass.isEmpty() &&
				carClass.getMask() == 4L &&
				contractor.getCarClassDefault() == 4L) {
				takeOrder.setCarClassMask(4L);
			}
		}
	}

	public void clearTakeOrder() {
		takeOrder = null;
	}

	public void setGeocoderInfo(GeocoderInfo info) {
		this.geocoderInfo = info;
	}

	public GeocoderInfo getGeocoderInfo() {
		return geocoderInfo;
	}

	public void resetGeocoderInfo() {
		geocoderInfo = new GeocoderInfo(null);
	}

	public void setCityList(EstCityListResponse cities, long now) {
		cityList = cities;
	}

	/**
	 * A second call before the next setCityList returns the empty list left by the first call.
	 */
	public EstCityListResponse takeCityList(long now) {
		EstCityListResponse data = cityList;
		cityList = new EstCityListResponse(null);
		return data;
	}

	public void setCountryList(EstCountryListResponse countries) {
		countryList = countries;
	}

	/**
	 * Works like takeCityList: the held list is handed over once and replaced with an empty one.
	 */
	public EstCountryListResponse takeCountryList() {
		EstCountryListResponse data = countryList;
		countryList = new EstCountryListResponse(null);
		return data;
	}

	public void setCityServices(CityServicesInfo services, long now) {
		cityServices = services;
	}

	public CityServicesInfo takeCityServices(long now) {
		CityServicesInfo data = cityServices;
		cityServices = new CityServicesInfo(null);
		return data;
	}

	/**
	 * A contractor with an id already present replaces the old entry.
	 */
	public void addContractor(PsgrContractor contractor) {
		synchronized(contractors) {
			contractors.put(contractor.getId(), contractor);
		}
	}

	public ArrayList<PsgrContractor> getContractors() {
		ArrayList<PsgrContractor> copy = new ArrayList<PsgrContractor>();
		synchronized(contractors) {
			copy.addAll(contractors.values());
		}
		return copy;
	}

	public void resetContractors() {
		contractors = new HashMap<Long, PsgrContractor>();
	}

	public void addProfile(PassengerProfile profile) {
		synchronized(profilesById) {
			profilesById.put(profile.getTaxiId(), profile);
		}
	}

	/**
	 * Copies and clears under one lock, and addProfile takes the same lock, so a concurrently
	 * added profile lands either in this result or in the map, and is never dropped in between.
	 */
	public ArrayList<PassengerProfile> takeProfiles(long now) {
		ArrayList<PassengerProfile> copy = new ArrayList<PassengerProfile>();
		synchronized(profilesById) {
			copy.addAll(profilesById.values());
			resetProfiles();
		}

		return copy;
	}

	public void resetProfiles() {
		synchronized(profilesById) {
			profilesById.clear();
		}
	}

	/**
	 * Appends without checking for duplicates, so the same address added twice appears twice in
	 * its code's list.
	 */
	public void addAddress(PsgrAddr address) {
		synchronized(addressesByCode) {
			ArrayList<PsgrAddr> single = addressesByCode.get(address.getType());
			if (single == null) {
				single = new ArrayList<PsgrAddr>();
				addressesByCode.put(address.getType(), single);
			}

			single.add(address);
		}
	}

	/**
	 * An unknown code yields an empty list rather than null, and the copy keeps callers from
	 * changing the stored list.
	 */
	public ArrayList<PsgrAddr> getAddressesByCode(int code) {
		synchronized(addressesByCode) {
			ArrayList<PsgrAddr> single = addressesByCode.get(code);

			ArrayList<PsgrAddr> copy = new ArrayList<PsgrAddr>();

			if (single != null)
				copy.addAll(single);

			return copy;
		}
	}

	public void resetAddressesByCode() {
		addressesByCode = new HashMap<Integer, ArrayList<PsgrAddr>>();
	}
	
	public void addToAddressList(PsgrAddr address) {
		synchronized(addresses) {
			addresses.add(address);
		}
	}
	
	public ArrayList<PsgrAddr> getAddressList() {
		synchronized(addresses) {
			ArrayList<PsgrAddr> copy = new ArrayList<PsgrAddr>();
			copy.addAll(addresses);
			return copy;
		}
	}	
	
	public void clearAddressList() {
		synchronized(addresses) {
			addresses.clear();
		}
	}
	
	public void addLocalAddress(LocalApiPsgrAddr address) {
		synchronized(localAddresses) {
			localAddresses.add(address);
		}
	}
	
	public int localAddressCount() {
		return localAddresses.size();
	}
	
	public void resetLocalAddresses() {
		localAddresses = new ArrayList<LocalApiPsgrAddr>();
	}
	
	/**
	 * Converts each matching address through toPsgrAddr. For example, with stored addresses in
	 * cities 5, 7 and 5, a call for 5 returns two converted addresses.
	 */
	public ArrayList<PsgrAddr> getLocalAddressesFor(long cityId) {
		synchronized(localAddresses) {
			ArrayList<PsgrAddr> localized = new ArrayList<PsgrAddr>();
			for (LocalApiPsgrAddr address: localAddresses) {
				if (address.getCityId() == cityId)
					localized.add(address.toPsgrAddr());
			}
			
			return localized;
		}		
	}
	
	/**
	 * The client's addresses in its city: those found around the current location there.
	 */
	public ArrayList<PsgrAddr> getHistoryAddresses(long cityId) {
		return getLocalAddressesFor(cityId);
	}

	/**
	 * The default pickup candidates of the taxi service's city, nearest to the current location.
	 */
	public ArrayList<PsgrAddr> getServiceAddresses(long cityId) {
		return getLocalAddressesFor(cityId);
	}

	public void setAddrContainer(PsgrAddrContainer container) {
		addrContainer = container;
	}
	
	public PsgrAddrContainer getAddrContainer() {
		return addrContainer;
	}
	
	/**
	 * An order with an id already present replaces the old one.
	 */
	public void putOrder(PsgrOrder order) {
		synchronized(ordersById) {
			ordersById.put(order.getId(), order);
		}
	}
	
	/**
	 * Clears and refills under one lock, so readers of getOrders never see a half-replaced map; a
	 * repeated id in the list keeps the later order.
	 */
	public void replaceOrders(ArrayList<PsgrOrder> orders) {
		synchronized(ordersById) {
			ordersById.clear();
			for (PsgrOrder order: orders)
				ordersById.put(order.getId(), order);
		}
	}
	
	public ArrayList<PsgrOrder> getOrders() {
		synchronized(ordersById) {
			ArrayList<PsgrOrder> orders = new ArrayList<PsgrOrder>();
			orders.addAll(ordersById.values());
			return orders;
		}
	}
	
	/**
	 * Removing an unknown id does nothing.
	 */
	public void removeOrder(long id, int status) {
		synchronized(ordersById) {
			ordersById.remove(id);
		}
	}
	
	/**
	 * Returns null for an unknown id, unlike getCar, which returns an empty car.
	 */
	public PsgrOrder getOrder(long id) {
		synchronized(ordersById) {
			return ordersById.get(id);
		}
	}
	
	public void resetOrders() {
		ordersById = new HashMap<Long, PsgrOrder>();
	}
	
	/**
	 * Loads into the current ReferralInfo, so levels accumulate across calls until
	 * resetReferralInfo replaces the object.
	 */
	public void updateReferral(JSONArray referralData) {
		referralInfo.load(referralData);
	}
	
	public ReferralInfo getReferralInfo() {
		return referralInfo;
	}
	
	void resetReferralInfo() {
		referralInfo = new ReferralInfo();
	}
}
