/*
 * Builds the Intents that start the app's network services. Each factory picks a target service
 * class and nests a serializable request object with its matching Handler in an inner Bundle under
 * "est.REQUEST_BUNDLE". It also tags the outer extras with an integer under "est_REQUEST_TYPE".
 * Socket requests go to SocketNetworkService with type 11, and HTTP requests go to one of four
 * HTTP service classes with type 12 or 13. Several factories read the device id, stored profile or
 * last location from App.instance.preferences instead of taking them as arguments. Exceptions
 * thrown while building are caught, reported through AnalyticsTracker and turned into a null
 * return, and a few factories also return null on purpose, so callers must check for null before
 * starting a service.
 */
package est.taxi.android.network;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.util.Log;

import est.taxi.android.App;
import est.taxi.android.json.FeedbackInfo;
import est.taxi.android.json.PassengerProfile;
import est.taxi.android.network.http_requests.ActivateInviteRequest;
import est.taxi.android.network.http_requests.ActivateCertificateRequest;
import est.taxi.android.network.http_requests.CityServicesInfoRequest;
import est.taxi.android.network.http_requests.CreateInviteRequest;
import est.taxi.android.network.http_requests.EstCitiesListRequest;
import est.taxi.android.network.http_requests.EstCountryListRequest;
import est.taxi.android.network.http_requests.FindAddressByGpsRequest;
import est.taxi.android.network.http_requests.GeocoderInfoRequest;
import est.taxi.android.network.http_requests.GetHistoryRequest;
import est.taxi.android.network.http_requests.GetRouteRequest;
import est.taxi.android.network.http_requests.GetTaxisRequest;
import est.taxi.android.network.http_requests.MapCarInfoRequest;
import est.taxi.android.network.http_requests.MapCityInfoRequest;
import est.taxi.android.network.http_requests.ReferralsListRequest;
import est.taxi.android.network.http_requests.SendFeedbackRequest;
import est.taxi.android.network.http_requests.TaxiServiceCarsInfoRequest;
import est.taxi.android.network.services.AddressesHttpNetworkService;
import est.taxi.android.network.services.BaseHttpNetworkService;
import est.taxi.android.network.services.HighPriorityHttpNetworkService;
import est.taxi.android.network.services.SiteHttpNetworkService;
import est.taxi.android.network.socket_requests.FindAddressHouses;
import est.taxi.android.network.socket_requests.PsgrCalcCost;
import est.taxi.android.network.socket_requests.PsgrCancelOrder;
import est.taxi.android.network.socket_requests.PsgrDeleteProfile;
import est.taxi.android.network.socket_requests.PsgrDriverArriveCall;
import est.taxi.android.network.socket_requests.PsgrFindAddress;
import est.taxi.android.network.socket_requests.PsgrGetAddressesByClass;
import est.taxi.android.network.socket_requests.PsgrLogin;
import est.taxi.android.network.socket_requests.PsgrOrder;
import est.taxi.android.network.socket_requests.PsgrResetForSale;
import est.taxi.android.network.socket_requests.PsgrSetDefaultTaxi;
import est.taxi.android.network.socket_requests.PsgrSetOrderIdleTime;
import est.taxi.android.network.socket_requests.PsgrTakeOrder;
import est.taxi.android.utils.AnalyticsTracker;

import java.util.ArrayList;

/**
 * Holds only static factories and no state, so each call builds a fresh Intent and fresh request
 * and handler objects; nothing is shared between two intents beyond what the preferences return.
 */
public class NetworkIntents {

    /**
     * Unlike the request factories, this intent carries no request bundle or type, only a boolean
     * flag, so it can be told apart from a request by that extra alone.
     */
    public static Intent createStopServiceIntent(Context context) {
        Intent intent = null;
        try {
            intent = new Intent(context, SocketNetworkService.class);
            // The flag is stored as true; the intent's target is the socket service, the same
            // class the socket request factories address.
            intent.putExtra("est.STOP_NETWORK_SERVICE", true);
        } catch (Exception e) {
            AnalyticsTracker.trackHandledException(context, e);
            intent = null;
        }
        return intent;
    }

