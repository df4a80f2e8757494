/*
 * Android service that keeps a socket connection to the server, sends requests delivered by
 * intents, and drives order notifications and alarms. onStartCommand routes each intent to
 * stopping, wake-lock handling or executeRequest. executeRequest opens a connection with a login
 * when needed and registers each request under its key plus a counter. It then sends the request,
 * or queues it until connected. SocketMessageListener and ConnectionStatusListener receive this
 * service to handle server traffic and status. PollTask calls checkActiveOrders and alertOnOrders
 * every two seconds, and performForegroundCheck shows a foreground notification for orders due
 * within 31 minutes or schedules a later start.
 */
package est.taxi.android.network;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.PowerManager;
import android.os.Vibrator;
import android.provider.Settings;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import socket.connection.ConnectionManager;
import est.connection.data.EstServerList;
import est.connection.json.SMapJSON;
import est.connection.socket.ConnectionListener;
import est.connection.socket.StatusSink;
import est.taxi.android.Act;
import est.taxi.android.App;
import est.taxi.android.json.PassengerProfile;
import est.taxi.android.json.PsgrSessionParam;
import est.taxi.android.network.handlers.BaseResponseHandler;
import est.taxi.android.network.socket_requests.PendingRequest;
import est.taxi.android.network.socket_requests.PsgrDriverArriveCall;
import est.taxi.android.network.socket_requests.PsgrLogin;
import est.taxi.android.network.socket_requests.PsgrOrder;
import est.taxi.android.utils.AnalyticsTracker;
import est.taxi.android.utils.AppUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

import star.taxi.android.R;

public class SocketNetworkService extends Service {

	private static final String TAG = "est_SocketNetworkService";
	/**
	 * Null until the first request needs a connection; a login request replaces it with a fresh
	 * manager.
	 */
	ConnectionManager mDeviceConnection;
	boolean mDeviceServerIsConnected = false;
	/**
	 * Keys are the request key followed by its counter value. The list keeps them in send order,
	 * and pendingRequests maps the same keys to handler and bundle. In this class both are changed
	 * together under synchronized(this).
	 */
	ArrayList<String> pendingRequestKeys = new ArrayList<String>();
	HashMap<String, PendingRequest> pendingRequests = new HashMap<String, PendingRequest>();
	/**
	 * Requests registered while the socket is not connected wait here instead of being sent.
	 */
	ArrayList<SMapJSON> queuedRequests = new ArrayList<SMapJSON>();
	int retryCount = 0;
	/**
	 * Incremented before every use, so the first id handed out is 2; a request with key K sent
	 * when the counter is 4 gets _CID_ 5 and pending key K5.
	 */
	private long requestCounter = 1;
	boolean isForeground = false;
	/**
	 * Last title and text shown; a notification only vibrates and sets its sound again when one of
	 * them changes.
	 */
	private String notificationTitle = "";
	private String notificationText = "";
	/**
	 * Static lock object guarding the static wake lock, which every instance of the service
	 * shares.
	 */
	public static final Boolean wakeLockMonitor = new Boolean(false);
	public static PowerManager.WakeLock wakeLock;
	Handler handler = new Handler();
	private Vibrator vibrator;
	Ringtone ringtone;
	
	
	/**
	 * Splits long text into 200-character log lines: 450 characters log as 200, 200 and 50.
	 */
	static void logLong(String string) {
		while (string.length() > 200) {
			Log.i(TAG, "" + string.substring(0, 200));			
			string = string.substring(200);
		}
		Log.i(TAG, "" + string);	
	}
	
