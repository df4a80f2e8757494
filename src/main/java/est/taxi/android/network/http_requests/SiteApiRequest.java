/*
 * Gives every site API request one base URL, passed through AppConstants.withServerHost.
 */
package est.taxi.android.network.http_requests;

import est.taxi.android.AppConstants;

/**
 * Requests to the site API: city services, geocoder, car statistics and map cars.
 */
public abstract class SiteApiRequest extends APIRequest {

	@Override
	protected String getBaseUrl() {
		return AppConstants.withServerHost("http://m.cabservice.example");
	}
}