    /**
     * Sends to the high-priority HTTP service rather than the base one, while still using type 13
     * like the ordinary HTTP lookups.
     */
    public static Intent createGetTaxisIntent(Context context, long cityId, long settlementId, String settlementName) {
        Intent intent = null;
        try {
            intent = new Intent(context, HighPriorityHttpNetworkService.class);
            Bundle bundle = new Bundle();
            Bundle bundleService = new Bundle();

            // The device id is read from preferences at build time and passed untrimmed, unlike
            // the invite activation, which trims it.
            bundleService.putSerializable("est.REQUEST_OBJECT", new GetTaxisRequest(cityId, settlementId, settlementName, App.instance.preferences.getDeviceId()));
            bundleService.putSerializable("est.REQUEST_HANDLER", new GetTaxisRequest.Handler());
            bundle.putBundle("est.REQUEST_BUNDLE", bundleService);
            // The int is autoboxed to an Integer and stored as a Serializable, so the type travels
            // as an object rather than through putInt.
            bundle.putSerializable("est_REQUEST_TYPE", 13);
            intent.putExtras(bundle);
        } catch (Exception e) {
            AnalyticsTracker.trackHandledException(context, e);
            intent = null;
        }
        return intent;
    }


    /**
     * Takes no arguments beyond the context, so the request object is always built the same way
     * and only the handler decides what happens with the reply.
     */
    public static Intent createCountryListIntent(Context context) {
        Intent intent = null;
        try {
            intent = new Intent(context, BaseHttpNetworkService.class);
            Bundle bundle = new Bundle();
            Bundle bundleService = new Bundle();

            bundleService.putSerializable("est.REQUEST_OBJECT", new EstCountryListRequest());
            bundleService.putSerializable("est.REQUEST_HANDLER", new EstCountryListRequest.Handler());

            bundle.putBundle("est.REQUEST_BUNDLE", bundleService);
            bundle.putSerializable("est_REQUEST_TYPE", 13);
            intent.putExtras(bundle);
        } catch (Exception e) {
            AnalyticsTracker.trackHandledException(context, e);
            intent = null;
        }
        return intent;
    }

    /**
     * The country id is passed through unchecked, so zero or negative ids reach the request as
     * they are.
     */
    public static Intent createCitiesListIntent(Context context, long countryId) {
        Intent intent = null;
        try {
            intent = new Intent(context, BaseHttpNetworkService.class);
            Bundle bundle = new Bundle();
            Bundle bundleService = new Bundle();

            bundleService.putSerializable("est.REQUEST_OBJECT", new EstCitiesListRequest(countryId));
            bundleService.putSerializable("est.REQUEST_HANDLER", new EstCitiesListRequest.Handler());

            bundle.putBundle("est.REQUEST_BUNDLE", bundleService);
            bundle.putSerializable("est_REQUEST_TYPE", 13);
            intent.putExtras(bundle);
        } catch (Exception e) {
            AnalyticsTracker.trackHandledException(context, e);
            intent = null;
        }

        return intent;
    }

    /**
     * Targets the site HTTP service, which the later map, geocoder and feedback factories also
     * use.
     */
    public static Intent createCityServicesInfoIntent(Context context, long cityId) {
        Intent intent = null;
        try {
            intent = new Intent(context, SiteHttpNetworkService.class);
            Bundle bundle = new Bundle();
            Bundle bundleService = new Bundle();

            bundleService.putSerializable("est.REQUEST_OBJECT", new CityServicesInfoRequest(cityId));
            bundleService.putSerializable("est.REQUEST_HANDLER", new CityServicesInfoRequest.Handler());

            bundle.putBundle("est.REQUEST_BUNDLE", bundleService);
            bundle.putSerializable("est_REQUEST_TYPE", 13);
            intent.putExtras(bundle);
        } catch (Exception e) {
            AnalyticsTracker.trackHandledException(context, e);
            intent = null;
        }

        return intent;
    }


    /**
     * A null location throws inside the try when its coordinates are read, which ends in the null
     * return rather than a crash.
     */
    public static Intent createGeocoderInfoIntent(Context context, Location location) {
        Intent intent = null;
        try {
            intent = new Intent(context, SiteHttpNetworkService.class);
            Bundle bundle = new Bundle();
            Bundle bundleService = new Bundle();

            // Longitude is passed before latitude; swapping them would send a point mirrored
            // across the diagonal, for example 24.7, 59.4 instead of 59.4, 24.7.
            bundleService.putSerializable("est.REQUEST_OBJECT", new GeocoderInfoRequest(location.getLongitude(), location.getLatitude()));
            bundleService.putSerializable("est.REQUEST_HANDLER", new GeocoderInfoRequest.Handler());

            bundle.putBundle("est.REQUEST_BUNDLE", bundleService);
            bundle.putSerializable("est_REQUEST_TYPE", 13);
            intent.putExtras(bundle);
        } catch (Exception e) {
            AnalyticsTracker.trackHandledException(context, e);
            intent = null;
        }

        return intent;
    }

