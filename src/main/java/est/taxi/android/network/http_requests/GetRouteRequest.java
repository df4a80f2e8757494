package est.taxi.android.network.http_requests;

import android.location.Location;

import est.taxi.android.network.HttpEntities;

import java.util.ArrayList;

import org.apache.http.HttpEntity;
import org.json.JSONArray;

public class GetRouteRequest extends LocalApiRequest {
	private long cityId;
	private GetRouteRequest$Params params;

	public GetRouteRequest(long cityId, ArrayList<Location> locations) {
		super();
		this.cityId = cityId;
		params = new GetRouteRequest$Params(locations);
	}

	@Override
	public HttpEntity getEntity() {
		return HttpEntities.stringEntity(params.getJson().toString());
	}

	@Override
	public String getPath() {
		return "/get_route?city_id=" + cityId + "&schema_name=android";
	}

	public JSONArray getCoords() {
		if (params != null) {
			return params.getCoords();
		} else {
			return null;
		}
	}
}