	/**
	 * Iterates over a copy of the keys because entries are removed from the list inside the loop.
	 * Each handler gets a synthetic failed cmd-result carrying its key and err-ora-code 667,
	 * dispatched while the lock is held.
	 */
	final void failPendingRequests() {
		synchronized (this) {
			ArrayList<String> tempPendingRequestKeys = new ArrayList<String>(pendingRequestKeys);
			for (String requestKey : tempPendingRequestKeys) {
				PendingRequest pending = pendingRequests.get(requestKey);

				String errorAnswer = "{\"cmd-result\":{\"cmd-name\":\"" + requestKey
						+ "\",\"ok\":0, \"err\":\"" + getString(R.string.network_error_default) +
						"\",\"err-ora-code\":667}}";
								
				pending.getHandler().dispatch(this, errorAnswer, pending.getBundle());
								
				pendingRequestKeys.remove(requestKey);
				pendingRequests.remove(requestKey);
				Log.e(TAG, "-- Remove request bundle from map = " + requestKey);		
			}		
		} 
	}
	
	/**
	 * Both listeners get this service so their callbacks can reach its package-private state.
	 */
	private StatusSink messageListener = new SocketMessageListener(this);
	private ConnectionListener statusListener = new ConnectionStatusListener(this);

	public SocketNetworkService() {
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// Polling and the foreground check start only when hasActiveSession accepts the stored
		// profile.
		if (hasActiveSession()) {
			performForegroundCheck(false);
			handler.post(pollTask);
		}
		Log.d(TAG, "Service is created!!!");
	}

	@Override
	public IBinder onBind(Intent arg0) {
		// Start-only service; binding returns no interface.
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		onStart(intent, startId);
		// START_STICKY lets the system restart the service after it is killed, possibly with a
		// null intent, which onStart answers with stopSelf.
		return START_STICKY;
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Removing the poll task and stopping the alarm ends both handler loops; the connection's
		// listener is cleared before it is stopped.
		handler.removeCallbacks(pollTask);
		stopAlarm();
		setPartialWakeLock(false);
		if (mDeviceConnection != null) {
			mDeviceConnection.setListener(null);
			mDeviceConnection.stop();
			mDeviceServerIsConnected = false;
		}
		Log.d(TAG, "Service is destroyed!!!");
	}
	
