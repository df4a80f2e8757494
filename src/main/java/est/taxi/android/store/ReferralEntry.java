/*
 * Holds one referral level parsed from a JSON object, with fixed defaults when keys are missing.
 */
package est.taxi.android.store;

import org.json.JSONObject;

public class ReferralEntry {
	public int level;
	public String description;
	public long accountCreateDt;
	public int referralsNumber;

	ReferralEntry() {
	}

	ReferralEntry(JSONObject data) {
		// A missing level becomes -2, so ReferralInfo files that entry by description with the
		// ordinary levels.
		level = data.optInt("level", -2);
		description = data.optString("description");
		accountCreateDt = data.optLong("account_create_dt", 0);
		referralsNumber = data.optInt("referrals_number", 0);
	}

	void mergeFrom(ReferralEntry entry) {
		// Copies only the referral count; the level, description and creation time stay as they
		// were.
		referralsNumber = entry.referralsNumber;
	}
}
