package est.taxi.android.network.http_requests;

import android.content.Context;
import android.os.Bundle;

import est.taxi.android.App;
import est.taxi.android.json.responses.MapCityInfo;
import est.taxi.android.models.BroadcastEvent;
import est.taxi.android.network.handlers.BaseResponseHandler;

import java.io.Serializable;
import java.util.List;

import star.taxi.android.R;

public class MapCarInfoRequest$Handler extends BaseResponseHandler implements
		Serializable {

	@Override
	protected BroadcastEvent buildResult(Context context, String result,
			Bundle sourceRequest) {
		MapCityInfo info = new MapCityInfo(result);
		BroadcastEvent event;
		if (info.isEmpty()) {
			event = new BroadcastEvent(15,
					context.getString(R.string.network_error_default));
		} else if (info.getCars().size() > 0) {
			App.instance.appSettings.saveCars((List) info.getCars());
			event = new BroadcastEvent(15);
		} else {
			event = new BroadcastEvent(15, null);
		}
		return event;
	}

}
