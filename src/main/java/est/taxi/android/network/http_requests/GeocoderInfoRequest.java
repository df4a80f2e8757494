package est.taxi.android.network.http_requests;

public class GeocoderInfoRequest extends SiteApiRequest {
	private double longitude = 0;
	private double latitude = 0;

	/**
	 * Latitude comes first here, and the query keeps that order, e.g. ?geocode=55.7,37.6.
	 */
	public GeocoderInfoRequest(double latitude, double longitude) {
		super();
		this.latitude = latitude;
		this.longitude = longitude;
	}

	@Override
	public String getPath() {
		return "/maps/geocoder/";
	}

	@Override
	public String getQueryString() {
		return "?geocode="+latitude+","+longitude;
	}

}
