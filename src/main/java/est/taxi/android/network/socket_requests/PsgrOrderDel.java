package est.taxi.android.network.socket_requests;

import est.connection.json.JsonMap;
import est.connection.json.SMapJSON;

public class PsgrOrderDel extends SMapJSON {
    long id;
    int status;

    public PsgrOrderDel() {
    }

    @Override
    public String getKey() {
        return "psgr-order-del";
    }

    @Override
    public JsonMap newInstance() {
        return new PsgrOrderDel();
    }

    @Override
    protected void onChanged() {
        super.onChanged();
        if (!this.isEmpty()) {
            this.id = this.getLong("id", -1L);
            // A missing "status" is read as 100, the code PsgrOrder shows as closed. A missing id
            // is read as -1.
            this.status = this.getInt("status", 100);
        }


    }

    public long getId() {
        return this.id;
    }

    public int getStatus() {
        return this.status;
    }


}
