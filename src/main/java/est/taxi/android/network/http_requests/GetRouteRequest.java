/*
 * Asks the local API for a route through a list of locations and stores the answer in the app
 * settings. The constructor turns each Location into a RoutePoint JSON object inside a Params map,
 * getEntity sends that map as the request body, and getPath names the city in the query. When the
 * reply arrives, Handler loads it as an OrderRoute. It then reads the original request back out of
 * the source bundle to attach the points that were sent, so the stored route keeps its input
 * coordinates beside the server's answer.
 */
package est.taxi.android.network.http_requests;

import android.location.Location;

import est.taxi.android.network.HttpEntities;

import java.util.ArrayList;

import org.apache.http.HttpEntity;
import org.json.JSONArray;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import est.taxi.android.App;
import est.taxi.android.json.OrderRoute;
import est.taxi.android.models.BroadcastEvent;
import est.taxi.android.network.handlers.BaseResponseHandler;
import java.io.Serializable;
import star.taxi.android.R;
import est.connection.json.JsonMap;
import est.connection.json.SMapJSON;
import est.taxi.android.json.RoutePoint;

public class GetRouteRequest extends LocalApiRequest {
	private long cityId;
	private GetRouteRequest.Params params;

	public GetRouteRequest(long cityId, ArrayList<Location> locations) {
		super();
		this.cityId = cityId;
		params = new GetRouteRequest.Params(locations);
	}

	@Override
	public HttpEntity getEntity() {
		// The body is the Params JSON, shaped as {"coords": [point, point, ...]} with one entry
		// per location, in the order the list gave them.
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

    public static class Handler extends BaseResponseHandler implements
    		Serializable {

    	@Override
    	protected BroadcastEvent buildResult(Context context, String result,
    			Bundle sourceRequest) {
    		Log.d("GetRouteHandler", "handleResponse -" + result);

    		OrderRoute route = new OrderRoute();
    		route.load(result);
    		BroadcastEvent event;
    		// An empty parsed route or a literal "{}" body counts as failure; the stored route is
    		// cleared so no stale route survives, and event 13 carries the default network error
    		// text.
    		if (route.isEmpty() || result.trim().equals("{}")) {
    			App.instance.appSettings.resetOrderRoute();
    			event = new BroadcastEvent(13,
    					context.getString(R.string.network_error_default));
    		} else {
    			// The bundle holds the request that produced this reply under
    			// "est.REQUEST_OBJECT"; its coords are copied into the route as "coords_source"
    			// before the route is saved.
    			GetRouteRequest request = (GetRouteRequest) sourceRequest
    					.getSerializable("est.REQUEST_OBJECT");
    			route.put("coords_source", request.getCoords());
    			App.instance.appSettings.setOrderRoute(route);
    			event = new BroadcastEvent(13);
    		}
    		return event;
    	}

    }

    public static class Params extends SMapJSON {
    	public Params(ArrayList<Location> coords) {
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
}
