/*
 * Receives raw socket messages and routes their JSON through JsonRouter instances to callbacks
 * that update App.instance.appSettings and the service's pending requests. Incoming requests go to
 * parseRequests. Login answers clear the settings, load profile data and replace the order list.
 * Other answers run handleProfileAnswers first and then parseRequests. After routing,
 * handleProfileAnswers dispatches handlers for pending requests that now have a payload, under the
 * service lock it shares with RequestAnswerCallback.
 */
package est.taxi.android.network;

import android.util.Log;

import est.connection.json.JsonRouter;
import est.connection.json.SMapJSON;
import est.connection.socket.StatusSink;
import est.taxi.android.App;
import est.taxi.android.json.AddServiceProperties;
import est.taxi.android.json.Currency;
import est.taxi.android.json.PassengerProfile;
import est.taxi.android.json.PsgrAddr;
import est.taxi.android.json.PsgrAddrContainer;
import est.taxi.android.json.PsgrBonusInfo;
import est.taxi.android.json.PsgrCalcCostResult;
import est.taxi.android.json.PsgrContractor;
import est.taxi.android.json.PsgrHouses;
import est.taxi.android.json.PsgrLocale;
import est.taxi.android.json.PsgrQuickAddress;
import est.taxi.android.json.PsgrRefCarClass;
import est.taxi.android.json.PsgrServiceLevel;
import est.taxi.android.json.PsgrSessionParam;
import est.taxi.android.json.PsgrZeroConfig;
import est.taxi.android.json.responses.CmdResult;
import est.taxi.android.network.handlers.BaseResponseHandler;
import est.taxi.android.network.handlers.NoPsgrOrdersHandler;
import est.taxi.android.network.socket_requests.PendingRequest;
import est.taxi.android.network.socket_requests.PsgrOrder;
import est.taxi.android.network.socket_requests.PsgrOrderDel;
import est.taxi.android.utils.AnalyticsTracker;

import java.util.ArrayList;

/**
* Handles incoming messages from the server and routes them to App.appSettings and request
* handlers.
*/
class SocketMessageListener implements StatusSink {
    /**
     * Owning service; every callback reaches its settings flags, pending-request collections,
     * request queue and connection through owner.service.
     */
    final SocketNetworkService service;
    SocketMessageListener(SocketNetworkService ns) { service = ns;}

    @Override
    public void onRequest(String msg) {
        SocketNetworkService.logLong("(((DS)))incomingRequest - " + msg);
        parseRequests(msg);
    }

    @Override
    public void onAnswer(String msg) {
        SocketNetworkService.logLong("(((DS)))incomingAnswer - " + msg);
        // A login answer is detected by a raw substring match, so the message text must contain
        // the cmd-name pair exactly in this form, with no spaces around the colon.
        if (msg.contains("\"cmd-name\":\"psgr-login\"")) {
            handleLoginAnswer(msg);
        } else {
            // Non-login answers are routed twice: first for profile data and request results, then
            // for orders, deletions and session params.
            handleProfileAnswers(msg);
            parseRequests(msg);
        }
    }

    // called from onAnswer() and onRequest()
    void parseRequests(String msg) {
        // OrderAddCallback fills this list during routing. Order handlers run only after dispatch
        // returns, so every order in the message is stored before any handler sees it.
        final ArrayList<String> ordersSaved = new ArrayList<String>();
        new JsonRouter()
        .register(new PsgrOrder(), new OrderAddCallback(this, ordersSaved))
        .register(new PsgrOrderDel(), new OrderDelCallback(this))
        .register(new PsgrSessionParam(null), new SessionParamCallback(this))
        .dispatch(msg);

        for (String key : ordersSaved) {
            BaseResponseHandler.handlerFor(key).dispatch(service, null, null);
        }
        // Runs after every routed message, whether or not it contained orders.
        service.performForegroundCheck(true);
    }

    void handleLoginAnswer(String msg) {

        // Settings are cleared before the login answer's profile data is routed, so data from the
        // previous session does not survive a new login.
        App.instance.appSettings.resetAll();
        handleProfileAnswers(msg);

        ArrayList<PsgrOrder> orders = new ArrayList<>();

        new JsonRouter()
        .register(new PsgrOrder(), new OrderCollector(this, orders))
        .dispatch(msg);

        // An empty list means the login answer carried no orders. Stored orders are then reset and
        // NoPsgrOrdersHandler runs instead of the order handler.
        if (orders.size() > 0) {
            App.instance.appSettings.replaceOrders(orders);
            service.checkActiveOrders();
            new PsgrOrder.Handler().dispatch(service, null, null);
        } else {
            App.instance.appSettings.resetOrders();
            new NoPsgrOrdersHandler().dispatch(service, null, null);
        }
    }

    void handleProfileAnswers(String msg) {
        new JsonRouter()
        .register(new PassengerProfile((String)null), new PassengerProfileCallback(this))
        .register(new CmdResult(), new RequestAnswerCallback(this))
        .register(new PsgrLocale(null), new LocaleCallback(this))
        .register(new Currency(), new CurrencyCallback(this))
        .register(new PsgrBonusInfo(null), new BonusInfoCallback(this))
        .register(new PsgrRefCarClass(null), new RefCarClassCallback(this))
        .register(new PsgrZeroConfig(null), new ZeroConfigCallback(this))
        .register(new PsgrSessionParam(null), new SessionParamUpdateCallback(this))
        .register(new PsgrAddr(), new AddrCallback(this))
        .register(new PsgrQuickAddress(), new QuickAddressCallback(this))
        .register(new PsgrContractor(), new ContractorCallback(this))
        .register(new PsgrAddrContainer(), new AddrContainerCallback(this))
        .register(new PsgrHouses(), new HousesCallback(this))
        .register(new PsgrCalcCostResult(), new CalcCostCallback(this))
        .register(new PsgrServiceLevel(null), new ServiceLevelCallback(this))
        .register(new AddServiceProperties(), new NoOpCallback(this))
        .dispatch(msg);
        // Same monitor as RequestAnswerCallback, which fills payloads during the dispatch just
        // above.
        synchronized (service) {
            // Iterates over a copy because keys are removed from pendingRequestKeys inside the
            // loop.
            for (String bundleName : new ArrayList<String>(service.pendingRequestKeys)){
                if (service.pendingRequests.get(bundleName) != null)
                {
                    PendingRequest pendingRequest = service.pendingRequests.get(bundleName);
                    // A request whose payload is null or blank stays pending for a later answer.
                    // One with content has its handler dispatched with that payload and the
                    // original bundle, and is then removed from both collections.
                    if (pendingRequest.getPayload() != null &&
                            pendingRequest.getPayload().trim().length() > 0) {
                        pendingRequest.getHandler().dispatch(service, pendingRequest.getPayload(),
                                pendingRequest.getBundle());
                        service.pendingRequestKeys.remove(bundleName);
                        service.pendingRequests.remove(bundleName);
                        Log.e("est_SocketNetworkService", "-- Remove request bundle from map = " + bundleName);
                    }
                } if (bundleName.contains("psgr-login")) {
                    // after login, send the requests that were queued while logged out
                    for (SMapJSON request : service.queuedRequests) {
                        // Reached for any pending key containing psgr-login, whether or not its
                        // payload has arrived. Each queued request is tracked and sent on the
                        // device connection, and the queue is cleared afterwards.
                        AnalyticsTracker.trackNetworkEvent(service, request.getKey(), null);
                        service.mDeviceConnection.send(request);
                    }
                    service.queuedRequests.clear();
                }
            }
        }
    }
}
