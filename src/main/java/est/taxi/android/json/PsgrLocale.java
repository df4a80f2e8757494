/*
 * Carries the passenger's country code, read by onChanged from the "coutry-code" key.
 */
package est.taxi.android.json;

import est.connection.json.JsonMap;
import est.connection.json.SMapJSON;

public class PsgrLocale extends SMapJSON {

	private String countryCode;
	
	public PsgrLocale(String json) {
		load(json);
	}

	@Override
	public String getKey() {
		return "psgr-locale";
	}

	@Override
	public JsonMap newInstance() {
		return new PsgrLocale(null);
	}

	@Override
	protected void onChanged() {
		super.onChanged();
		if (isEmpty()) {
			return;
		}
		countryCode = optString("coutry-code");
	}

	public String getCountryCode() {
		// Null, missing or blank codes fall back to "RU"; otherwise the stored text is returned
		// untrimmed, so " DE" stays " DE".
		return countryCode!=null && countryCode.trim().length()!=0 ? countryCode : "RU";
	}
}
