package est.taxi.android.network.http_requests;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import est.taxi.android.App;
import est.taxi.android.models.BroadcastEvent;
import est.taxi.android.network.handlers.BaseResponseHandler;

import java.io.Serializable;

public class RReferralsList$Handler extends BaseResponseHandler implements
		Serializable {

	@Override
	protected BroadcastEvent buildResult(Context context, String result,
			Bundle sourceRequest) {
		Log.w("ReferralsListHandler", "result=" + result);
		RReferralsList$Response response = new RReferralsList$Response(result);
		BroadcastEvent event = null;
		if (response.getResult().isOk()) {
			App.instance.appSettings.saveReferrals(response.getReferrals());
			event = new BroadcastEvent(34)
					.putExtra("answer", result);
		}
		return event;
	}

}
