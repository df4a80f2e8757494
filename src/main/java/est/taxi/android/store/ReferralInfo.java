/*
 * Collects referral levels from a JSON array. Level -1 becomes the special level and 0 the base
 * level; every other level is kept by description, and a repeated description takes only the new
 * referral count.
 */
package est.taxi.android.store;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ReferralInfo {
	public boolean loaded = false;
	public ReferralEntry specialLevel = new ReferralEntry();
	public ReferralEntry baseLevel = new ReferralEntry();
	public HashMap<String, ReferralEntry> levelsByName = 
		new HashMap<String, ReferralEntry>();
	
	public void load(JSONArray data) {
		int count = data.length();
		// An empty array returns before anything is stored, so loaded stays false.
		if (count == 0)
			return;
		for (int i = 0; i < count; ++i) {
			try {
				// An element that is not an object throws and is skipped, but loaded still becomes
				// true once the loop ends.
				JSONObject json = data.getJSONObject(i);
				ReferralEntry entry = new ReferralEntry(json);
				if (entry.level == -1) {
					specialLevel = entry;
				} else if (entry.level == 0) {
					baseLevel = entry;
				} else {
					ReferralEntry existing = levelsByName.get(entry.description);
					if (existing != null) {
						existing.mergeFrom(entry);
					} else {	
						levelsByName.put(entry.description, entry);
					}
				}
			} catch (JSONException parsed) {
			}							
		}	
		loaded = true;
	}
}
