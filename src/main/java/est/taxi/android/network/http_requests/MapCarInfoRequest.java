package est.taxi.android.network.http_requests;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class MapCarInfoRequest extends SiteApiRequest {
	private String carId = "";

	public MapCarInfoRequest(String carId) {
		this.carId = carId;
	}

	@Override
	public String getQueryString() {
		String query = "";
		try {
			query = URLEncoder.encode(carId, "UTF-8");
		} catch (UnsupportedEncodingException e) {
		}
		return query;
	}

	@Override
	public String getPath() {
		return "/drivers/info/";
	}

}
