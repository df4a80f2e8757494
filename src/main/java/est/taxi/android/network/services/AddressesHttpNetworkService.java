package est.taxi.android.network.services;

/**
 * Same work as BaseHttpNetworkService, in a queue of its own.
 */
public class AddressesHttpNetworkService extends BaseHttpNetworkService {
}
