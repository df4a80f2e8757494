package est.taxi.android.network.http_requests;

public class CityServicesInfoRequest extends SiteApiRequest {
	private long cityId = 0;

	public CityServicesInfoRequest(long cityId) {
		super();
		this.cityId = cityId;
	}

	public long getCityId() { return cityId; }

	@Override
	public String getPath() {
		return "/taxi/list/city/";
	}

	@Override
	public String getQueryString() {
		// The query is just the bare city id with no '?' or name, e.g. "42".
		return ""+cityId;
	}
}
