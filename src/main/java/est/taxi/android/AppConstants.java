package est.taxi.android;

import est.connection.data.EstServerList;

public final class AppConstants {
	public static boolean debugEnabled = false;

	public static final Double defaultLatitude = null;

	public static final Double defaultLongitude = null;

	public static final String fixedDeviceId = null;

	public static final EstServerList serverList = null;

	public static int pageSize = 40;
	
	public static long pollIntervalMs = 15000;

	/**
	 * Computed in int arithmetic: 7*24*60*60*1000 = 604,800,000 ms, under Integer.MAX_VALUE; more
	 * days could overflow before widening to long.
	 */
	public static long rateAppIntervalMs = 7 * 24 * 60 * 60 * 1000;

	/**
	 * The one host setting: the Java system property est.server.host ("host" or "host:port"). Set, it
	 * replaces the host and port of every base URL the app builds with that host and its port (8200
	 * when none is given); unset, the URL stands.
	 */
	public static String withServerHost(String url) {
		String host = System.getProperty("est.server.host");
		return host == null ? url : url.replaceFirst("//[^/]+", "//" + (host.contains(":") ? host : host + ":8200"));
	}
}
