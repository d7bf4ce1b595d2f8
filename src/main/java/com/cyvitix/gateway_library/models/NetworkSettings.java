/*
 * Provides two static lookup tables that turn Android Wi-Fi state integers and NetworkInfo.State
 * values into display labels. Both maps are filled once, in static initialisers, when the class
 * loads. They are shared HashMaps, so any entry a caller adds or replaces is seen by every other
 * user.
 */
package com.cyvitix.gateway_library.models;

import android.net.NetworkInfo;

import java.util.HashMap;
import java.util.Map;

public class NetworkSettings {

    /**
     * A key outside 0 to 4 makes get return null.
     */
    public static final Map<Integer, String> wifiStatus = new HashMap<Integer, String>();

    static {
        wifiStatus.put(1, "Disabled"); // wifi.WIFI_STATE_DISABLED	
        wifiStatus.put(0, "Disabling"); // wifi.WIFI_STATE_DISABLING 
        wifiStatus.put(3, "Enabled"); // wifi.WIFI_STATE_ENABLED
        wifiStatus.put(2, "Enabling"); // wifi.WIFI_STATE_ENABLING
        wifiStatus.put(4, "Unknown"); // wifi.WIFI_STATE_UNKNOWN
    }

    public static final Map<NetworkInfo.State, String> networkStatus = new HashMap<NetworkInfo.State, String>();

    static {
        networkStatus.put(NetworkInfo.State.CONNECTING, "Connecting");
        networkStatus.put(NetworkInfo.State.CONNECTED, "Connected");
        networkStatus.put(NetworkInfo.State.DISCONNECTING, "Disconnecting");
        networkStatus.put(NetworkInfo.State.DISCONNECTED, "Disconnected");
        networkStatus.put(NetworkInfo.State.SUSPENDED, "Suspended");
        networkStatus.put(NetworkInfo.State.UNKNOWN, "Unknown");
    }
}
