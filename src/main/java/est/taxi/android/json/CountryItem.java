/*
 * Read-only value holder for one country row: display name, dialing code, numeric id and a flag
 * resource id, exposed only through getters.
 */
package est.taxi.android.json;

/**
 * A country of the registration screen's list: its name, phone code, numeric country id and flag
 * drawable. Fields are set only in the constructor, so an instance never changes after creation.
 */
public class CountryItem {

	private String name;
	private String phoneCode;
	private long countryId;
	private int flagRes;

	public CountryItem(
			String name,
			String phoneCode,
			long countryId,
			int flagRes) {
		this.name = name;
		this.phoneCode = phoneCode;
		this.countryId = countryId;
		this.flagRes = flagRes;
	}

	public String getName() {
		return name;
	}

	public String getPhoneCode() {
		return phoneCode;
	}

	public int getFlagRes() {
		return flagRes;
	}

	public long getCountryId() {
		return countryId;
	}
}