    /**
     * Combines the caller's location with a numeric city id that is turned into text before it
     * reaches the request.
     */
    public static Intent createTaxiServiceCarsIntent(Context context, Location location, long cityId) {
        Intent intent = null;
        try {
            intent = new Intent(context, SiteHttpNetworkService.class);
            Bundle bundle = new Bundle();
            Bundle bundleService = new Bundle();

            // The concatenation with an empty string renders the long in decimal, so city 42 is
            // sent as "42" and -1 as "-1".
            bundleService.putSerializable("est.REQUEST_OBJECT", new TaxiServiceCarsInfoRequest(location.getLongitude(), location.getLatitude(), cityId + ""));
            bundleService.putSerializable("est.REQUEST_HANDLER", new TaxiServiceCarsInfoRequest.Handler());

            bundle.putBundle("est.REQUEST_BUNDLE", bundleService);
            bundle.putSerializable("est_REQUEST_TYPE", 13);
            intent.putExtras(bundle);
        } catch (Exception e) {
            AnalyticsTracker.trackHandledException(context, e);
            intent = null;
        }
        return intent;
    }

    /**
     * Takes the city id already as a String, unlike the services and cars factories, which take a
     * long.
     */
    public static Intent createMapCityInfoIntent(Context context, String cityId) {
        Intent intent = null;
        try {
            intent = new Intent(context, SiteHttpNetworkService.class);
            Bundle bundle = new Bundle();
            Bundle bundleService = new Bundle();

            bundleService.putSerializable("est.REQUEST_OBJECT", new MapCityInfoRequest(cityId));
            bundleService.putSerializable("est.REQUEST_HANDLER", new MapCityInfoRequest.Handler());

            bundle.putBundle("est.REQUEST_BUNDLE", bundleService);
            bundle.putSerializable("est_REQUEST_TYPE", 13);
            intent.putExtras(bundle);
        } catch (Exception e) {
            AnalyticsTracker.trackHandledException(context, e);
            intent = null;
        }
        return intent;
    }

    /**
     * The car uid is handed over unchanged; a null uid is not rejected here.
     */
    public static Intent createMapCarInfoIntent(Context context, String carUid) {
        Intent intent = null;
        try {
            intent = new Intent(context, SiteHttpNetworkService.class);
            Bundle bundle = new Bundle();
            Bundle bundleService = new Bundle();

            bundleService.putSerializable("est.REQUEST_OBJECT", new MapCarInfoRequest(carUid));
            bundleService.putSerializable("est.REQUEST_HANDLER", new MapCarInfoRequest.Handler());

            bundle.putBundle("est.REQUEST_BUNDLE", bundleService);
            bundle.putSerializable("est_REQUEST_TYPE", 13);
            intent.putExtras(bundle);
        } catch (Exception e) {
            AnalyticsTracker.trackHandledException(context, e);
            intent = null;
        }
        return intent;
    }


    /**
     * The feedback object is wrapped in a new request; whether it is copied depends on that
     * request's constructor.
     */
    public static Intent createSendFeedbackIntent(Context context, FeedbackInfo feedbackInfo) {
        Intent intent = null;
        try {
            intent = new Intent(context, SiteHttpNetworkService.class);
            Bundle bundle = new Bundle();
            Bundle bundleService = new Bundle();

            bundleService.putSerializable("est.REQUEST_OBJECT", new SendFeedbackRequest(feedbackInfo));
            bundleService.putSerializable("est.REQUEST_HANDLER", new SendFeedbackRequest.Handler());

            bundle.putBundle("est.REQUEST_BUNDLE", bundleService);
            bundle.putSerializable("est_REQUEST_TYPE", 13);
            intent.putExtras(bundle);
        } catch (Exception e) {
            AnalyticsTracker.trackHandledException(context, e);
            intent = null;
        }

        return intent;
    }

