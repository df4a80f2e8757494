/*
 * Holds the zero-configuration map. onChanged caches the invite text and URL. When a city center
 * with nonzero latitude and longitude is present, onChanged also pushes those coordinates into the
 * shared application state.
 */
package est.taxi.android.json;

import est.connection.json.JsonMap;
import est.connection.json.SMapJSON;
import est.taxi.android.App;

import org.json.JSONObject;

public class PsgrZeroConfig extends SMapJSON {

	@Override
	public String getKey() {
		return "psgr-zero-config";
	}

	@Override
	public JsonMap newInstance() {
		return new PsgrZeroConfig(null);
	}

	private String inviteText;
	private String inviteUrl;

	public PsgrZeroConfig(String json) {
		super();
		load(json);
	}

	@Override
	protected void onChanged() {
		if(!isEmpty()) {
			inviteText = optString("invite-text");
			inviteUrl = optString("invite-url");
			try {
				JSONObject cityCenter = (JSONObject)getObject("city-center");
				double latitude = cityCenter.getDouble("la");
				double longitude = cityCenter.getDouble("lo");
				// A zero in either coordinate is treated as unset and skipped. A missing
				// city-center or coordinate throws inside the try and is ignored, which leaves the
				// app state unchanged.
				if(latitude!=0 && longitude!=0) {
					App.instance.appState.setCoordinates(latitude, longitude);
				}
			} catch(Exception e) {
			}
		}
	}

	public String getInviteText() {
		return inviteText;
	}

	public String getInviteUrl() {
		return inviteUrl;
	}

	/**
	 * True while no config has come from the server.
	 */
	public boolean isDisabled() {
		return isEmpty();
	}

}
