/*
 * Requests one page of a device's trip history from the local API and passes it to addHistory in
 * app settings. Event 1 is posted on success and on failure.
 */
package est.taxi.android.network.http_requests;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import est.taxi.android.App;
import est.taxi.android.json.responses.HistoryResponse;
import est.taxi.android.models.BroadcastEvent;
import est.taxi.android.network.handlers.BaseResponseHandler;
import java.io.Serializable;
import star.taxi.android.R;

public class GetHistoryRequest extends LocalApiRequest {

	String deviceUid;
	int    offset;
	int    limit;

	public GetHistoryRequest(String deviceUID, int offset, int limit) {
		this.deviceUid = deviceUID;
		this.offset = offset;
		this.limit = limit;
	}

	@Override
	public String getPath() {
		return "/mobile/passangers/get-user-history/1.0/";
	}

	@Override
	public String getQueryString() {
		// As a paging example, offset 20 and limit 10 give ?deviceUid=<uid>&limit=10&offset=20,
		// with the device id placed in the query as it was given.
		return "?deviceUid=" + deviceUid + "&limit=" + limit + "&" + "offset=" + offset;
	}

    public static class Handler extends BaseResponseHandler implements Serializable {
    	private static final String TAG = "GetHistoryHandler";

    	@Override
    	protected BroadcastEvent buildResult(Context context, String answer, Bundle data) {
    		Log.w(TAG, "result=" + answer);
    		HistoryResponse response = new HistoryResponse(answer);

    		BroadcastEvent result = null;
    		if (response.getResult().isOk()) {
    			// Only an ok result reaches app settings. Otherwise event 1 carries the default
    			// network error text and the stored history is not changed.
    			App.instance.appSettings.addHistory(response);
    			result = new BroadcastEvent(1);
    		} else {
    			result = new BroadcastEvent(1, context.getString(R.string.network_error_default));
    		}
    		return result;
    	}
    }
}