	private boolean hasActiveSession() {
		// Active means a stored profile that is not blocked and has profile type 2.
		PassengerProfile psgrProfile = getProfile();
		return psgrProfile != null && !psgrProfile.isBlocked()
				&& psgrProfile.getProfileType() == 2;
	}

	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
		if(intent!=null){
			// A stop request is ignored while the service is in the foreground and falls through
			// to the other extras; the connection itself is stopped on a StopConnectionThread.
			if (intent.hasExtra("est.STOP_NETWORK_SERVICE") && intent.getBooleanExtra("est.STOP_NETWORK_SERVICE", true) && !isForeground) {				
				if (mDeviceConnection != null) {
					mDeviceConnection.setListener(null);
					new StopConnectionThread(this).start();
					mDeviceServerIsConnected = false;
				}
				stopSelf();
			} else {
				// When the extra is present, it acquires or releases the partial wake lock.
				if (intent.hasExtra("est.REQUEST_PARTIAL_LOCK")) {
					boolean requestPartialLock = intent.getBooleanExtra("est.REQUEST_PARTIAL_LOCK", false);
					setPartialWakeLock(requestPartialLock);
				}
				if (intent.hasExtra("est.REQUEST_BUNDLE")) {
					if (intent.hasExtra("est_REQUEST_TYPE")) {
						int requestType = intent.getIntExtra("est_REQUEST_TYPE", -1);
						// Only request type 11 is executed, and only with an active session; other
						// types are logged and dropped.
						if (requestType == 11) {
							if (hasActiveSession()) {
								Bundle bundle = intent.getExtras().getBundle(
										"est.REQUEST_BUNDLE");
								executeRequest(bundle);
							}
						} else {
							Log.e(TAG,
									"Request type unknown, request dispatched!");
						}
					} else {
						Log.e(TAG,
								"Request type unspecifyed, request dispatched!");
					}
				}
			}
		}else{
			// started without an intent
			stopSelf();
		}
	}

	// client request received via Intent
	private void executeRequest(Bundle bundle) {
		// Turns one intent bundle into a socket request. The request object and its response
		// handler come from the bundle, and the request is then answered at once, sent or queued.
		Log.e(TAG, "executeSocketDeviceServerRequest " + bundle.toString());

		SMapJSON request = (SMapJSON) bundle
				.getSerializable("est.REQUEST_OBJECT");
		if (request != null && request.getKey() != null) {

			Log.e(TAG, request.getKey());

		}

		// A driver-arrive call silences the alarm before it is handled.
		if (request != null && request.getKey().equals((new PsgrDriverArriveCall()).getKey())) {
			stopAlarm();
		}

		BaseResponseHandler handler = (BaseResponseHandler) bundle
				.getSerializable("est.REQUEST_HANDLER");

		Log.w(TAG,
				"executeSocketDeviceServerRequest mDeviceServerIsConnected="
						+ mDeviceServerIsConnected);
		//check if connection exists
		if (!mDeviceServerIsConnected && !AppUtils.isNetworkAvailable(this)) {
			// With no socket and no network the request is not queued: its handler gets an error
			// answer with err-ora-code 666 right away.
			if (request != null && handler != null) {
				String errorAnswer = "{\"cmd-result\":{\"cmd-name\":\"" + request.getKey() + "\",\"ok\":0, \"err\":\"" +
					    getString(R.string.network_error_default) + "\",\"err-ora-code\":666}}";
				handler.dispatch(this, errorAnswer, bundle);
			}
			return;
		}

		// The first connection is created lazily, with automatic reconnect turned off.
		if (mDeviceConnection == null) {
			Log.w(TAG,
					"executeSocketDeviceServerRequest mDeviceConnection == null");
			mDeviceConnection = new ConnectionManager(messageListener,
					this.statusListener);
			mDeviceConnection.setReconnectEnabled(false);
		}
		else {
			// A login always gets a new connection. Failing the pending requests answers their
			// handlers and empties both maps, so reqExists is false and the login branch below runs.
			if (request != null
					&& request.getKey().equals("psgr-login")) {
				Log.w(TAG,
						"executeSocketDeviceServerRequest request != null && request.getJSONName().equals(\"psgr-login\"");
				mDeviceServerIsConnected = false;
				failPendingRequests();
				mDeviceConnection.setListener(null);
				mDeviceConnection.stop();
				mDeviceConnection = new ConnectionManager(messageListener,
						this.statusListener);
				mDeviceConnection.setReconnectEnabled(false);
			}
		}

		// check if requests are already pending
		boolean reqExists = false;
		// Pending entries while disconnected mean a connect and login were already started, so no
		// second login is made and the request below is only queued.
		synchronized (this) {
			reqExists = pendingRequestKeys.size() > 0;
		}
		if (!mDeviceServerIsConnected && !reqExists) {
			Log.w(TAG,
					"executeSocketDeviceServerRequest !mDeviceServerIsConnected");
			// create new connection and send login request
			SMapJSON loginRequest = null;
			// The login gets its own counter value and pending entry. When the caller's request is
			// itself a login, its handler and bundle answer it; otherwise a null handler takes the
			// login reply.
			synchronized (this) {
				loginRequest = createLoginRequest();
				requestCounter++;
				loginRequest.put("_CID_", Long.valueOf(requestCounter));
				Log.e(TAG, "++ Add request bundle to map = "
						+ loginRequest.getKey() + requestCounter);
				pendingRequestKeys.add(loginRequest.getKey()
						+ requestCounter);
				PendingRequest pendingLogin = null;
				if (request != null &&
						request.getKey().equals("psgr-login")) {
					pendingLogin = new PendingRequest(handler, bundle, null);
				}
				else {					
					pendingLogin = new PendingRequest(BaseResponseHandler.createNullHandler(), bundle, null);
				}
				pendingRequests.put(loginRequest.getKey() + requestCounter, pendingLogin);
			}
			// On a connect failure the failure is tracked and recorded in preferences, then the
			// application is restarted and the service stopped.
			try {
				EstServerList ips = getServerList();
				mDeviceConnection.connect(ips, loginRequest);
			} catch (Exception e) {
				try {
                    AnalyticsTracker.trackDeviceServerConnectionException(this, getProfile()
                            .toString());
                } catch (Exception e1) {
                    // ignored
                }
				App.instance.preferences.handleConnectionFailure();
				AppUtils.restartApplication(this);
				stopSelf();
			}
			
			// A login request was already sent as loginRequest above, so it must not be registered
			// or sent a second time.
			if (request != null && request.getKey().equals("psgr-login")) {
				try {
					AnalyticsTracker.trackNetworkEvent(this, request.getKey(),
							App.instance.preferences.getDeviceProfile().getTrackingLabel());
				} catch (Exception e) {
					Log.w(TAG, e);
				}
				return; //already sent                       
			}
		}
		// send client request
		if (request != null) {
			// Every client request is registered before sending, so its reply can be matched by
			// key and counter.
			synchronized (this) {
				requestCounter++;
				request.put("_CID_", Long.valueOf(requestCounter));
				pendingRequestKeys.add(request.getKey()
						+ requestCounter);
				PendingRequest pending = new PendingRequest(handler, bundle, null);
				pendingRequests.put(request.getKey() + requestCounter, pending);
				Log.e(TAG, "++ Add request bundle to map = " + request.getKey()
						+ requestCounter);
			}
			// While disconnected the request waits in queuedRequests.
			if (mDeviceServerIsConnected) {
                AnalyticsTracker.trackNetworkEvent(this, request.getKey(), null);
				mDeviceConnection.send(request);
			} else {
				synchronized (this) {
					queuedRequests.add(request);
				}
			}
		}
		else {
			// no request: only refresh the foreground state
			performForegroundCheck(false);
		}
	}

	private PassengerProfile getProfile() {
		return App.instance.preferences.getDeviceProfile();
	}
	
	/**
	 * Built from the stored profile's taxi, city and settlement ids plus the device id; its only
	 * caller runs after hasActiveSession has confirmed a profile.
	 */
	private SMapJSON createLoginRequest() {
		PassengerProfile psgrProfile = App.instance.preferences.getDeviceProfile();
		return new PsgrLogin(psgrProfile.getTaxiId(),
				psgrProfile.getCityId(), psgrProfile.getSettlementId(),
                        App.instance.preferences.getDeviceId());
	}
	
	final EstServerList getServerList() {
    	return App.instance.preferences.getDeviceProfile().getServers();
    }

	/**
	 * Creates one partial wake lock on first use, acquires it only when not held and releases it
	 * only when held, so repeated calls never stack acquisitions on the reference-counted lock.
	 */
	private void setPartialWakeLock(boolean restart) {
		synchronized (wakeLockMonitor) {
			if (restart) {
				if (wakeLock == null) {
					PowerManager pm = (PowerManager) getApplicationContext()
							.getSystemService(Context.POWER_SERVICE);
					wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK,
							"est.WAKE_LOCK");
				}
				if (!wakeLock.isHeld()) {
					wakeLock.acquire();
				}
			} else {
				if (wakeLock != null && wakeLock.isHeld()) {
					wakeLock.release();
				}
			}
		}
	}
	
	/**
	 * Kept as single instances so handler.removeCallbacks can remove exactly the posts made with
	 * them.
	 */
	private Runnable pollTask = new PollTask(this);	
	private Runnable ringtoneTask = new RingtoneRepeater(this);
	
	/**
	 * Puts the service in the foreground with a non-dismissable notification while holding the
	 * partial wake lock. The title becomes the content text; text only takes part in the change
	 * check that vibrates.
	 */
	private void showForegroundNotification(String title, String text) {
		setPartialWakeLock(true);
		isForeground = true;

		String contentTitle = getString(R.string.app_name);
		Intent notificationIntent = new Intent(this, Act.class);
		notificationIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_NEW_TASK);
		PendingIntent contentIntent = PendingIntent.getActivity(this, 0,
				notificationIntent, 0);
		
		NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(this)
				.setContentTitle(contentTitle)
				.setSmallIcon(R.drawable.ic_app_icon)
				.setSound(Settings.System.DEFAULT_NOTIFICATION_URI)
				.setContentIntent(contentIntent);

		if ((title != null && !title
				.equals(notificationTitle))
				|| (text != null && !text
						.equals(notificationText))) {
						mBuilder.setSound(Settings.System.DEFAULT_NOTIFICATION_URI);
			notificationTitle = title;
			notificationText = text;
			AppUtils.vibrate(getApplicationContext());
		}
		if (title != null) {
			mBuilder.setContentText(title);
		}

		Notification notif = mBuilder.getNotification();
		notif.flags = notif.flags | Notification.FLAG_NO_CLEAR;
		// Id 1 matches showNotification, so later updates replace this notification.
		startForeground(1, notif);
	}

	/**
	 * Updates the same notification without re-entering the foreground; unlike the foreground
	 * variant, sound is set only when the title or text changed.
	 */
	private void showNotification(String title, String text) {
		String ns = Context.NOTIFICATION_SERVICE;
		NotificationManager mNotificationManager = (NotificationManager) getSystemService(ns);

		if (mNotificationManager != null) {
			String contentTitle = getString(R.string.app_name);
			Intent notificationIntent = new Intent(this, Act.class);
			notificationIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_NEW_TASK);
			PendingIntent contentIntent = PendingIntent.getActivity(this, 0,
					notificationIntent, 0);
			
			NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(this)
					.setContentTitle(contentTitle)
					.setContentText(title)
					.setSmallIcon(R.drawable.ic_app_icon)
					.setContentIntent(contentIntent);
			if ((title != null && !title
					.equals(notificationTitle))
					|| (text != null && !text
							.equals(notificationText))) {
							mBuilder.setSound(Settings.System.DEFAULT_NOTIFICATION_URI);
				notificationTitle = title;
				notificationText = text;
				AppUtils.vibrate(getApplicationContext());
			}

			Notification notif = mBuilder.getNotification();
			notif.flags = notif.flags | Notification.FLAG_NO_CLEAR;
			mNotificationManager.notify(1, notif);
		}
	}

	private void stopForegroundMode(boolean forceCloseService) {
		// The wake lock is released even when the service is not in the foreground.
		setPartialWakeLock(false);
		if (isForeground) {
			AppUtils.cancelNetworkService(getApplicationContext());
			isForeground = false;				
			stopForeground(true);
			// Only a forced close also tears down the connection and stops the service.
			if (forceCloseService) {
				if (mDeviceConnection != null) {
					mDeviceConnection.setListener(null);
					mDeviceConnection.stop();
					mDeviceServerIsConnected = false;
				}
				stopSelf();
			}
		}
	}

	final void performForegroundCheck(boolean forceCloseService) {
		Log.e(TAG, "performForegroundCheck()");
		PsgrSessionParam p = App.instance.appSettings.getSessionParam();
		// dif is the current time shifted by the session's time difference, the scale on which
		// order total times are compared.
		long dif = System.currentTimeMillis()
				- p.getTimeDiff();
		ArrayList<PsgrOrder> orders = App
				.instance.appSettings.getOrders();
		String text = "";
		// Status texts of all orders are joined without separators to form the content text.
		for (PsgrOrder o : orders) {
			text = text + this.getResources().getString(o.getStatusTextRes());
		}
		Collections.sort(orders, new OrderTimeComparator(this));
		
		if (orders.size() > 0) {
			String firstOrderText;
			// A single order shows its own status as the title; several orders show the count mask
			// filled with their number, for example 3.
			if (orders.size() == 1) {
				PsgrOrder order = orders.get(0);
				firstOrderText = getString(order.getStatusTextRes());
			} else {
				String ordersCountMask = getString(R.string.order_status_amout_of_orders_mask);
				firstOrderText = String.format(ordersCountMask, ""
						+ orders.size());
			}			
			String title = firstOrderText;
			String content = text;
			// The notification sound plays on every check that finds orders.
			AppUtils.playNotification(getApplicationContext());
			for (int i = 0; i < orders.size(); i++) {
				// Orders due within 1,860,000 ms (31 minutes) show or update the notification.
				// Later orders schedule the service 30 minutes before they are due. An order
				// 3,600,000 ms ahead is scheduled 1,800,000 ms from now, when it falls inside the
				// 31-minute window.
				if (orders.get(i).getTotalTime() - dif < 1860000L) {
					if (!isForeground) {						
						showForegroundNotification(title, content);
					} else {
						//just update notification
						showNotification(title, content);
					}
				} else {
					long d = System.currentTimeMillis()
							+ orders.get(i).getTotalTime()
							- dif
							- 1800000L;
					AppUtils.scheduleNetworkService(
							getApplicationContext(), d);
				}
			}
		} else {
			// No orders: leave foreground mode, closing the service if asked.
			stopForegroundMode(forceCloseService);
		}
	}
	
	final void checkActiveOrders() {
		// Acts only while the app is not active and the service is in the foreground, with an
		// unfinished session and at least one order.
		if (!App.instance.isAppActive() && isForeground) {
			PsgrSessionParam p = App.instance.appSettings.getSessionParam();
			if (!p.isFinished()) {
				ArrayList<PsgrOrder> orders = App
						.instance.appSettings.getOrders();
				if (orders.size() > 0) {
					if (!mDeviceServerIsConnected) {
						if (mDeviceConnection != null) {
							// A known but disconnected manager is started again.
							mDeviceConnection.start();
						}
					}
					
					long dif = System.currentTimeMillis()
							- p.getTimeDiff();
					for (PsgrOrder o : orders) {
						// An order in status 3, or in status 1 whose total time has come, opens
						// the main screen; the loop stops at the first such order.
						if ((o.getStatus() == 3)
								|| (o.getTotalTime() <= dif && o.getStatus() == 1)) {
							if (!App.instance.isAppActive() && isForeground) {
								AppUtils.startMainScreen(this);																	
							}
							break;
						}
					}
				}
			}
		}
	}

	final void alertOnOrders() {
		// Any order in status 3 starts the alarm; with none, or with no orders, the alarm is
		// stopped, so PollTask keeps it in step every two seconds.
		ArrayList<PsgrOrder> orders = App
				.instance.appSettings.getOrders();
		if (orders.size() > 0) {
			boolean hasAlarming = false;
			for (PsgrOrder o : orders) {
				if (o.getStatus() == 3) {
					hasAlarming = true;
					startAlarm();
				}
			}
			if (!hasAlarming) {
				stopAlarm();
			}
		}
		else {
			stopAlarm();
		}
	}

	private void startAlarm() {
		if (vibrator == null) {
			vibrator = (Vibrator)getSystemService(VIBRATOR_SERVICE);			
		}
		try {
			// The pattern waits 400 ms, then vibrates 400 ms, repeating from index 0 until
			// cancelled; failures are ignored.
			vibrator.vibrate(new long[] { 400, 400 }, 0);
		} catch (Exception e) {};
		if (ringtone == null) {
	        // The default notification sound is loaded once; RingtoneRepeater then replays it
	        // whenever it finishes.
	        ringtone = RingtoneManager.getRingtone(this, Settings.System.DEFAULT_NOTIFICATION_URI);
		}
		handler.post(ringtoneTask);		
	}
	
	private void stopAlarm() {
		if (vibrator != null) {
			vibrator.cancel();
		}
		// Removes every queued post of the ringtone task, ending the replay loop.
		handler.removeCallbacks(ringtoneTask);
	}
}
