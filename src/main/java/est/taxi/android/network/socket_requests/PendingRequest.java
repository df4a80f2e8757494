/*
 * Bundles what is kept for one queued request: the response handler, a Bundle of arguments and the
 * payload string. Handler and bundle are fixed at construction; only the payload can be replaced
 * later.
 */
package est.taxi.android.network.socket_requests;

import android.os.Bundle;

import est.taxi.android.network.handlers.BaseResponseHandler;

public class PendingRequest {
    private BaseResponseHandler handler;
    private Bundle bundle;
    private String payload;

    public PendingRequest(BaseResponseHandler handler, Bundle bundle, String payload) {
        this.handler = handler;
        this.bundle = bundle;
        this.payload = payload;
    }

    public BaseResponseHandler getHandler() {
        return this.handler;
    }

    public Bundle getBundle() {
        return this.bundle;
    }

    public String getPayload() {
        return this.payload;
    }

    public void setPayload(String payload) {
        this.payload = payload;
    }
}
