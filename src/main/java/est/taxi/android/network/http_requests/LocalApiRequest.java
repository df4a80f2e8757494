/*
 * Supplies the base URL shared by local API requests. Debug builds use a fixed address. Otherwise
 * it resolves the service host once, caches every address in a static list and builds the URL from
 * the first one, while rotateAddresses lets callers push the address just used to the back so the
 * next request tries another.
 */
package est.taxi.android.network.http_requests;

import android.util.Log;

import est.taxi.android.AppConstants;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Arrays;

public abstract class LocalApiRequest extends APIRequest {

	@Override
	protected String getBaseUrl() {
		if (AppConstants.debugEnabled) {
			return AppConstants.withServerHost("http://203.0.113.10:8200");
		} else {
			// With the host setting, the named host is not looked up
			String named = AppConstants.withServerHost("http://localapi.cabservice.example:8200");
			// A changed string means withServerHost substituted a host, so the lookup and the
			// cache are skipped.
			if (!named.equals("http://localapi.cabservice.example:8200")) {
				return named;
			}
			// Same lock as rotateAddresses
			synchronized (LocalApiRequest.class) {
				try {
					// The lookup runs once; if it throws, addresses stays null and the next call
					// tries again, but an empty result is cached and every later call falls back
					// to the host name.
					if (addresses == null) {
						InetAddress[] addr = InetAddress.getAllByName("localapi.cabservice.example");
						addresses = new ArrayList<InetAddress>(Arrays.asList(addr));
					}
					if (addresses.size() == 0) {
						throw new UnknownHostException();
					}
					return "http://" + addresses.get(0).getHostAddress() + ":8200";
				} catch (Exception e) {
					Log.w("BaseLocalapiRequest", "", e);
					// On any failure the URL with the unresolved host name is returned, so a
					// request can still be built.
					return "http://localapi.cabservice.example:8200";
				}
			}
		}
	}

	private static ArrayList<InetAddress> addresses;

	// Moves the first resolved address to the end when the given URL used it.
	public synchronized static void rotateAddresses(String url) {
		// With addresses [A, B, C] and a URL containing A's address the list becomes [B, C, A]; a
		// URL for any other address leaves it unchanged.
		if (addresses != null && addresses.size() > 0
				&& url.contains(addresses.get(0).getHostAddress())) {
			InetAddress address = addresses.remove(0);
			addresses.add(addresses.size(), address);
		}
	}

	@Override
	public String getQueryString() {
		return null;
	}
}
