/*
 * Stores the app's settings in the est.SETTINGS SharedPreferences file: map type, device id,
 * passenger profile and its activation flag, feedback details, last location, referral link,
 * language, rating prompt time and VK credentials. The app id is the exception and is read from a
 * separate app_data file. Each setter writes through one editor made in the constructor and
 * commits straight away. Per-tariff additional-service choices are kept as a single JSON array
 * string, and every load, save, add, remove and clear of it runs under a static lock. Reads of the
 * device id, activation flag and location fall back to defaults or configured constants when
 * nothing usable is stored.
 */
package est.taxi.android.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.location.Location;
import android.provider.Settings;
import android.util.Log;

import est.taxi.android.App;
import est.taxi.android.AppConstants;
import est.taxi.android.json.AddServicePreferences;
import est.taxi.android.json.PassengerProfile;
import est.taxi.android.json.ServiceLevelPreferences;
import est.taxi.android.models.VKAuthData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AppPreferences {

    private SharedPreferences preferences;
    /**
     * One editor is reused by every write in this instance. Each write commits immediately, so no
     * put is left pending for a later method.
     */
    private SharedPreferences.Editor editor;

    /**
     * Static, so all instances share this lock even though each has its own editor over the same
     * file. Java monitors are reentrant, so the locked methods can call each other while holding
     * it.
     */
    private static final Object LOCK = new Object();

    public AppPreferences() {
        // Reads App.instance with no null check, so the application object must already exist.
        preferences = App.instance.getSharedPreferences("est.SETTINGS", Context.MODE_PRIVATE);
        editor = preferences.edit();
    }

    public SharedPreferences getPreferences() {
        return preferences;
    }

    public SharedPreferences.Editor getEditor() {
        return editor;
    }

    public void setMapType(int type) {
        editor.putInt("est.MAP_TYPE", type);
        editor.commit();
    }

    public int getMapType() {
        // Returns 1 when nothing is saved, and clearAllData writes that same 1 back.
        return preferences.getInt("est.MAP_TYPE", 1);
    }

    /**
     * Получение сохранённого id устройства (создаётся при первом обращении)
     *
     * @return id устройства
     */
    public String getDeviceId() {
        // An empty string means no id yet. clearDeviceId writes an empty string, so the next call
        // generates and stores a fresh id.
        String deviceId = preferences.getString("est.DEVICE_ID", "");
        if (deviceId.equals("")) {
            deviceId = generateDeviceId();
            setDeviceId(deviceId);
        }

        // A configured fixed device id replaces the returned id but does not overwrite the stored
        // one.
        if (AppConstants.fixedDeviceId != null) {
            deviceId = AppConstants.fixedDeviceId;
        }

        return deviceId;
    }

    /**
     * Builds the trimmed ANDROID_ID (empty if null), then a dash, then AppUtils.md5 of the current
     * time in milliseconds as a decimal string. With no App.instance it returns an empty string;
     * getDeviceId stores that, so the next call tries to generate an id again.
     */
    private String generateDeviceId() {
        String deviceId = "";
        if (App.instance != null) {
            deviceId = Settings.Secure.getString(App.instance.getContentResolver(), Settings.Secure.ANDROID_ID);
            deviceId = deviceId != null ? deviceId.trim() : "";

            String timeMD5 = AppUtils.md5("" + System.currentTimeMillis());
            deviceId = deviceId + "-" + timeMD5;
        }

        return deviceId;
    }

    public void setDeviceId(String id) {
        editor.putString("est.DEVICE_ID", id);
        editor.commit();
    }

    private void clearDeviceId() {
        editor.putString("est.DEVICE_ID", "");
        editor.commit();
    }

    public String getAppId() {
        // The app id sits in the separate app_data file, so clearAllData leaves it alone and only
        // clearAppId resets it.
        return App.instance.getSharedPreferences("app_data", 0).getString("app_id", "");
    }

    public void clearAppId() {
        App.instance.getSharedPreferences("app_data", 0).edit().remove("app_id").commit();
    }

    public void setDeviceProfile(PassengerProfile profile) {
        // Saves the profile's JSON text. clearDeviceProfile stores an empty string rather than
        // removing the key.
        editor.putString("est.DEVICE_PROFILE", profile.toJson().toString());
        editor.commit();
    }

    public void clearDeviceProfile() {
        editor.putString("est.DEVICE_PROFILE", "");
        editor.commit();
    }

    public PassengerProfile getDeviceProfile() {
        // Always builds a new profile from the stored text, even when that text is empty, so this
        // never returns null. How an empty string is read is up to PassengerProfile.
        return new PassengerProfile(preferences.getString("est.DEVICE_PROFILE", ""));
    }

    /**
     * The chosen taxi service, the passenger's account there and its city are all held by the
     * device profile (taxi id and name, city id and name, settlement).
     */
    public PassengerProfile getTaxiService() {
        return getDeviceProfile();
    }

    public PassengerProfile getAccount() {
        return getDeviceProfile();
    }

    public PassengerProfile getClient() {
        return getDeviceProfile();
    }

    public PassengerProfile getCity() {
        return getDeviceProfile();
    }

    /**
     * The stored profile could not be connected with: it is dropped, so the restart that follows
     * sets a profile up again.
     */
    public void handleConnectionFailure() {
        clearDeviceProfile();
    }

    public void setDeviceProfileActivated(boolean activated) {
        Log.w("PreferencesUtils", "setDeviceProfileIsActivated " + activated);
        editor.putBoolean("est.DEVICE_PROFILE_ACTIVATED", activated);
        editor.commit();
    }

    public boolean isDeviceProfileActivated() {
        // When a fixed device id is configured, the profile always counts as activated, whatever
        // is stored.
        if(AppConstants.fixedDeviceId == null) {
            // The flag is read twice, once for the log and once for the result, and defaults to
            // false.
            Log.w("PreferencesUtils", "isDeviceProfileActivated " + preferences.getBoolean("est.DEVICE_PROFILE_ACTIVATED", false));
            return preferences.getBoolean("est.DEVICE_PROFILE_ACTIVATED", false);
        }
        return true;
    }

    public String getFeedbackEmail() {
        return preferences.getString("est.FEEDBACK_EMAIL", "");
    }

    public void setFeedbackEmail(String value) {
        editor.putString("est.FEEDBACK_EMAIL", value);
        editor.commit();
    }

    public String getFeedbackName() {
        return preferences.getString("est.FEEDBACK_NAME", "");
    }

    public void setFeedbackName(String value) {
        editor.putString("est.FEEDBACK_NAME", value);
        editor.commit();
    }

    public boolean isFirstStart() {
        // Defaults to true, so a fresh install reports a first start until setFirstStart(false) is
        // called.
        return preferences.getBoolean("est.FIRST_START", true);
    }

    public void setFirstStart(boolean value) {
        editor.putBoolean("est.FIRST_START", value);
        editor.commit();
    }

    public void setLastLocation(Location location) {
        // Coordinates are narrowed to float, so near 55 degrees a stored value steps by about 4e-6
        // degrees. The LAT2 and LNG2 keys are the ones getLastLocation reads.
        editor.putFloat("est.LAST_LOCATION_LAT2", (float) location.getLatitude());
        editor.putFloat("est.LAST_LOCATION_LNG2", (float) location.getLongitude());
        editor.putFloat("est.LAST_LOCATION_ACC", location.getAccuracy());
        editor.putString("est.LAST_LOCATION_PROVIDER", location.getProvider());
        editor.putLong("est.LAST_LOCATION_TIME", location.getTime());
        editor.commit();
    }

    public Location getLastLocation() {
        // The provider name falls back to EST_RECONSTRUCTED_LOCATION_PROVIDER when none was saved.
        Location res = new Location(preferences.getString("est.LAST_LOCATION_PROVIDER", "EST_RECONSTRUCTED_LOCATION_PROVIDER"));

        // Configured default coordinates replace the stored ones, while the time and accuracy
        // still come from storage.
        if(AppConstants.defaultLatitude != null && AppConstants.defaultLongitude != null){
            res.setTime(preferences.getLong("est.LAST_LOCATION_TIME", 0));
            res.setLatitude(AppConstants.defaultLatitude);
            res.setLongitude(AppConstants.defaultLongitude);
            res.setAccuracy(preferences.getFloat("est.LAST_LOCATION_ACC", 0));
        } else {
            double location_lat = (double) preferences.getFloat("est.LAST_LOCATION_LAT2", 0);
            double location_lng = (double) preferences.getFloat("est.LAST_LOCATION_LNG2", 0);
            long location_time = preferences.getLong("est.LAST_LOCATION_TIME", 0);
            float location_acc = preferences.getFloat("est.LAST_LOCATION_ACC", 0);

            // Falls back to the appState coordinates, with accuracy 10000 and time 0, when both
            // stored values are exactly 0 or the fix is older than 86,400,000 ms (24 hours). For
            // example, a fix saved 25 hours ago is replaced, and so is a real fix at 0,0.
            if ((location_lat == 0 && location_lng == 0) || (System.currentTimeMillis() - location_time > 1000 * 60 * 60 * 24)) {
                location_lat = App.instance.appState.getLatitude();
                location_lng = App.instance.appState.getLongitude();

                location_acc = 10000;
                location_time = 0;
            }

            res.setTime(location_time);
            res.setLatitude(location_lat);
            res.setLongitude(location_lng);
            res.setAccuracy(location_acc);
        }
        return res;
    }

    public void setReferrerLink(String referrerLink) {
        editor.putString("est.PREF_REFERRER_LINK", referrerLink);
        editor.commit();
    }

    public String getReferrerLink() {
        return preferences.getString("est.PREF_REFERRER_LINK", "");
    }

    public void setInterfaceLanguage(String interfaceLanguage) {
        editor.putString("est.PREF_INTERFACE_LANGUAGE", interfaceLanguage).commit();
    }

    public String getInterfaceLanguage() {
        return preferences.getString("est.PREF_INTERFACE_LANGUAGE", "default");
    }

    // Время, когда в последний раз отображалось сообщение предлагающее оценить приложения
    public void setRateAppMessageTime(long rateAppMessageTime) {
        editor.putLong("est.PREF_RATE_APP_MESSAGE_TIME", rateAppMessageTime).commit();
    }

    public long getRateAppMessageTime() {
        return preferences.getLong("est.PREF_RATE_APP_MESSAGE_TIME", 0);
    }

    public void setVkAuthData(VKAuthData vkAuthData) {
        editor.putLong("est.PREF_VK_AUTH_DATA_USER_ID", vkAuthData.getUserId());
        editor.putString("est.PREF_VK_AUTH_DATA_ACCESS_TOKEN", vkAuthData.getAccessToken());
        editor.commit();
    }

    public VKAuthData getVkAuthData() {
        VKAuthData vkAuthData = null;
        // -1 and null mean not saved, and both keys must be present to get an object back. A user
        // id of 0 counts as valid.
        long userId = preferences.getLong("est.PREF_VK_AUTH_DATA_USER_ID", -1);
        String accessToken = preferences.getString("est.PREF_VK_AUTH_DATA_ACCESS_TOKEN", null);
        if (userId >= 0 && accessToken != null) {
            vkAuthData = new VKAuthData(userId, accessToken);
        }
        return vkAuthData;
    }

    public void clearVkAuthData() {
        editor.remove("est.PREF_VK_AUTH_DATA_USER_ID");
        editor.remove("est.PREF_VK_AUTH_DATA_ACCESS_TOKEN");
        editor.commit();
    }

    /**
     * Resets values rather than wiping the file. It sets first start back to true, empties the
     * feedback fields, the profile and the device id (so the next getDeviceId generates a new
     * one), clears activation, sets map type 1 and removes the service level preferences. It
     * leaves the referrer link, language, rating prompt time, VK data, last location, default
     * service level and the app id as they are.
     */
    public void clearAllData() {
        Log.w("PreferencesUtils", "clearAllData");
        setFirstStart(true);
        setFeedbackName("");
        setFeedbackEmail("");
        setDeviceProfileActivated(false);
        editor.putString("est.DEVICE_PROFILE", "");
        editor.commit();
        clearDeviceId();
        setMapType(1);
        clearServiceLevelPreferences();
    }

    public void setDefaultServiceLevel(long value) {
        editor.putLong("DefaultServiceLevel", value).commit();
    }

    public long getDefaultServiceLevel() {
        return preferences.getLong("DefaultServiceLevel", 0L);
    }

    /**
     * Returns currently stored service level preferences for given tariff
     *
     * @param tariff complex identifier of currently selected tariff
     */
    public ServiceLevelPreferences getServicePreferences(long settlementId, long taxiId, long tariff) {
        // Parses the whole stored JSON on every call and returns the first entry whose settlement,
        // taxi and tariff ids all match, or null. The result is a fresh parse, so changing it does
        // not change storage until it is saved.
        synchronized (LOCK) {
            List<ServiceLevelPreferences> serviceLevelPreferences = loadServiceLevelPreferences();
            if (serviceLevelPreferences != null) {
                for (ServiceLevelPreferences serviceLevel : serviceLevelPreferences) {
                    if (settlementId == serviceLevel.getSettlementId() && taxiId == serviceLevel.getTaxiId() && tariff == serviceLevel.getServiceLevelId()) {
                        return serviceLevel;
                    }
                }
            }
        }
        return null;
    }

    /**
     * Loads all stored service levels preferences
     */
    private List<ServiceLevelPreferences> loadServiceLevelPreferences() {
        List<ServiceLevelPreferences> result = null;
        synchronized (LOCK) {
            String addServicePreferences = preferences.getString("est.PSGR_SERVICE_LEVEL_PREFERENCES", "");
            // Nothing stored returns null, not an empty list, which is why every caller checks for
            // null.
            if (addServicePreferences.length() > 0) {
                try {
                    JSONArray serviceLevelPrefs = new JSONArray(addServicePreferences);
                    final int size = serviceLevelPrefs.length();
                    result = new ArrayList<ServiceLevelPreferences>(size);
                    for (int i = 0; i < size; i++) {
                        JSONObject serviceLevelObj = serviceLevelPrefs.getJSONObject(i);
                        ServiceLevelPreferences serviceLevelSettings = new ServiceLevelPreferences(serviceLevelObj);
                        Log.v("PreferencesUtils", "Found ServiceLevelPreferences object: " + serviceLevelSettings.toJson().toString());
                        result.add(serviceLevelSettings);
                    }
                } catch (JSONException e) {
                    // Entries parsed before the failure are kept
                    Log.e("PreferencesUtils", "", e);
                }
            } else {
                Log.v("PreferencesUtils", "No service levels found");
            }
        }
        return result;
    }

    /**
     * Adds or replaces one service preference
     */
    public void addServicePreference(long settlementId, long taxiId, long tariffId, String serviceKey, int params) {
        synchronized (LOCK) {
            ServiceLevelPreferences currentServicePreferences = getServicePreferences(settlementId, taxiId, tariffId);
            if (currentServicePreferences == null) {
                Map<String, AddServicePreferences> map = new HashMap<String, AddServicePreferences>();
                map.put(serviceKey, new AddServicePreferences(serviceKey, params));
                ServiceLevelPreferences newSettings = new ServiceLevelPreferences(settlementId, taxiId, tariffId, map);
                saveServiceLevelPreferences(newSettings);
            } else {
                Map<String, AddServicePreferences> services = currentServicePreferences.getAddServices();
                services.put(serviceKey, new AddServicePreferences(serviceKey, params));
                ServiceLevelPreferences newSettings = new ServiceLevelPreferences(settlementId, taxiId, tariffId, services);
                saveServiceLevelPreferences(newSettings);
            }
        }
    }

    /**
     * Saves for serialization and replaces service settings with same settlement, taxi and tariff ID if exists.
     */
    private void saveServiceLevelPreferences(ServiceLevelPreferences newService) {
        synchronized (LOCK) {
            List<ServiceLevelPreferences> currentSettings = loadServiceLevelPreferences();
            if (currentSettings != null) {
                final long settlementId = newService.getSettlementId();
                final long taxiId = newService.getTaxiId();
                final long tariffId = newService.getServiceLevelId();
                for (ServiceLevelPreferences s : currentSettings) {
                    if (s.getSettlementId() == settlementId && s.getTaxiId() == taxiId && s.getServiceLevelId() == tariffId) {
                        // The break right after remove means the for-each iterator never advances
                        // past the change, and at most one matching entry is dropped.
                        currentSettings.remove(s);
                        break;
                    }
                }
            } else {
                currentSettings = new ArrayList<ServiceLevelPreferences>(1);
            }
            // The new entry is appended, so updating an existing entry moves it to the end of the
            // stored array.
            currentSettings.add(newService);
            storeServiceLevelList(currentSettings);
        }
    }

    private void storeServiceLevelList(List<ServiceLevelPreferences> services) {
        synchronized (LOCK) {
            JSONArray array = new JSONArray();
            if (services != null) {
                for (ServiceLevelPreferences s : services) {
                    array.put(s.toJson());
                }
            }
            // Replaces the whole stored array with this list. A null list stores an empty array.
            editor.putString("est.PSGR_SERVICE_LEVEL_PREFERENCES", array.toString());
            editor.commit();
        }
    }

    /**
     * Removes one service from the matching entry. If that empties the entry's map, the entry is
     * dropped; if no entries remain, the key is removed. Otherwise the entry is saved through
     * saveServiceLevelPreferences, which reloads from storage. An unknown service key rewrites the
     * entry unchanged but moves it to the end.
     */
    public void removeServicePreference(long settlementId, long taxiId, long tariffId, String service) {
        synchronized (LOCK) {
            List<ServiceLevelPreferences> settings = loadServiceLevelPreferences();
            if (settings != null) {
                for (ServiceLevelPreferences s : settings) {
                    if (settlementId == s.getSettlementId() && taxiId == s.getTaxiId() && tariffId == s.getServiceLevelId()) {
                        Map<String, AddServicePreferences> services = s.getAddServices();
                        if (services != null) {
                            services.remove(service);
                            if (services.isEmpty()) {
                                // Removal is followed by the break below before the iterator moves
                                // again.
                                settings.remove(s);
                                if (settings.isEmpty()) {
                                    clearServiceLevelPreferences();
                                } else {
                                    storeServiceLevelList(settings);
                                }
                            } else {
                                ServiceLevelPreferences newSettings = new ServiceLevelPreferences(settlementId, taxiId, tariffId, services);
                                saveServiceLevelPreferences(newSettings);
                            }
                        }
                        break;
                    }
                }
                // Also covers a stored empty array, which loads as an empty list, and removes the
                // key in that case. Running this after the inner clear has no further effect.
                if (settings.isEmpty()) {
                    clearServiceLevelPreferences();
                }
            }
        }
    }
    
    private void clearServiceLevelPreferences() {
        synchronized (LOCK) {
            // Removes the key, so the next load reads an empty string and returns null.
            editor.remove("est.PSGR_SERVICE_LEVEL_PREFERENCES");
            editor.commit();
        }
    }

}