    /**
     * Uses type 12 instead of 13 while still going to the high-priority service, so type and
     * target service are chosen independently.
     */
    public static Intent createCreateInviteIntent(Context context, String phoneNumber) {
        Intent intent = null;
        try {
            intent = new Intent(context, HighPriorityHttpNetworkService.class);
            Bundle bundle = new Bundle();
            Bundle bundleService = new Bundle();

            // The stored referrer link ("o:<taxi>" or "p:<account>") is trimmed before sending;
            // with none stored it is "", which names neither.
            bundleService.putSerializable("est.REQUEST_OBJECT", new CreateInviteRequest(phoneNumber, App.instance.preferences.getReferrerLink().trim()));
            bundleService.putSerializable("est.REQUEST_HANDLER", new CreateInviteRequest.Handler());

            bundle.putBundle("est.REQUEST_BUNDLE", bundleService);
            // The three intents that use type 12 are this one, invite activation and route lookup.
            bundle.putSerializable("est_REQUEST_TYPE", 12);
            intent.putExtras(bundle);
        } catch (Exception e) {
            AnalyticsTracker.trackHandledException(context, e);
            intent = null;
        }

        return intent;
    }

    /**
     * Needs both the phone number and the invite code from the caller; the device id is added from
     * preferences.
     */
    public static Intent createActivateInviteIntent(Context context, String phoneNumber, String inviteCode) {
        Intent intent = null;
        try {
            intent = new Intent(context, HighPriorityHttpNetworkService.class);
            Bundle bundle = new Bundle();
            Bundle bundleService = new Bundle();

            // If the stored device id is null, calling trim throws, and the catch below turns that
            // into a null intent.
            bundleService.putSerializable("est.REQUEST_OBJECT", new ActivateInviteRequest(phoneNumber, inviteCode, App.instance.preferences.getDeviceId().trim()));
            bundleService.putSerializable("est.REQUEST_HANDLER", new ActivateInviteRequest.Handler());

            bundle.putBundle("est.REQUEST_BUNDLE", bundleService);
            bundle.putSerializable("est_REQUEST_TYPE", 12);
            intent.putExtras(bundle);
        } catch (Exception e) {
            AnalyticsTracker.trackHandledException(context, e);
            intent = null;
        }

        return intent;
    }

    /**
     * Uses the same request class as the current-location variant; only the handler differs, so
     * the reply for this entry point is processed by the GPS handler.
     */
    public static Intent createFindAddressByGpsIntent(Context context, Location location) {
        Intent intent = null;
        try {
            intent = new Intent(context, AddressesHttpNetworkService.class);
            Bundle bundle = new Bundle();
            Bundle bundleService = new Bundle();

            bundleService.putSerializable("est.REQUEST_OBJECT", new FindAddressByGpsRequest(location.getLongitude(), location.getLatitude()));
            // Swapping this for HandlerByCurrentLocation would route the reply to the
            // current-location path even though the caller supplied the point.
            bundleService.putSerializable("est.REQUEST_HANDLER", new FindAddressByGpsRequest.HandlerByGps());

            bundle.putBundle("est.REQUEST_BUNDLE", bundleService);
            bundle.putSerializable("est_REQUEST_TYPE", 13);
            intent.putExtras(bundle);
        } catch (Exception e) {
            AnalyticsTracker.trackHandledException(context, e);
            intent = null;
        }

        return intent;
    }

    /**
     * Reads the position itself instead of taking one, and returns null without reporting anything
     * when the stored position is unusable.
     */
    public static Intent createFindAddressByCurrentLocationIntent(Context context) {
        Intent intent = null;

        try {
            intent = new Intent(context, AddressesHttpNetworkService.class);
            Bundle bundle = new Bundle();
            Bundle bundleService = new Bundle();
            // A null stored location throws on the coordinate read below and is reported as a
            // handled exception, unlike the near-origin case.
            Location location = App.instance.preferences.getLastLocation();
            // a location near (0, 0) means no position is known yet
            if (Math.abs(location.getLongitude()) < 0.1 && Math.abs(location.getLatitude()) < 0.1) {
                // For example, longitude 0.05 and latitude -0.03 both fall under 0.1 in magnitude,
                // so no request is built, while longitude 0.05 with latitude 24.0 passes because
                // only one coordinate needs to be 0.1 or more.
                intent = null;
            } else {
                bundleService.putSerializable("est.REQUEST_OBJECT", new FindAddressByGpsRequest(location.getLongitude(), location.getLatitude()));
                // This handler ties the reply to the current-location flow, keeping it apart from
                // replies to caller-given points.
                bundleService.putSerializable("est.REQUEST_HANDLER", new FindAddressByGpsRequest.HandlerByCurrentLocation());

                bundle.putBundle("est.REQUEST_BUNDLE", bundleService);
                bundle.putSerializable("est_REQUEST_TYPE", 13);
                intent.putExtras(bundle);
            }
        } catch (Exception e) {
            AnalyticsTracker.trackHandledException(context, e);
            intent = null;
        }

        return intent;
    }


