/*
 * Passenger address kept in two forms at once: a JSON map, and cached fields that onChanged
 * refills from it when the map is not empty. Each setter writes both the field and its map key,
 * except setQuickAddressGroupId and setStreetId, which change only the field. Those two values
 * therefore never reach the map, copy() or any serialisation. Display helpers build names,
 * subtitles and icon resources from the fields, and toOrderAddress projects the address onto a
 * PsgrOrderAddress.
 */
package est.taxi.android.json;

import android.location.Location;

import est.connection.json.JsonMap;
import est.connection.json.SMapJSON;

import org.json.JSONObject;

import star.taxi.android.R;

public class PsgrAddr extends SMapJSON {

	/**
	 * Starts at -1, but onChanged sets it to 0 when the map lacks "t", so a loaded address and a
	 * fresh one differ here.
	 */
	private int type = -1;
	private long id = -1;
	private long quickAddressGroupId = -1;
	private long streetId = -1;
	private String name;
	private String street;
	private String house;
	private String porch;
	private String flat;
	private String info;
	private double latitude;
	private double longitude;
	private int showAddr;
	private String settlementName = "";
    /**
     * Defaults to 11 both here and when "flat-type" is absent from the map.
     */
    private int flatType = 11;
	
	public PsgrAddr() {
		load((String) null);
	}

	public PsgrAddr(String json) {
		load(json);
	}
	
	public PsgrAddr(JSONObject json) {
		setJson(json);
	}
	
	@Override
	public String getKey() {
		return "psgr-addr";
	}

	@Override
	public JsonMap newInstance() {
		return new PsgrAddr();
	}

	@Override
	protected void onChanged() {
		super.onChanged();
		// An empty map leaves every cached field at its previous or initial value.
		if (isEmpty()) {
			return;
		}
		type = getInt("t", 0);
		id = getLong("id", -1l);
		quickAddressGroupId = getLong("quick-address-group-id", -1l);
		streetId = getLong("street-id", -1l);
		name = optString("name");
		street = optString("street");
		house = optString("house");
		porch = optString("porch");
		flat = optString("flat");
		info = optString("info");
		latitude = getDouble("lat", 0.0);
		longitude = getDouble("long", 0.0);
		showAddr = getInt("show-addr", -1);
		this.settlementName = optString("settlement-name");
		this.flatType = getInt("flat-type", 11);
	}
	
	public Location getLocation() {
		Location result = null;
		if (hasCoordinates()) {
			result = new Location("EST_RECONSTRUCTED_LOCATION_PROVIDER");
			result.setLatitude(latitude);
			result.setLongitude(longitude);
		}
		return result;
	}
	
	/**
	 * Both values must be nonzero; an address at latitude 0 or longitude 0 is treated as having no
	 * coordinates, and getLocation then returns null.
	 */
	public boolean hasCoordinates() {
		return latitude!=0 && longitude!=0;
	}

    public int getQuickAddressIcon(boolean isSelected) {
        int resIcon = R.drawable.ic_quick_address_default;
        // The id is cast to int. Groups 1 to 20 each have a plain and a selected drawable, and any
        // other value, including the default -1, keeps the default icon.
        switch ((int) quickAddressGroupId) {
            case 1:
                resIcon = isSelected ? R.drawable.q1a : R.drawable.q1;
                break;
            case 2:
                resIcon = isSelected ? R.drawable.q2a : R.drawable.q2;
                break;
            case 3:
                resIcon = isSelected ? R.drawable.q3a : R.drawable.q3;
                break;
            case 4:
                resIcon = isSelected ? R.drawable.q4a : R.drawable.q4;
                break;
            case 5:
                resIcon = isSelected ? R.drawable.q5a : R.drawable.q5;
                break;
            case 6:
                resIcon = isSelected ? R.drawable.q6a : R.drawable.q6;
                break;
            case 7:
                resIcon = isSelected ? R.drawable.q7a : R.drawable.q7;
                break;
            case 8:
                resIcon = isSelected ? R.drawable.q8a : R.drawable.q8;
                break;
            case 9:
                resIcon = isSelected ? R.drawable.q9a : R.drawable.q9;
                break;
            case 10:
                resIcon = isSelected ? R.drawable.q10a : R.drawable.q10;
                break;
            case 11:
                resIcon = isSelected ? R.drawable.q11a : R.drawable.q11;
                break;
            case 12:
                resIcon = isSelected ? R.drawable.q12a : R.drawable.q12;
                break;
            case 13:
                resIcon = isSelected ? R.drawable.q13a : R.drawable.q13;
                break;
            case 14:
                resIcon = isSelected ? R.drawable.q14a : R.drawable.q14;
                break;
            case 15:
                resIcon = isSelected ? R.drawable.q15a : R.drawable.q15;
                break;
            case 16:
                resIcon = isSelected ? R.drawable.q16a : R.drawable.q16;
                break;
            case 17:
                resIcon = isSelected ? R.drawable.q17a : R.drawable.q17;
                break;
            case 18:
                resIcon = isSelected ? R.drawable.q18a : R.drawable.q18;
                break;
            case 19:
                resIcon = isSelected ? R.drawable.q19a : R.drawable.q19;
                break;
            case 20:
                resIcon = isSelected ? R.drawable.q20a : R.drawable.q20;
                break;
        }
        return resIcon;
    }

