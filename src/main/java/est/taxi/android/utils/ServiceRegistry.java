/*
 * Keeps a process-wide map from acronym to parsed service info. Registering the same acronym again
 * replaces the earlier entry, and getServiceName returns the acronym itself when none is
 * registered.
 */
package est.taxi.android.utils;

import java.util.HashMap;

import org.json.JSONObject;

public class ServiceRegistry {
	private static HashMap<String, ServiceInfo> services = new HashMap<String, ServiceInfo>();
	
	public static void register(JSONObject jsoService) {
		ServiceInfo adds = new ServiceInfo(jsoService);
		services.put(adds.acronym, adds);
	}
	
	public static ServiceInfo getService(String acronym){
		return services.get(acronym);
	}
	
	public static String getServiceName(String acronym){
		ServiceInfo info = services.get(acronym);
		return info != null ? info.name : acronym;
	}
}