    /**
     * The route request also needs a city id, which comes from the stored profile rather than from
     * the caller.
     */
    public static Intent createGetRouteIntent(Context context, ArrayList<Location> positions) {
        Intent intent = null;
        try {
            intent = new Intent(context, BaseHttpNetworkService.class);
            Bundle bundle = new Bundle();
            Bundle bundleService = new Bundle();

            // A missing stored profile makes getCityId throw and yields a null intent; the
            // positions list is passed on without a size check.
            bundleService.putSerializable("est.REQUEST_OBJECT", new GetRouteRequest(App.instance.preferences.getDeviceProfile().getCityId(), positions));
            bundleService.putSerializable("est.REQUEST_HANDLER", new GetRouteRequest.Handler());

            bundle.putBundle("est.REQUEST_BUNDLE", bundleService);
            bundle.putSerializable("est_REQUEST_TYPE", 12);
            intent.putExtras(bundle);
        } catch (Exception e) {
            AnalyticsTracker.trackHandledException(context, e);
            intent = null;
        }

        return intent;
    }


    /**
     * The socket request carries no arguments, so whatever identifies the profile has to come from
     * the socket session, not from this intent.
     */
    public static Intent createDeleteProfileIntent(Context context) {
        Intent intent = null;
        try {
            intent = new Intent(context, SocketNetworkService.class);
            Bundle bundle = new Bundle();
            Bundle bundleService = new Bundle();

            bundleService.putSerializable("est.REQUEST_OBJECT", new PsgrDeleteProfile());
            bundleService.putSerializable("est.REQUEST_HANDLER", new PsgrDeleteProfile.Handler());

            bundle.putBundle("est.REQUEST_BUNDLE", bundleService);
            bundle.putSerializable("est_REQUEST_TYPE", 11);
            intent.putExtras(bundle);
        } catch (Exception e) {
            AnalyticsTracker.trackHandledException(context, e);
            intent = null;
        }

        return intent;
    }

    /**
     * Convenience overload for searches without a street; it differs from the four-argument
     * version only in the street value it fills in.
     */
    public static Intent createFindAddressIntent(Context context, String name, int mode) {
        Intent intent = null;
        try {
            intent = new Intent(context, SocketNetworkService.class);
            Bundle bundle = new Bundle();
            Bundle bundleService = new Bundle();

            // The arguments are reordered for the constructor: mode comes first, then the name,
            // then -1L in the street position.
            bundleService.putSerializable("est.REQUEST_OBJECT", new PsgrFindAddress(mode, name, -1L));
            bundleService.putSerializable("est.REQUEST_HANDLER", new PsgrFindAddress.Handler());

            bundle.putBundle("est.REQUEST_BUNDLE", bundleService);
            bundle.putSerializable("est_REQUEST_TYPE", 11);
            intent.putExtras(bundle);
        } catch (Exception e) {
            AnalyticsTracker.trackHandledException(context, e);
            intent = null;
        }

        return intent;
    }

    /**
     * Same bundle layout as the overload above, with the caller's street id in place of -1L.
     */
    public static Intent createFindAddressIntent(Context context, String name, int mode, long streetId) {
        Intent intent = null;
        try {
            intent = new Intent(context, SocketNetworkService.class);
            Bundle bundle = new Bundle();
            Bundle bundleService = new Bundle();

            bundleService.putSerializable("est.REQUEST_OBJECT", new PsgrFindAddress(mode, name, streetId));
            bundleService.putSerializable("est.REQUEST_HANDLER", new PsgrFindAddress.Handler());
            bundle.putBundle("est.REQUEST_BUNDLE", bundleService);
            bundle.putSerializable("est_REQUEST_TYPE", 11);
            intent.putExtras(bundle);
        } catch (Exception e) {
            AnalyticsTracker.trackHandledException(context, e);
            intent = null;
        }
        return intent;
    }


