/*
 * Keeps the gateway's settings in two private SharedPreferences files: a general one and a
 * separate alarm one. The class holds the preference key names and their defaults as static
 * fields. Constructing an instance binds both files to static fields, then seeds every missing key
 * with its default. When storage permission is granted, it also loads the gateway credentials from
 * a JSON file on external storage. A plaintext credential file is rewritten encrypted, and the
 * host, SAS key and IP parts are always stored encrypted.
 */
package com.cyvitix.gateway_library.constants;

import android.Manifest;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.util.Log;

import androidx.core.content.ContextCompat;

import com.cyvitix.gateway_library.utility.AzureCredentialsManager;
import com.cyvitix.gateway_library.utility.Crypto;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ApplicationSettings {
    /**
     * Needed by populateAppSettings for the permission check, by getAlarmSetting to fetch the
     * alarm file again, and by the Crypto and AzureCredentialsManager calls when credentials are
     * loaded.
     */
    public Context context;
    /**
     * Unlike the final constants, this static stays writable, so any code can change it at run
     * time.
     */
    public static String IP_ADDRESS = "gateway.example:8080";
    public static final String GATEWAY_ID = "tag_sync_01";
    public static final String IOTHUB_HOST = "iothub.example";
    public static final String IOTHUB_SAS_KEY = "<IOTHUB_SAS_KEY>";
    public static final String DFU_HEX_FILE_NAME = "";
    /**
     * Read by getTaghubLoginUrl; because it is a mutable static, the URL built there follows
     * whatever value it holds at the moment of the call.
     */
    public static String SERVER_ADDRESS = "";

    public static final String MASTER_SERVER_ADDRESS = "master.example";

    public static final String APP_VERSION = "Gateway Service 0.7.19";
    public static final String ALARM_PREFERENCES = "AlarmPreference";
    public static final String APP_PREFERENCES = "ApplicationPreference";

    // shared variable
    public static String NET_IPV4_ADDRESS = "null";
    /**
     * These hold the four-letter text "null", not a null reference, so a null check does not
     * detect the unset state; compare with equals instead.
     */
    public static String NET_IPV6_ADDRESS = "null";

    // Reachability probe (CheckNetworkAccess) and public address lookups (CloudInterface)
    public static String NETWORK_PROBE_HOST = "8.8.8.8";
    public static int NETWORK_PROBE_PORT = 53;
    public static String IPV4_LOOKUP_URL = "https://ipinfo.io/ip";
    public static String IPV6_LOOKUP_URL = "https://api64.ipify.org";

    // Shared preference variables
    public static String STRING_CUSTOMER_NAME = "customer_name";
    public static String STRING_LOGIN_USERNAME = "user_name";
    public static String STRING_LOGIN_PASSWORD = "password";
    public static String STRING_SERVER_ADDRESS = "serverAddress";
    /**
     * The type prefix in these key names does not fix the stored type; the seeded default does.
     * For example, INT_ACC_SCAN_PERIOD is seeded with a long, so it must be read with
     * getAppSetting, while INT_GO_ENABLED is seeded with an int and must be read with
     * getAppSettingInt. Reading with the wrong getter throws ClassCastException.
     */
    public static String INT_GET_TAGS =  "int_get_tags";
    public static String INT_WHITELIST_LENGTH = "int_get_whitelist_length";
    public static String TAG_WHITELIST = "whitelist";
    public static String INT_WHITELIST_ENABLE = "int_get_whitelist_status";
    public static String INT_POST_TAG_DATA = "int_post_tag_data";

    public static String INT_ACC_SCAN_PERIOD = "int_get_acc_period";
    public static String INT_S1_SCAN_PERIOD = "int_get_san_period";
    public static String INT_LOC_SCAN_PERIOD = "int_get_loc_period";
    public static String INT_APP_RESTART_PERIOD = "int_get_restart_period";
    public static String INT_APP_REBOOT_PERIOD = "int_get_reboot_period";
    public static String INT_RESTART_BLUETOOTH_PERIOD = "int_get_restart_bluetooth";
    public static String INT_STOP_BLUETOOTH_PERIOD = "int_get_stop_bluetooth";
    public static String LONG_LOCATION_UPDATE_INTERVAL = "long_location_update_interval";

    public static String INT_LOG_LEVEL = "int_get_log_level";

    public static String STRING_ANALYTICS_DATABASE_NAME = "string_analytics_database_name";

    public static String STRING_TAG_WHITELIST_AM = "string_tag_whitelist_am";
    public static String STRING_TAG_WHITELIST_DOOR_ACT = "string_tag_whitelist_door_act";
    public static String BOOL_BLUETOOTH_ENABLED = "bool_bluetooth_enabled";
    public static String STRING_DFU_HEX = "string_dfu_hex";
    public static String STRING_DFU_HEX_NAME = "string_dfu_hex_name";
    public static String STRING_DFU_MX_HEX_NAME = "string_dfu_hex_mx_name";
    public static String STRING_DFU_XT_HEX_NAME = "string_dfu_hex_xt_name";
    public static String STRING_DFU_SH_HEX_NAME = "string_dfu_hex_sh_name";

    public static String STRING_DFU_WHITELIST = "string_dfu_whitelist";
    public static String BOOL_DFU_ENABLED = "bool_dfu_enable";
    public static String BOOL_NETWORK_ENABLED = "bool_network_enable";
    public static String BOOL_LOCATION_ENABLED = "bool_location_enable";
    public static String BOOL_MQTT_ENABLED = "bool_mqtt_enable";
    public static String INT_LOC_OFF_PERIOD = "int_loc_off_period";
    public static String STRING_MOBILE_NUMBER = "string_mobile_number";
    public static String INT_GO_ENABLED = "int_go_enable";
    public static String INT_LOC_OFF_ENABLED = "int_loc_off_enable";
    public static String INT_LOC_BAIDU_ENABLED = "int_loc_baidu_enable";

    public static String BOOL_PARSED_MX_ENABLED = "bool_parsed_mx";
    public static String BOOL_RAW_MX_ENABLED = "bool_raw_mx";
    public static String BOOL_WHITELIST_AM_ENABLED = "bool_whitelist_enable";

    public static String BOOL_WIFI_HOTSPOT_CONFIGURED = "bool_hotspot_configured";
    public static String STRING_DATA_UPLOAD_DISABLED = "string_data_disabled";
    /**
     * The key text starts with "string_", but populateAppSettings stores a long under it, as it
     * also does for INT_MONITORING_INTERVAL.
     */
    public static String INT_MONITORING_ON = "string_monitoring_on";
    public static String INT_MONITORING_INTERVAL = "string_monitoring_interval";

    public static String INT_ALARM_COUNT = "int_alarm_count";
    public static String INT_ALARM_OFFSET = "int_alarm_offset";

    /**
     * The key text starts with "string_", but the value stored under it is a boolean.
     */
    public static String BOOL_ENABLE_PERIOD_SHUTDOWN = "string_enable_periodic_shutdown";
    public static String BOOL_CRYPTO = "bool_crypto";

    public static String INT_BTSCAN_OFF = "int_btscan_off";
    public static String INT_BTSCAN_ON = "int_btscan_on";

    public static String INT_FETCH_RECORD_KEY = "int_fetch_record_key";
    public static String INT_FETCH_MDRECORD_KEY = "int_fetch_mdrecord_key";

    public static String STRING_DATABASE_NAME = "string_database_name";

    public static String STRING_NEXT_ALARM = "string_next_alarm";
    /**
     * These four names serve twice: as preference keys and as the JSON field names read from the
     * credential file. getSasKeyFromFile also searches the raw file text for STRING_GATEWAY_ID to
     * decide whether the file is plaintext or encrypted.
     */
    public static String STRING_GATEWAY_ID = "string_gateway_id";
    public static String STRING_IOTHUB_HOST = "string_iothub_host";
    public static String STRING_IOTHUB_SAS_KEY = "string_iothub_sas_key";
    public static String STRING_IP_ADDRESS = "string_ip_address";



    /**
     * Each default's declared Java type picks the setAppSetting overload, and so the stored type.
     * ALARM_COUNT is an int and is stored with putInt; the long defaults below are stored with
     * putLong.
     */
    public static final int ALARM_COUNT = 12;
    public static final int ALARM_OFFSET = 0;
    public static final long ACC_SCAN_BLACKLIST_PERIOD = 10;
    public static final long S1_SCAN_BLACKLIST_PERIOD = 135;
    public static final int RESTART_SCAN_PERIOD = 60;
    public static final int RESTART_DELAY_PERIOD = 20;
    public static final long WHITELIST_FLAG = 1;
    public static final String TAG_WHITELIST_AM = "";
    public static final String TAG_WHITELIST_DOOR_ACT = "";
    public static final boolean BLUETOOTH_ENABLED_DEFAULT = true;
    public static final boolean DFU_ENABLED = false;
    public static final boolean NETWORK_ENABLED_DEFAULT = true;
    public static final boolean LOCATION_ENABLED_DEFAULT = true;
    public static final boolean MQTT_ENABLED_DEFAULT = true;
    public static final boolean WHITELIST_AM_ENABLED_DEFAULT = true;
    public static final long LOC_SCAN_PERIOD = 170;
    public static final long POST_TAG_DATA_INTERVAL = 60;
    public static final long APP_RESTART_PERIOD = 2;
    public static final long APP_REBOOT_PERIOD = 3;
    public static final long BLUETOOTH_STOP_PERIOD = 10;
    public static final long BLUETOOTH_RESTART_PERIOD = 30;
    public static final long LOCATION_UPDATE_INTERVAL = 30;
    public static final long GATEWAY_LOG_LEVEL = 1;
    public static final int BACKUP_MESSAGE_PERIOD = 2;
    public static final int BACKUP_UPLOAD_PERIOD = 4;
    public static final long MONITORING_ON_INTERVAL_DEFAULT = 600;
    public static final long MONITORING_INTERVAL_DEFAULT = 1500;
    public static final boolean ENABLE_PERIOD_SHUTDOWN_DEFAULT = true;
    public static final long BTSCAN_OFF_INTERVAL = 45;
    public static final long BTSCAN_ON_INTERVAL = 1500;
    public static final long FETCH_RECORD_KEY_INTERVAL = 3600;
    public static final long FETCH_MDRECORD_KEY_INTERVAL = 1800;

    /**
     * Used only when BOOL_CRYPTO is absent. getSasKeyFromFile overwrites it with true after it
     * encrypts a plaintext credential file.
     */
    public static final boolean CRYPTO_ENABLED = false;


    //Shared Preference variables.
    public static SharedPreferences appSettings;
    /**
     * These are static, so every instance shares them. Each constructor call rebinds them to the
     * context it was given, and containsKey can only be used after at least one instance has been
     * built.
     */
    public static SharedPreferences alarmSettings;

    /**
     * Order matters here. populateAppSettings reads appSettings and needs context for its
     * permission check, so both preference handles and the context are assigned before it runs.
     */
    public ApplicationSettings(Context applicationContext) {
        appSettings = applicationContext.getSharedPreferences(APP_PREFERENCES, Context.MODE_PRIVATE);
        alarmSettings = applicationContext.getSharedPreferences(ALARM_PREFERENCES, Context.MODE_PRIVATE);
        this.context = applicationContext;
        populateAppSettings();
    }

    public static String getTaghubLoginUrl() {
        if (SERVER_ADDRESS != null) {
            return "https://" + SERVER_ADDRESS + "/restservice/v1/d2c/thlogin";
        }
        return null;
    }

    /**
     * This is static but reads the static appSettings handle, which stays null until an instance
     * has been constructed. A call made before that throws NullPointerException.
     */
    public static Boolean containsKey(String key) {
        return appSettings.contains(key);
    }

    /**
     * Returns 0 when the key is absent, so a stored 0 and a missing key cannot be told apart here.
     * Use containsKey when the difference matters.
     */
    public Long getAppSetting(String key) {
        return appSettings.getLong(key, 0);
    }

    public int getAppSettingInt(String key) {
        return appSettings.getInt(key, 0);
    }

    /**
     * Returns the empty string for a missing key; getSharedPref passes this result through
     * unchanged.
     */
    public String getAppSettingString(String key) {
        return appSettings.getString(key, "");
    }
    /**
     * Returns false when the key is absent, the same as a stored false.
     */
    public boolean getAppSettingBoolean(String key) {
        return appSettings.getBoolean(key, false);
    }

    /**
     * apply() updates the in-memory values at once and writes to disk in the background. Which
     * overload runs depends on the argument's static type: 5L comes here, while a plain 0 goes to
     * the int version.
     */
    public void setAppSetting(String key, Long value) {
        SharedPreferences.Editor editor = appSettings.edit();
        editor.putLong(key, value);
        editor.apply();
    }

    /**
     * Copies the whole general preference map into a JSONObject. This includes the stored gateway
     * id and the encrypted credential parts, but no alarm entries.
     */
    public JSONObject getAllSharedPrefs(){
        Map<String,?> keys = appSettings.getAll();
        JSONObject jsonObject = new JSONObject(keys);
        // Only the entry count is logged; the values include credentials
        Log.d("sharedmap", keys.size()+"");

        return jsonObject;
    }

    public void setAppSetting(String key, int value) {
        SharedPreferences.Editor editor = appSettings.edit();
        editor.putInt(key, value);
        editor.apply();
    }

    /**
     * Alarm flags live in their own preference file, apart from appSettings, so getAllSharedPrefs
     * does not return them.
     */
    public void setAlarmSetting(String key, boolean value) {
        SharedPreferences.Editor editor = alarmSettings.edit();
        editor.putBoolean(key, value);
        editor.apply();
    }

    /**
     * Fetches the alarm file handle from context on each call and rebinds the static field. This
     * depends on the constructor having set context. A missing key reads as false.
     */
    public boolean getAlarmSetting(String key) {
        alarmSettings = context.getSharedPreferences(ALARM_PREFERENCES, Context.MODE_PRIVATE);
        return alarmSettings.getBoolean(key, false);
    }

    public void setAppSetting(String key, String value) {
        SharedPreferences.Editor editor = appSettings.edit();
        editor.putString(key, value);
        editor.apply();
    }
    public void setAppSetting(String key, boolean value) {
        SharedPreferences.Editor editor = appSettings.edit();
        editor.putBoolean(key, value);
        editor.apply();
    }

    /**
     * Each key is written only when absent, so values already stored, whatever set them, survive
     * later constructions. Only first-time keys receive the constants below.
     */
    public void populateAppSettings() {
        if (!appSettings.contains(INT_WHITELIST_ENABLE)) {
            setAppSetting(INT_WHITELIST_ENABLE, WHITELIST_FLAG);
        }

        if(!appSettings.contains(INT_LOG_LEVEL)) {
            setAppSetting(INT_LOG_LEVEL, GATEWAY_LOG_LEVEL);
        }
        if(!appSettings.contains(INT_ACC_SCAN_PERIOD)) {
            setAppSetting(INT_ACC_SCAN_PERIOD, ACC_SCAN_BLACKLIST_PERIOD);
        }
        if(!appSettings.contains(INT_LOC_SCAN_PERIOD)) {
            setAppSetting(INT_LOC_SCAN_PERIOD, LOC_SCAN_PERIOD);
        }
        if(!appSettings.contains(INT_APP_RESTART_PERIOD)) {
            setAppSetting(INT_APP_RESTART_PERIOD, APP_RESTART_PERIOD);
        }
        if(!appSettings.contains(INT_APP_REBOOT_PERIOD)) {
            setAppSetting(INT_APP_REBOOT_PERIOD, APP_REBOOT_PERIOD);
        }
        if(!appSettings.contains(INT_RESTART_BLUETOOTH_PERIOD)) {
            setAppSetting(INT_RESTART_BLUETOOTH_PERIOD, BLUETOOTH_RESTART_PERIOD);
        }
        if(!appSettings.contains(INT_STOP_BLUETOOTH_PERIOD)) {
            setAppSetting(INT_STOP_BLUETOOTH_PERIOD, BLUETOOTH_STOP_PERIOD);
        }
        if(!appSettings.contains(INT_LOC_OFF_PERIOD)) {
            // The L suffix sends this through the long overload, so this key is stored as a long
            // and read with getAppSetting.
            setAppSetting(INT_LOC_OFF_PERIOD, 5L);
        }
        if(!appSettings.contains(INT_S1_SCAN_PERIOD)) {
            setAppSetting(INT_S1_SCAN_PERIOD, S1_SCAN_BLACKLIST_PERIOD);
        }
        if(!appSettings.contains(INT_POST_TAG_DATA)) {
            setAppSetting(INT_POST_TAG_DATA, POST_TAG_DATA_INTERVAL);
        }
        if(!appSettings.contains(INT_FETCH_RECORD_KEY)) {
            setAppSetting(INT_FETCH_RECORD_KEY, FETCH_RECORD_KEY_INTERVAL);
        }
        if(!appSettings.contains(INT_FETCH_MDRECORD_KEY)) {
            setAppSetting(INT_FETCH_MDRECORD_KEY, FETCH_MDRECORD_KEY_INTERVAL);
        }

        if(!appSettings.contains(INT_BTSCAN_OFF)) {
            setAppSetting(INT_BTSCAN_OFF, BTSCAN_OFF_INTERVAL);
        }
        if(!appSettings.contains(INT_BTSCAN_ON)) {
            setAppSetting(INT_BTSCAN_ON, BTSCAN_ON_INTERVAL);
        }
        if(!appSettings.contains(LONG_LOCATION_UPDATE_INTERVAL)) {
            setAppSetting(LONG_LOCATION_UPDATE_INTERVAL, LOCATION_UPDATE_INTERVAL);
        }
        if(!appSettings.contains(STRING_TAG_WHITELIST_AM)) {
            setAppSetting(STRING_TAG_WHITELIST_AM, TAG_WHITELIST_AM);
        }
        if(!appSettings.contains(STRING_TAG_WHITELIST_DOOR_ACT)) {
            setAppSetting(STRING_TAG_WHITELIST_DOOR_ACT, TAG_WHITELIST_DOOR_ACT);
        }
        if(!appSettings.contains(BOOL_BLUETOOTH_ENABLED)) {
            setAppSetting(BOOL_BLUETOOTH_ENABLED, BLUETOOTH_ENABLED_DEFAULT);
        }
        if(!appSettings.contains(STRING_DFU_HEX_NAME)) {
            setAppSetting(STRING_DFU_HEX_NAME, DFU_HEX_FILE_NAME);
        }
        if(!appSettings.contains(BOOL_DFU_ENABLED)) {
            setAppSetting(BOOL_DFU_ENABLED, DFU_ENABLED);
        }
        if(!appSettings.contains(BOOL_NETWORK_ENABLED)) {
            setAppSetting(BOOL_NETWORK_ENABLED, NETWORK_ENABLED_DEFAULT);
        }
        if(!appSettings.contains(BOOL_LOCATION_ENABLED)) {
            setAppSetting(BOOL_LOCATION_ENABLED, LOCATION_ENABLED_DEFAULT);
        }
        if(!appSettings.contains(BOOL_MQTT_ENABLED)) {
            setAppSetting(BOOL_MQTT_ENABLED, MQTT_ENABLED_DEFAULT);
        }
        if(!appSettings.contains(INT_GO_ENABLED)) {
            // Plain int literals select the int overload, so these three flags are stored as ints
            // and must be read with getAppSettingInt.
            setAppSetting(INT_GO_ENABLED, 0);
        }
        if(!appSettings.contains(INT_LOC_OFF_ENABLED)) {
            setAppSetting(INT_LOC_OFF_ENABLED, 0);
        }
        if(!appSettings.contains(INT_LOC_BAIDU_ENABLED)) {
            setAppSetting(INT_LOC_BAIDU_ENABLED, 1);
        }
        if(!appSettings.contains(BOOL_PARSED_MX_ENABLED)) {
            setAppSetting(BOOL_PARSED_MX_ENABLED, true);
        }
        if(!appSettings.contains(BOOL_RAW_MX_ENABLED)) {
            setAppSetting(BOOL_RAW_MX_ENABLED, false);
        }
        if(!appSettings.contains(BOOL_WHITELIST_AM_ENABLED)) {
            setAppSetting(BOOL_WHITELIST_AM_ENABLED, WHITELIST_AM_ENABLED_DEFAULT);
        }

        if(!appSettings.contains(INT_MONITORING_ON)) {
            setAppSetting(INT_MONITORING_ON, MONITORING_ON_INTERVAL_DEFAULT);
        }
        if(!appSettings.contains(INT_MONITORING_INTERVAL)) {
            setAppSetting(INT_MONITORING_INTERVAL, MONITORING_INTERVAL_DEFAULT);
        }

        if(!appSettings.contains(INT_ALARM_COUNT)) {
            // ALARM_COUNT and ALARM_OFFSET are declared int, so they are stored as ints, unlike
            // the long periods above.
            setAppSetting(INT_ALARM_COUNT, ALARM_COUNT);
        }
        if(!appSettings.contains(INT_ALARM_OFFSET)) {
            setAppSetting(INT_ALARM_OFFSET, ALARM_OFFSET);
        }

        if(!appSettings.contains(BOOL_ENABLE_PERIOD_SHUTDOWN)) {
            setAppSetting(BOOL_ENABLE_PERIOD_SHUTDOWN, ENABLE_PERIOD_SHUTDOWN_DEFAULT);
        }
        if(!appSettings.contains(BOOL_ENABLE_PERIOD_SHUTDOWN)) {
            setAppSetting(BOOL_ENABLE_PERIOD_SHUTDOWN, ENABLE_PERIOD_SHUTDOWN_DEFAULT);
        }

        if(!appSettings.contains(BOOL_CRYPTO)){
            setAppSetting(BOOL_CRYPTO, CRYPTO_ENABLED);
        }
        // Both database names are fixed literals rather than class constants, and are written only
        // when the key is absent.
        if(!appSettings.contains(STRING_DATABASE_NAME)) {
            setAppSetting(STRING_DATABASE_NAME, "iotNetworkData");
        }

        if(!appSettings.contains(STRING_ANALYTICS_DATABASE_NAME)) {
            setAppSetting(STRING_ANALYTICS_DATABASE_NAME, "iotAnalyticsData");
        }

        // Without WRITE_EXTERNAL_STORAGE the credential file is neither read nor rewritten, and
        // the stored credential entries keep whatever values they already had.
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            this.getSasKeyFromFile();
        }

    }

    /**
     * Stores the name as a string under the single TAG_WHITELIST key, so each call replaces the
     * previous value.
     */
    public void setWhitelistPref(Context activity, String name) {
        String preferenceName = TAG_WHITELIST;
        setAppSetting(preferenceName, name);
    }

    /**
     * Reads from the general preference file only; a missing key gives the empty string.
     */
    public String getSharedPref(Context activity, String key) {
        return getAppSettingString(key);
    }

    /**
     * Every alarm status goes under one fixed key in the alarm file, so a later call replaces the
     * earlier value.
     */
    public void setAlarmPref(Context activity, boolean status) {
        String preferenceName = "boolean_alarm";
        setAlarmSetting(preferenceName, status);
    }

    /**
     * Always reads the same fixed key that setAlarmPref writes, through getAlarmSetting, so a
     * missing entry gives false.
     */
    public boolean getAlarmSharedPref(Context activity, String string_name) {
        String preferenceName = "boolean_alarm";
        return getAlarmSetting(preferenceName);
    }

    /**
     * Reads the credential file from the root of external storage, appending '\n' after each line.
     * If reading fails, AzureCredentialsManager.manageAzureFile is called, and the method carries
     * on with whatever text was gathered. The raw text is then handled one of two ways: as
     * plaintext JSON, or as an encrypted blob that is decrypted before parsing.
     */
    public void getSasKeyFromFile() {
        File sdCard = Environment.getExternalStorageDirectory();
        File file = new File(sdCard, "azure_creds.txt");
        StringBuilder text = new StringBuilder();

        try {
            BufferedReader br = new BufferedReader(new FileReader(file));
            String line;
            while ((line = br.readLine()) != null) {
                text.append(line);
                text.append('\n');
            }
            br.close();
        }
        catch (IOException e) {
            AzureCredentialsManager.manageAzureFile(context);
            Log.e("fileIOException", e.toString());
        }

        // Only the length is logged; the file holds credentials
        Log.d("sasFile", text.length()+"");
        JSONObject jsonObject = new JSONObject();
        try {
            // Plaintext is detected by the gateway id key name appearing in the raw text. The text
            // is parsed before the file is overwritten, so text that is not valid JSON throws here
            // and leaves the file untouched.
            if(text.toString().contains(STRING_GATEWAY_ID)) {
                jsonObject = new JSONObject(text.toString());
                // Replaces the file contents with the encrypted form of the whole text. Later runs
                // then find no key name in it and take the decrypt branch below.
                Crypto.writeToFile(file, Crypto.encrypt(context,text.toString())); // Encrypt plaintext sas string found on file
                setAppSetting(BOOL_CRYPTO, true); // Set flag
                String gatewayId = jsonObject.getString(STRING_GATEWAY_ID);
                String iothubHost = jsonObject.getString(STRING_IOTHUB_HOST);
                String iothubSasKey = jsonObject.getString(STRING_IOTHUB_SAS_KEY);
                String ipAddress = jsonObject.getString(STRING_IP_ADDRESS);

                // The gateway id is stored as plain text, but the host, SAS key and IP are stored
                // encrypted. Readers must decrypt those three and must not decrypt the id.
                setAppSetting(STRING_GATEWAY_ID,gatewayId);
                setAppSetting(STRING_IOTHUB_HOST, Crypto.encrypt(context, iothubHost)); // We store sas components with encryption
                setAppSetting(STRING_IOTHUB_SAS_KEY, Crypto.encrypt(context, iothubSasKey));
                setAppSetting(STRING_IP_ADDRESS, Crypto.encrypt(context, ipAddress));

                return; // We stop here since we already stored the values and encrypted the file
            }

            if(!text.toString().contains(STRING_GATEWAY_ID)) { // We check if we have the id cause then the data is not encrypted
                // Encrypted file: decrypt before parsing
                String creds = Crypto.decrypt(context,text.toString());
                // The decrypted text must be the same JSON with all four fields. A missing field
                // throws JSONException, and control moves to the catch with no setting changed.
                jsonObject = new JSONObject(creds);

                String gatewayId = jsonObject.getString(STRING_GATEWAY_ID);
                String iothubHost = jsonObject.getString(STRING_IOTHUB_HOST);
                String iothubSasKey = jsonObject.getString(STRING_IOTHUB_SAS_KEY);
                String ipAddress = jsonObject.getString(STRING_IP_ADDRESS);

                setAppSetting(STRING_GATEWAY_ID,gatewayId);
                // Components are encrypted again before storage, the same as in the plaintext
                // branch. In this branch the file is not rewritten.
                setAppSetting(STRING_IOTHUB_HOST, Crypto.encrypt(context, iothubHost));
                setAppSetting(STRING_IOTHUB_SAS_KEY, Crypto.encrypt(context, iothubSasKey));
                setAppSetting(STRING_IP_ADDRESS, Crypto.encrypt(context, ipAddress));
            }

        }
        catch (JSONException e) {
            // Both handlers call AzureCredentialsManager.manageAzureFile. The NullPointerException
            // handler applies the same step to any null dereference along the parse path as to
            // malformed JSON.
            AzureCredentialsManager.manageAzureFile(context);
            Log.e("fileJSONException", e.toString());
        }
        catch (NullPointerException e) {
            AzureCredentialsManager.manageAzureFile(context);
            Log.e("fileJSONException", e.toString());
        }
    }
}
