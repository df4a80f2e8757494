package est.taxi.android;

import est.connection.data.EstServerList;

public final class AppConstants {
	public static boolean debugEnabled = false;

	public static final Double defaultLatitude = null;

	public static final Double defaultLongitude = null;

	public static final String defaultAddress = null;

	public static final EstServerList serverList = null;

	public static int pageSize = 40;
	
	public static long pollIntervalMs = 15000;

	/**
	 * Computed in int arithmetic: 7*24*60*60*1000 = 604,800,000 ms, under Integer.MAX_VALUE; more
	 * days could overflow before widening to long.
	 */
	public static long cacheTtlMs = 7 * 24 * 60 * 60 * 1000;
}
