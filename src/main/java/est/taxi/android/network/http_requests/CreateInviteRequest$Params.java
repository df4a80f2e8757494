package est.taxi.android.network.http_requests;

import android.util.Log;

import est.connection.json.JsonMap;
import est.connection.json.SMapJSON;

public class CreateInviteRequest$Params extends SMapJSON {

	private long accountId = -1;
	private long taxiId = -1;
	private String phoneNumber;

	public CreateInviteRequest$Params(String phoneNumber, String target) {
		this.phoneNumber = phoneNumber;

		// target is "o:<taxi id>" or "p:<account id>"
		if (target != null && target.trim().length() > 0) {
			// replace strips every occurrence of the prefix, not just the leading one. For
			// example, "o: 15" gives taxi id 15.
			if (target.startsWith("o:")) {
				try {
					taxiId = Long.valueOf(target.replace("o:", "").trim());
				} catch (NumberFormatException e) {
					Log.w("CreateInviteRequestParams", "", e);
					taxiId = -1;
				}
			}
			else if (target.startsWith("p:")) {
				try {
					accountId = Long.valueOf(target.replace("p:", "").trim());
				} catch (NumberFormatException e) {
					Log.w("CreateInviteRequestParams", "", e);
					accountId = -1;
				}
			}
		}

		putValue("phone-number", this.phoneNumber);
		// Ids are sent only when positive, so a missing, malformed, zero or negative id omits the
		// key. The prefixes exclude each other, so at most one id is sent.
		if (taxiId > 0)
			putValue("taxi-id", taxiId);
		if (accountId > 0)
			putValue("account-id", accountId);
		putValue("application-acronym", "TAXI_STAR");
	}

	@Override
	public JsonMap newInstance() {
		return null;
	}

	@Override
	public String getKey() {
		return null;
	}

	@Override
	protected void onChanged() {
		super.onChanged();
		if (isEmpty())
			return;
		this.phoneNumber = optString("phone-number");
		// Missing ids reload as -1, matching the constructor's unset value.
		this.accountId = getLong("account-id", -1L);
		this.taxiId = getLong("taxi-id", -1L);
	}

}
