package est.taxi.android.network.http_requests;

import est.connection.json.JsonMap;
import est.connection.json.SMapJSON;

/**
 * Values are written into the map in the constructor. The fields only mirror it.
 */
public class ActivateInviteRequest$Params extends SMapJSON{
	/**
	 * Sent as device-os-id and never reread in onChanged.
	 */
	private final long deviceOsId = 3L;

	private String phoneNumber;

	private String activationCode;

	private String deviceUid;

	public ActivateInviteRequest$Params(String phoneNumber, String activationCode, String deviceUid){
		this.phoneNumber = phoneNumber;
		this.activationCode = activationCode;
		this.deviceUid = deviceUid;
		putValue("phone-number", this.phoneNumber);
		putValue("activation-code",this.activationCode);
		putValue("device-os-id", deviceOsId);
		putValue("device-uid", this.deviceUid);
		putValue("application-acronym", "TAXI_STAR");
	}

	@Override
	public JsonMap newInstance(){
		return null;
	}

	@Override
	public String getKey(){
		return null;
	}

	@Override
	protected void onChanged(){
		super.onChanged();
		// An empty map leaves the fields as they were instead of blanking them.
		if (isEmpty())
			return;
		this.phoneNumber = optString("phone-number");
		this.activationCode = optString("activation-code");
		this.deviceUid = optString("device-uid");
	}

}
