/*
 * Copies the parts of a PsgrTakeOrder that set the price into a "psgr-calc-cost" command, and maps
 * its command result to event 20. Only fields that have a value are added: the contractor and
 * tariff level when above zero, and the extra services when not null. For an order with two
 * positions, contractor 0, "id-of-sl" 3 and no extra services, the map holds "pos" with two items,
 * "addresses" and "id-of-sl" 3, with no "contr-id".
 */
package est.taxi.android.network.socket_requests;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import est.connection.json.JsonMap;
import est.connection.json.SMapJSON;
import est.taxi.android.json.PsgrPosition;
import est.taxi.android.json.responses.CmdResultBasedResponse;
import est.taxi.android.models.BroadcastEvent;
import est.taxi.android.network.handlers.BaseResponseHandler;

import java.io.Serializable;

import org.json.JSONArray;

import star.taxi.android.R;

/**
 * Cost request for an order form: its positions, addresses, contractor or tariff level and extra
 * services. The answer "psgr-calc-cost-result" echoes the positions and the contractor, which the
 * order screen compares with the form to tell whether a result is current.
 */
public class PsgrCalcCost extends SMapJSON {
    public PsgrCalcCost() {
    }

    public PsgrCalcCost(PsgrTakeOrder order) {
        JSONArray positions = new JSONArray();
        // Each position's JSON is added in the order the order lists them.
        for (PsgrPosition pos : order.getPositions()) {
            positions.put(pos.getJson());
        }
        this.putValue("pos", positions);
        this.putValue("addresses", order.getAddressesJson());
        // A contractor id of zero or below leaves "contr-id" out instead of sending it.
        if (order.getContractorId() > 0L) {
            this.putValue("contr-id", order.getContractorId());
        }
        // The tariff level and the extra services price the order as psgr-take-order sends them.
        long serviceLevelId = order.getLong("id-of-sl", 0L);
        if (serviceLevelId > 0L) {
            this.putValue("id-of-sl", serviceLevelId);
        }
        JSONArray addServices = order.getAddServicesJson();
        // A null list leaves "add-services" out, while an empty array is still sent.
        if (addServices != null) {
            this.putValue("add-services", addServices);
        }
    }

    @Override
    public String getKey() {
        return "psgr-calc-cost";
    }

    @Override
    public JsonMap newInstance() {
        return new PsgrCalcCost();
    }

    public static class Handler extends BaseResponseHandler implements Serializable {
        public Handler() {
        }

        @Override
        protected BroadcastEvent buildResult(Context ctx, String response, Bundle args) {
            Log.d("PsgrCalcCostRequestHandler", "handleResponse -" + response);
            CmdResultBasedResponse cmdResultBasedResponse = new CmdResultBasedResponse();
            cmdResultBasedResponse.load(response);
            // An empty response gives event 20 with the default network error. Code 1 gives a bare
            // event 20, and any other code passes on the server's message.
            return cmdResultBasedResponse.isEmpty() ? new BroadcastEvent(20, ctx.getString(R.string.network_error_default)) : (cmdResultBasedResponse.getCmdResult().getOk() == 1 ? new BroadcastEvent(20) : new BroadcastEvent(20, cmdResultBasedResponse.getCmdResult().getErr()));
        }
    }
}