    /**
     * Builds a socket intent with an empty request bundle and no request object or handler, so the
     * service receives type 11 with nothing to send.
     */
    public static Intent createInitDeviceConnectionIntent(Context context) {
        Intent intent = null;
        // This log call runs outside the try block, before any intent is built.
        Log.w("test", "initDeviceServerConnectionIfNeeded");
        try {
            intent = new Intent(context, SocketNetworkService.class);
            Bundle bundle = new Bundle();
            Bundle bundleService = new Bundle();
            // The empty inner bundle is still attached so the intent has the same shape as a real
            // request.
            bundle.putBundle("est.REQUEST_BUNDLE", bundleService);
            bundle.putSerializable("est_REQUEST_TYPE", 11);
            intent.putExtras(bundle);
        } catch (Exception e) {
            AnalyticsTracker.trackHandledException(context, e);
            intent = null;
        }
        return intent;
    }

    /**
     * Looks up houses for a given street id and house-name fragment over the socket service.
     */
    public static Intent createFindAddressHousesIntent(Context context, long streetId, String houseName) {
        Intent intent = null;
        try {

            intent = new Intent(context, SocketNetworkService.class);
            Bundle bundle = new Bundle();
            Bundle bundleService = new Bundle();

            bundleService.putSerializable("est.REQUEST_OBJECT", new FindAddressHouses(streetId, houseName));
            bundleService.putSerializable("est.REQUEST_HANDLER", new FindAddressHouses.Handler());

            bundle.putBundle("est.REQUEST_BUNDLE", bundleService);
            bundle.putSerializable("est_REQUEST_TYPE", 11);
            intent.putExtras(bundle);
        } catch (Exception e) {
            AnalyticsTracker.trackHandledException(context, e);
            intent = null;
        }
        return intent;
    }

    /**
     * The boxed id array is handed to the request as is; an empty or null array is not checked
     * here.
     */
    public static Intent createAddressesByClassIntent(Context context, Long[] ids) {
        Intent intent = null;
        try {
            intent = new Intent(context, SocketNetworkService.class);
            Bundle bundle = new Bundle();
            Bundle bundleService = new Bundle();

            bundleService.putSerializable("est.REQUEST_OBJECT", new PsgrGetAddressesByClass(ids));
            bundleService.putSerializable("est.REQUEST_HANDLER", new PsgrGetAddressesByClass.Handler());

            bundle.putBundle("est.REQUEST_BUNDLE", bundleService);
            bundle.putSerializable("est_REQUEST_TYPE", 11);
            intent.putExtras(bundle);
        } catch (Exception e) {
            AnalyticsTracker.trackHandledException(context, e);
            intent = null;
        }
        return intent;
    }

    /**
     * Returns null without any exception when the order has fewer than two positions, so a caller
     * cannot tell that case from a failure by the return value alone.
     */
    public static Intent createCalcCostIntent(Context context, PsgrTakeOrder order) {
        Intent intent = null;
        try {
            // For example, an order with only a pickup point has one position and gets no intent,
            // while pickup plus one destination makes two and is sent.
            if (order.getPositions().size() > 1) {
                intent = new Intent(context, SocketNetworkService.class);
                Bundle bundle = new Bundle();
                Bundle bundleService = new Bundle();

                bundleService.putSerializable("est.REQUEST_OBJECT", new PsgrCalcCost(order));
                bundleService.putSerializable("est.REQUEST_HANDLER", new PsgrCalcCost.Handler());

                bundle.putBundle("est.REQUEST_BUNDLE", bundleService);
                bundle.putSerializable("est_REQUEST_TYPE", 11);
                intent.putExtras(bundle);
            }
        } catch (Exception e) {
            AnalyticsTracker.trackHandledException(context, e);
            intent = null;
        }
        return intent;
    }

    /**
     * The only order factory that sends the caller's order object itself instead of building a new
     * request from it.
     */
    public static Intent createTakeOrderIntent(Context context, PsgrTakeOrder order) {
        Intent intent = null;
        try {
            intent = new Intent(context, SocketNetworkService.class);
            Bundle bundle = new Bundle();
            Bundle bundleService = new Bundle();

            // Because the same instance is stored, no copy of the order is made here.
            bundleService.putSerializable("est.REQUEST_OBJECT", order);
            bundleService.putSerializable("est.REQUEST_HANDLER", new PsgrTakeOrder.Handler());

            bundle.putBundle("est.REQUEST_BUNDLE", bundleService);
            bundle.putSerializable("est_REQUEST_TYPE", 11);
            intent.putExtras(bundle);
        } catch (Exception e) {
            AnalyticsTracker.trackHandledException(context, e);
            intent = null;
        }
        return intent;
    }

