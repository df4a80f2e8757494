/*
 * Service provider record read from a JSON map: onChanged caches id, name, "t-type" and the
 * default car class when the map is not empty.
 */
package est.taxi.android.json;

import est.connection.json.JsonMap;
import est.connection.json.SMapJSON;

public class PsgrContractor extends SMapJSON {

	private long id;
	private String name;
	private int type;
	private long carClassDefault;
	
	public PsgrContractor() {
		load((String) null);
	}

	@Override
	public String getKey() {
		return "psgr-contractor";
	}

	@Override
	public JsonMap newInstance() {
		return new PsgrContractor();
	}

	@Override
	protected void onChanged() {
		super.onChanged();
		if (isEmpty()) {
			return;
		}
		id = getLong("id", -1l);
		name = optString("name");
		// Missing keys give -1 for the id and the default car class, and 1 for the type.
		type = getInt("t-type", 1);
		carClassDefault = getLong("car-class-default", -1l);
	}

	public long getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public int getType() {
		return type;
	}

	public long getCarClassDefault() {
		return carClassDefault;
	}
	
}
