package est.taxi.android.network.http_requests;

public class MapCityInfoRequest extends SiteApiRequest {
	private String cityQuery = "";

	public MapCityInfoRequest(String query) {
		cityQuery = query;
	}

	@Override
	public String getQueryString() {
		return cityQuery;
	}

	@Override
	public String getPath() {
		return "/maps/city/";
	}

}