    /**
     * Only the order's id is taken from the order; a null order throws on getId and yields a null
     * intent.
     */
    public static Intent createCancelOrderIntent(Context context, PsgrOrder order) {
        Intent intent = null;
        try {
            intent = new Intent(context, SocketNetworkService.class);
            Bundle bundle = new Bundle();
            Bundle bundleService = new Bundle();

            // The cancel request is built from the id alone, so the rest of the order's fields are
            // not sent.
            bundleService.putSerializable("est.REQUEST_OBJECT", new PsgrCancelOrder(order.getId()));
            bundleService.putSerializable("est.REQUEST_HANDLER", new PsgrCancelOrder.Handler());

            bundle.putBundle("est.REQUEST_BUNDLE", bundleService);
            bundle.putSerializable("est_REQUEST_TYPE", 11);
            intent.putExtras(bundle);
        } catch (Exception e) {
            AnalyticsTracker.trackHandledException(context, e);
            intent = null;
        }
        return intent;
    }

    /**
     * Like cancel, this takes just the order id and sends it over the socket service with type 11.
     */
    public static Intent createSetOrderIdleTimeIntent(Context context, PsgrOrder order) {
        Intent intent = null;
        try {
            intent = new Intent(context, SocketNetworkService.class);
            Bundle bundle = new Bundle();
            Bundle bundleService = new Bundle();

            bundleService.putSerializable("est.REQUEST_OBJECT", new PsgrSetOrderIdleTime(order.getId()));
            bundleService.putSerializable("est.REQUEST_HANDLER", new PsgrSetOrderIdleTime.Handler());

            bundle.putBundle("est.REQUEST_BUNDLE", bundleService);
            bundle.putSerializable("est_REQUEST_TYPE", 11);
            intent.putExtras(bundle);
        } catch (Exception e) {
            AnalyticsTracker.trackHandledException(context, e);
            intent = null;
        }
        return intent;
    }

    /**
     * Another id-only order request, differing from the cancel and idle-time factories only in its
     * request and handler classes.
     */
    public static Intent createDriverArriveCallIntent(Context context, PsgrOrder order) {
        Intent intent = null;
        try {
            intent = new Intent(context, SocketNetworkService.class);
            Bundle bundle = new Bundle();
            Bundle bundleService = new Bundle();

            bundleService.putSerializable("est.REQUEST_OBJECT", new PsgrDriverArriveCall(order.getId()));
            bundleService.putSerializable("est.REQUEST_HANDLER", new PsgrDriverArriveCall.Handler());

            bundle.putBundle("est.REQUEST_BUNDLE", bundleService);
            bundle.putSerializable("est_REQUEST_TYPE", 11);
            intent.putExtras(bundle);
        } catch (Exception e) {
            AnalyticsTracker.trackHandledException(context, e);
            intent = null;
        }
        return intent;
    }

    /**
     * Sends only the order id; the reset request object does not get the rest of the order.
     */
    public static Intent createResetForSaleIntent(Context context, PsgrOrder order) {
        Intent intent = null;
        try {
            intent = new Intent(context, SocketNetworkService.class);
            Bundle bundle = new Bundle();
            Bundle bundleService = new Bundle();

            bundleService.putSerializable("est.REQUEST_OBJECT", new PsgrResetForSale(order.getId()));
            bundleService.putSerializable("est.REQUEST_HANDLER", new PsgrResetForSale.Handler());

            bundle.putBundle("est.REQUEST_BUNDLE", bundleService);
            bundle.putSerializable("est_REQUEST_TYPE", 11);
            intent.putExtras(bundle);
        } catch (Exception e) {
            AnalyticsTracker.trackHandledException(context, e);
            intent = null;
        }
        return intent;
    }

    /**
     * Both ids come from the caller, unlike login, which reads the taxi and city from the stored
     * profile.
     */
    public static Intent createSetDefaultTaxiIntent(Context context, long cityId, long taxiId) {
        Intent intent = null;
        try {
            intent = new Intent(context, SocketNetworkService.class);
            Bundle bundle = new Bundle();
            Bundle bundleService = new Bundle();

            bundleService.putSerializable("est.REQUEST_OBJECT", new PsgrSetDefaultTaxi(cityId, taxiId));
            bundleService.putSerializable("est.REQUEST_HANDLER", new PsgrSetDefaultTaxi.Handler());

            bundle.putBundle("est.REQUEST_BUNDLE", bundleService);
            bundle.putSerializable("est_REQUEST_TYPE", 11);
            intent.putExtras(bundle);
        } catch (Exception e) {
            AnalyticsTracker.trackHandledException(context, e);
            intent = null;
        }
        return intent;
    }