    public int getIcon(boolean isSelected) {
        int resIcon;
        // Types 3 and 4 share the street sign and type 2 defers to the quick-address group. Any
        // other type, including the 0 set by setStreet and setHouse, gives 0.
        switch (type) {
            case 1: resIcon = R.drawable.ic_car_small_grey; break;
            case 2: resIcon = getQuickAddressIcon(isSelected); break;
            case 3: resIcon = R.drawable.ic_street_sign; break;
            case 4: resIcon = R.drawable.ic_street_sign; break;
            case 5: resIcon = R.drawable.ic_address_house; break;
            default: resIcon = 0; break;
        }
        return resIcon;
    }

	public int getType() {
		return type;
	}

	public long getId() {
		return id;
	}

	public long getQuickAddressGroupId() {
		return quickAddressGroupId;
	}

	public String getName() {
		return name;
	}
	
	public String getStreet() {
		return street;
	}

	public String getHouse() {
		return house;
	}

	public String getPorch() {
		return porch;
	}

	public String getFlat() {
		return flat;
	}

	public String getInfo() {
		return info;
	}

	public double getLatitude() {
		return latitude;
	}
	
	public double getLongitude() {
		return longitude;
	}
	
	public int getShowAddr() {
		return showAddr;
	}

	public void setQuickAddressGroupId(long quickAddressGroupId) {
		this.quickAddressGroupId = quickAddressGroupId;
	}

	public void setStreetId(long streetId) {
		this.streetId = streetId;
	}

	public void setType(int type) {
		this.type = type;
		putValue("t", type);
	}

	/**
	 * Resets the name to the bare street and the type to 0, so call it before setHouse, setName or
	 * setType if their values are to survive.
	 */
	public void setStreet(String street) {
		this.street = street;
		putValue("street", street);
		setName(street);
		setType(0);
	}

	public void setHouse(String house) {
		this.house = house;
		putValue("house", house);
		// Appends to the current name: name "Main St" and house "5" give "Main St 5", and calling
		// it twice appends twice.
		setName(getName() + " " + house);
        setType(0);
	}

	public void setPorch(String porch) {
		this.porch = porch;
		putValue("porch", porch);
	}

	public void setFlat(String flat) {
		this.flat = flat;
		putValue("flat", flat);
	}

	public void setInfo(String info) {
		this.info = info;
		putValue("info", info);
	}

	public void setSettlementName(String settlementName) {
		this.settlementName = settlementName;
		putValue("settlement-name", this.settlementName);
	}

	/**
	 * Each part is trimmed and joined by one space: street null and house " 5 " give "5", and both
	 * empty give "".
	 */
	public String getStreetAndHouse() {
		String result = "";
		if (getStreet()!=null && !getStreet().equals("")) {
			result += "" + getStreet().trim();
		}
		if (getHouse()!=null && !getHouse().equals("")) {
			result += " " + getHouse().trim();
		}
		return result.trim();
	}

	public String getFullAddress() {
		String result = getStreetAndHouse();
		if (result==null || result.length()==0) {
			return getName();
		}
		return result;
	}

	public String getDisplayName() {
		// Adds the settlement in brackets only when it is non-blank and not already inside the
		// name. Name "Main St 5" with settlement "Oakville" gives "Main St 5 (Oakville)", and a
		// null name gives "".
		return getName()!=null ? 
				((this.settlementName !=null && getName()!=null && !getName().contains(this.settlementName) && this.settlementName.trim().length()>0) ? 
						getName()+" ("+ this.settlementName +")" : 
						getName()) : 
				"";
	}

	public String getSubtitle() {
		String result = "";
		// Non-blank info wins. Otherwise street and house are shown only when the name does not
		// already contain them: name "Home" with "Main St 5" shows "Main St 5", while name "Main
		// St 5" shows "".
		if (getInfo()!=null && getInfo().trim().length()>0) {
			result = getInfo();
		} else if ((getStreetAndHouse()!=null && !getStreetAndHouse().equals("")) && (getName()!=null && !getName().trim().contains(getStreetAndHouse().trim()))) {
			result = getStreetAndHouse();
		}
		return result;
	}

	public void setId(long id) {
		this.id = id;
		putValue("id", id);
	}

	public void setLongitude(double longitude) {
		this.longitude = longitude;
		putValue("long", longitude);
	}

	public void setLatitude(double latitude) {
		this.latitude = latitude;
		putValue("lat", latitude);
	}

	public void setName(String name) {
		this.name = name;
		putValue("name", name);
	}
	
	public void applyHouse(PsgrAddrHouse house) {
		setType(5);
		setId(house.getAddressId());
		// The house is written directly rather than through setHouse, which would reset the type
		// to 0 and append the house to the name a second time.
		this.house = house.getHouse();
		putValue("house", house.getHouse());
		setLatitude(house.getLatitude());
		setLongitude(house.getLongitude());
		setName(getName() + " " + house.getHouse());
	}

	public PsgrAddr copy() {
		PsgrAddr result = (PsgrAddr) newInstance();
		// The copy is built from the map's JSON text alone, so values set only on fields, by
		// setQuickAddressGroupId or setStreetId, are not passed to it.
		result.load(new String(getJson().toString()));
		return result;
	}

	public int getFlatType() {
		return flatType;
	}

	public void setFlatType(int flatType) {
		this.flatType = flatType;
		putValue("flat-type", flatType);
	}

	public PsgrOrderAddress toOrderAddress() {
		PsgrOrderAddress result = new PsgrOrderAddress();
		// The type is always copied. The id is copied only when positive, and street and building
		// only when non-blank, so absent parts leave their keys unset in the order address.
		result.setAddressType(getType());
		if (getId()>0) {
			result.setAddressId(getId());
		}
		if (getStreet()!=null && getStreet().trim().length()>0) {
			result.setStreet(getStreet());
		}
		if (getHouse()!=null && getHouse().trim().length()>0) {
			result.setBuilding(getHouse());
		}
		return result;
	}

}
