package est.taxi.android.network.socket_requests;

import est.connection.json.JsonMap;
import est.connection.json.SMapJSON;

public class PsgrResetForSale extends SMapJSON {
    private long orderId;

    public PsgrResetForSale() {
    }

    /**
     * The id is written under "order-id" so the request carries it. A reload reads it back, or -1
     * if it is absent.
     */
    public PsgrResetForSale(long orderId) {
        this.orderId = orderId;
        this.putValue("order-id", orderId);
    }

    @Override
    public String getKey() {
        return "psgr-reset-for-sale";
    }

    @Override
    public JsonMap newInstance() {
        return new PsgrResetForSale();
    }

    @Override
    protected void onChanged() {
        super.onChanged();
        if (!this.isEmpty()) {
            this.orderId = this.getLong("order-id", -1L);
        }

    }
}
