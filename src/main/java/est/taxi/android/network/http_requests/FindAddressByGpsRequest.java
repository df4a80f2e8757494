package est.taxi.android.network.http_requests;

public class FindAddressByGpsRequest extends LocalApiRequest {

	private double longitude;
	private double latitude;

	public FindAddressByGpsRequest(double longitude, double latitude) {
		this.longitude = longitude;
		this.latitude = latitude;
	}

	@Override
	public String getPath() {
		return "/est-taxi/find-address-by-gps/1.0/";
	}

	@Override
	public String getQueryString() {
		// Radius is always 100. Double concatenation ignores locale, so decimals always use '.'.
		return "?longitude="+this.longitude+"&latitude="+this.latitude+ "&radius=100";
	}
}
