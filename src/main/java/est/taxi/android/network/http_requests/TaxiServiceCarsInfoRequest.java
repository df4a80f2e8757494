package est.taxi.android.network.http_requests;

public class TaxiServiceCarsInfoRequest extends SiteApiRequest {
	private double longitude = 0;
	private double latitude = 0;
	private String host = "";

	public TaxiServiceCarsInfoRequest(double lon, double lat, String host) {
		this.longitude = lon;
		this.latitude = lat;
		this.host = host;
	}

	@Override
	public String getQueryString() {
		return host + "/?lat=" + latitude + "&lon=" + longitude;
	}

	@Override
	public String getPath() {
		return "/drivers/stat/";
	}

}
