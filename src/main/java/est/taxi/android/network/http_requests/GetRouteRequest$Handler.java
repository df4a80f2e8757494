package est.taxi.android.network.http_requests;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import est.taxi.android.App;
import est.taxi.android.json.OrderRoute;
import est.taxi.android.models.BroadcastEvent;
import est.taxi.android.network.handlers.BaseResponseHandler;

import java.io.Serializable;

import star.taxi.android.R;

public class GetRouteRequest$Handler extends BaseResponseHandler implements
		Serializable {

	@Override
	protected BroadcastEvent buildResult(Context context, String result,
			Bundle sourceRequest) {
		Log.d("GetRouteHandler", "handleResponse -" + result);

		OrderRoute route = new OrderRoute();
		route.load(result);
		BroadcastEvent event;
		if (route.isEmpty() || result.trim().equals("{}")) {
			App.instance.appSettings.clearRoute();
			event = new BroadcastEvent(13,
					context.getString(R.string.network_error_default));
		} else {
			GetRouteRequest request = (GetRouteRequest) sourceRequest
					.getSerializable("est.REQUEST_OBJECT");
			route.put("coords_source", request.getCoords());
			App.instance.appSettings.saveRoute(route);
			event = new BroadcastEvent(13);
		}
		return event;
	}

}