    /**
     * Takes only a context; every login field comes from preferences, so the profile must be
     * stored before this is called.
     */
    public static Intent createLoginIntent(Context context) {

        Intent intent = null;
        try {
            intent = new Intent(context, SocketNetworkService.class);
            Bundle bundle = new Bundle();
            Bundle bundleService = new Bundle();
            // A null profile fails on the first getter below and the catch returns null.
            PassengerProfile profile = App.instance.preferences.getDeviceProfile();

            // Sends the profile's taxi, city and settlement ids together with the untrimmed device
            // id.
            bundleService.putSerializable("est.REQUEST_OBJECT", new PsgrLogin(profile.getTaxiId(), profile.getCityId(), profile.getSettlementId(), App.instance.preferences.getDeviceId()));
            bundleService.putSerializable("est.REQUEST_HANDLER", new PsgrLogin.Handler());

            bundle.putBundle("est.REQUEST_BUNDLE", bundleService);
            bundle.putSerializable("est_REQUEST_TYPE", 11);
            intent.putExtras(bundle);
        } catch (Exception e) {
            AnalyticsTracker.trackHandledException(context, e);
            intent = null;
        }
        return intent;
    }


    /**
     * The offset and page size are passed unchecked, so zero or negative values reach the
     * request as they are.
     */
    public static Intent createGetHistoryIntent(Context context, String uid, int offset, int limit) {
        // Sent to the base HTTP service with type 13, and the uid is passed through unchecked.
        Intent intent = null;
        try {
            intent = new Intent(context, BaseHttpNetworkService.class);
            Bundle bundle = new Bundle();
            Bundle bundleService = new Bundle();

            // Offset and limit keep their order from the signature; swapping them would fetch a
            // page of a different size from a different start.
            bundleService.putSerializable("est.REQUEST_OBJECT", new GetHistoryRequest(uid, offset, limit));
            bundleService.putSerializable("est.REQUEST_HANDLER", new GetHistoryRequest.Handler());

            bundle.putBundle("est.REQUEST_BUNDLE", bundleService);
            bundle.putSerializable("est_REQUEST_TYPE", 13);
            intent.putExtras(bundle);
        } catch (Exception e) {
            AnalyticsTracker.trackHandledException(context, e);
            intent = null;
        }
        return intent;
    }

    /**
     * The office id is a plain long from the caller with no range check before the request is
     * built.
     */
    public static Intent createActivateCertificateIntent(Context context, String phoneNumber, String certCode, long officeId) {
        Intent intent = null;
        try {
            intent = new Intent(context, BaseHttpNetworkService.class);
            Bundle bundle = new Bundle();
            Bundle bundleService = new Bundle();

            bundleService.putSerializable("est.REQUEST_OBJECT", new ActivateCertificateRequest(phoneNumber, certCode, officeId));
            bundleService.putSerializable("est.REQUEST_HANDLER", new ActivateCertificateRequest.Handler());

            bundle.putBundle("est.REQUEST_BUNDLE", bundleService);
            bundle.putSerializable("est_REQUEST_TYPE", 13);
            intent.putExtras(bundle);
        } catch (Exception e) {
            AnalyticsTracker.trackHandledException(context, e);
            intent = null;
        }
        return intent;
    }

    /**
     * Takes no context and uses the application instance instead, so it can be called from code
     * that has no Context at hand.
     */
    public static Intent createReferralsListIntent() {
        Intent intent = null;
        try {
            // App.instance serves as the context for the target service here as well.
            intent = new Intent(App.instance, BaseHttpNetworkService.class);
            Bundle bundle = new Bundle();
            Bundle bundleService = new Bundle();

            // Both the device id and the profile's taxi id come from preferences, so a missing
            // profile leads to the null return.
            bundleService.putSerializable("est.REQUEST_OBJECT", new ReferralsListRequest(App.instance.preferences.getDeviceId(), App.instance.preferences.getDeviceProfile().getTaxiId()));
            bundleService.putSerializable("est.REQUEST_HANDLER", new ReferralsListRequest.Handler());

            bundle.putBundle("est.REQUEST_BUNDLE", bundleService);
            bundle.putSerializable("est_REQUEST_TYPE", 13);
            intent.putExtras(bundle);
        } catch (Exception e) {

            // The exception is reported with the application instance because this method has no
            // context parameter.
            AnalyticsTracker.trackHandledException(App.instance, e);
            intent = null;

        }
        return intent;
    }
}
