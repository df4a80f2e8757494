package est.taxi.android.network.socket_requests;

import est.connection.json.JsonMap;
import est.connection.json.SMapJSON;

public class PsgrSetDefaultTaxi extends SMapJSON {
    private long cityId;
    private long taxiId;

    /**
     * Both ids go into the payload at construction, because this type has no other constructor.
     */
    public PsgrSetDefaultTaxi(long cityId, long taxiId) {
        this.cityId = cityId;
        this.taxiId = taxiId;
        this.putValue("taxi-id", taxiId);
        this.putValue("city-id", cityId);
    }

    @Override
    public String getKey() {
        return "psgr-set-default-taxi";
    }

    @Override
    public JsonMap newInstance() {
        return null;
    }

    @Override
    protected void onChanged() {
        super.onChanged();
        if (!this.isEmpty()) {
            // A reload overwrites both ids, using -1 for a missing key.
            this.cityId = this.getLong("city-id", -1L);
            this.taxiId = this.getLong("taxi-id", -1L);

        }
    }
}
