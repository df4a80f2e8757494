/*
 * Sends user feedback to the site as query parameters built by FeedbackInfo, overriding the base
 * URL with its own host, and reports success or failure as event 17.
 */
package est.taxi.android.network.http_requests;

import est.taxi.android.AppConstants;
import est.taxi.android.json.FeedbackInfo;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import est.taxi.android.models.BroadcastEvent;
import est.taxi.android.network.handlers.BaseResponseHandler;
import java.io.Serializable;
import star.taxi.android.R;

public class SendFeedbackRequest extends SiteApiRequest {
	private FeedbackInfo feedbackInfo;

	public SendFeedbackRequest(FeedbackInfo feedbackInfo) {
		this.feedbackInfo = feedbackInfo;
	}

	@Override
	protected String getBaseUrl() {
		return AppConstants.withServerHost("http://m.cabservice.example");
	}

	@Override
	public String getQueryString() {
		// feedbackInfo is dereferenced here, so the query cannot be built from a null
		// FeedbackInfo.
		return "?" + feedbackInfo.toQueryString();
	}

	@Override
	public String getPath() {
		return "/feedback/";
	}

    public static class Handler extends BaseResponseHandler implements
    		Serializable {

    	@Override
    	protected BroadcastEvent buildResult(Context context, String result,
    			Bundle sourceRequest) {
    		Log.d("FeebdackHandler", "handleResponse -" + result);
    		BroadcastEvent event;
    		// Success needs a plain ok body, compared after trimming and lowercasing, so " OK\n"
    		// passes while a null body or any other text yields the default error.
    		if (result != null && result.trim().toLowerCase().equals("ok")) {
    			event = new BroadcastEvent(17);
    		} else {
    			event = new BroadcastEvent(17,
    					context.getString(R.string.network_error_default));
    		}
    		return event;
    	}

    }
}
