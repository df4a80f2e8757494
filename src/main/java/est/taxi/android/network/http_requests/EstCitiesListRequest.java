package est.taxi.android.network.http_requests;

public class EstCitiesListRequest extends LocalApiRequest {
	private long countryId = 0;

	public EstCitiesListRequest(long countryId) {
		super();
		this.countryId = countryId;
	}

	public long getCountryId() { return countryId; }

	@Override
	public String getPath() {
		return "/est-taxi/get-est-city/1.0/";
	}

	@Override
	public String getQueryString() {
		// Country id 0 is still sent, but the handler then skips saving.
		return "?COUNTRY_ID="+countryId;
	}
}
