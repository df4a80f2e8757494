package est.taxi.android.network.http_requests;

public class EstCountryListRequest extends LocalApiRequest{

	@Override
	public String getPath() {
		return "/est-taxi/get-est-country/1.0/";
	}

	@Override
	public String getQueryString() {
		// No query string, since the country list takes no parameters.
		return null;
	}
}
