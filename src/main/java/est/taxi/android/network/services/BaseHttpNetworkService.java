/*
 * Sends one API request per intent. It reads the request object and its handler from the intent's
 * bundle, builds the full URL, and sends it through a new HttpRequester, then hands the answer to
 * the handler.
 */
package est.taxi.android.network.services;

import android.app.IntentService;
import android.content.Intent;
import android.os.Bundle;

import est.taxi.android.network.HttpRequester;
import est.taxi.android.network.handlers.BaseResponseHandler;
import est.taxi.android.network.http_requests.APIRequest;

/**
 * Runs the HTTP requests built by NetworkIntents one after another on its own worker thread: type
 * 12 is a POST of the request's entity, any other type a GET. The answer goes to the request's
 * handler together with the request bundle. Each subclass is a separate service, so it has its
 * own queue.
 */
public class BaseHttpNetworkService extends IntentService {

	public BaseHttpNetworkService() {
		super("BaseHttpNetworkService");
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		// The bundle must hold both "est.REQUEST_OBJECT" and "est.REQUEST_HANDLER". A missing
		// bundle fails at this line, and a missing request fails at its first use below.
		Bundle bundle = intent.getBundleExtra("est.REQUEST_BUNDLE");
		APIRequest request = (APIRequest) bundle.getSerializable("est.REQUEST_OBJECT");
		BaseResponseHandler handler = (BaseResponseHandler) bundle.getSerializable("est.REQUEST_HANDLER");
		String url = request.getUrl();
		if (request.getQueryString() != null) {
			url = url + request.getQueryString();
		}
		HttpRequester requester = new HttpRequester();
		// The type is an int extra on the intent itself, not in the bundle. When it is absent it
		// defaults to 13, so the request goes out as a GET.
		String response = intent.getIntExtra("est_REQUEST_TYPE", 13) == 12
				? requester.post(url, request.getEntity()) : requester.get(url);
		handler.dispatch(this, response, bundle);
	}
}
