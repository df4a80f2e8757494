package est.taxi.android.network.http_requests;

import android.location.Location;

import est.connection.json.JsonMap;
import est.connection.json.SMapJSON;
import est.taxi.android.json.RoutePoint;

import java.util.ArrayList;

import org.json.JSONArray;

public class GetRouteRequest$Params extends SMapJSON {
	public GetRouteRequest$Params(ArrayList<Location> coords) {
		JSONArray array = new JSONArray();
		for (Location coord : coords) {
			array.put(new RoutePoint(coord).getJson());
		}
		putValue("coords", array);
	}

	public JSONArray getCoords() {
		return getArray("coords");
	}

	@Override
	public String getKey() {
		return null;
	}

	@Override
	public JsonMap newInstance() {
		return null;
	}

}
