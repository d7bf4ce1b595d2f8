package com.cyvitix.taglink;

import android.content.Context;
import android.content.SharedPreferences;

import com.cyvitix.gateway_library.utility.Crypto;

import java.util.HashMap;
import java.util.Map;

/**
 * The app's settings. They live in the library's preference file, so that the library reads the
 * database name, the server address and the hub credentials the app stores.
 */
public class ApplicationSettings {
    public static final String APP_PREFERENCES = com.cyvitix.gateway_library.constants.ApplicationSettings.APP_PREFERENCES;

    // Shared preference variables
    public static String BOOL_PIN_CREATED = "bool_pin_created";
    public static String BOOL_AUTH_EXPIRED = "bool_auth_expired";
    public static String STRING_UUID = "string_uuid";
    public static String STRING_UKEY = "string_ukey";
    public static String LONG_LAST_LOGIN = "long_last_login";
    public static String STRING_PIN = "string_pin";
    public static String STRING_UPLOAD_URI = "string_upload_uri";
    public static String BOOL_ALERT = "bool_alert";
    public static String STRING_MOBILE_NUMBER = com.cyvitix.gateway_library.constants.ApplicationSettings.STRING_MOBILE_NUMBER;
    public static String STRING_LOGIN_USERNAME = com.cyvitix.gateway_library.constants.ApplicationSettings.STRING_LOGIN_USERNAME;

    // Customer config, also the keys of the server's customerConfig JSON
    public static String BOOL_UI = "bool_ui";
    public static String BOOL_BARCODE = "bool_barcode";
    public static String BOOL_END_TRIP = "bool_end_trip";
    public static String BOOL_LOCATION = "bool_location";
    public static String BOOL_LOGOUT = "bool_logout";
    public static String LONG_LOGOUT = "long_logout";
    public static String BOOL_BARCODE_MATCH_ENABLED = "bool_barcode_match_enabled";

    // tag address -> friendly name, filled from the whitelist
    public static Map<String, String> CLIENT_MAP = new HashMap<>();

    // Host of the master customer lookup (FetchAddressTask); runs and tests point it at their stand-in
    public static String MASTER_HOST = "203.0.113.10";

    private SharedPreferences appSettings;

    public ApplicationSettings(Context context) {
        appSettings = context.getSharedPreferences(APP_PREFERENCES, Context.MODE_PRIVATE);
    }

    public boolean getAppSettingBoolean(String key) {
        return appSettings.getBoolean(key, false);
    }

    public String getAppSettingString(String key) {
        return appSettings.getString(key, "");
    }

    public long getAppSettingLong(String key) {
        return appSettings.getLong(key, 0);
    }

    public void setAppSetting(String key, String value) {
        appSettings.edit().putString(key, value).apply();
    }

    public void setAppSetting(String key, boolean value) {
        appSettings.edit().putBoolean(key, value).apply();
    }

    public void setAppSetting(String key, long value) {
        appSettings.edit().putLong(key, value).apply();
    }

    public static String getSharedPref(Context context, String key) {
        return new ApplicationSettings(context).getAppSettingString(key);
    }

    public static void setServerAddressPref(Context context, String serverAddress) {
        new ApplicationSettings(context).setAppSetting("serverAddress", serverAddress);
    }

    /*
        Stores the hub credentials under the library's keys and in its form, so CloudInterface reads them.
     */
    public static void setIothubSasKeyPref(Context context, String sasToken, String deviceId, String iothubHost) {
        ApplicationSettings settings = new ApplicationSettings(context);
        settings.setAppSetting(com.cyvitix.gateway_library.constants.ApplicationSettings.STRING_GATEWAY_ID, deviceId);
        settings.setAppSetting(com.cyvitix.gateway_library.constants.ApplicationSettings.STRING_IOTHUB_HOST, Crypto.encrypt(context, iothubHost));
        settings.setAppSetting(com.cyvitix.gateway_library.constants.ApplicationSettings.STRING_IOTHUB_SAS_KEY, Crypto.encrypt(context, sasToken));
    }
}
