/*
 * Base for HTTP requests: the URL is the base URL plus the path, and by default there is no query
 * string or body.
 */
package est.taxi.android.network.http_requests;

import java.io.Serializable;

import org.apache.http.HttpEntity;

public abstract class APIRequest implements Serializable {

	protected abstract String getBaseUrl();

	protected abstract String getPath();

	public String getUrl() {
		return getBaseUrl() + getPath();
	}

	public String getQueryString() {
		return null;
	}

	public HttpEntity getEntity() {
		return null;
	}
}
