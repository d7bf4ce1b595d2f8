package com.cyvitix.gateway_library.utility;

import android.content.Context;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Static helpers shared by the scanners, parsers and cloud code.
 */
public class Utils {

    private static final String UTC_FORMAT = "yyyy-MM-dd HH:mm:ss";

    /**
     * Two upper case hex digits per byte, unsigned, no separators: {0x04, 0xAB} gives "04AB".
     */
    public static String convertByteArraytoString(byte[] bytes) {
        StringBuilder builder = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            builder.append(String.format("%02X", b & 0xFF));
        }
        return builder.toString();
    }

    /**
     * Twelve hex characters to a colon separated MAC address: "AABBCCDDEEFF" gives "AA:BB:CC:DD:EE:FF".
     */
    public static String convertHexToMac(String hex) {
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < hex.length(); i += 2) {
            if (i > 0) {
                builder.append(':');
            }
            builder.append(hex, i, Math.min(i + 2, hex.length()));
        }
        return builder.toString();
    }

    /**
     * The current time in UTC as yyyy-MM-dd HH:mm:ss, or "" when it cannot be formatted.
     */
    public static String getUtcDatetimeAsString() {
        return formatUtc(new Date());
    }

    /**
     * A Unix timestamp in seconds as a UTC yyyy-MM-dd HH:mm:ss string.
     */
    public static String getUtcDatetimeFromUnixTimestamp(long seconds) {
        return formatUtc(new Date(seconds * 1000L));
    }

    private static String formatUtc(Date date) {
        try {
            SimpleDateFormat format = new SimpleDateFormat(UTC_FORMAT, Locale.US);
            format.setTimeZone(TimeZone.getTimeZone("UTC"));
            return format.format(date);
        } catch (Exception e) {
            return "";
        }
    }

    public static void sendLocalBroadcast(Context context, String action, String extraKey, String value) {
        Intent intent = new Intent(action);
        intent.putExtra(extraKey, value);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    /**
     * Broadcasts the message under an extra named after the action.
     */
    public static void sendLocalBroadcast(Context context, String action, String message) {
        sendLocalBroadcast(context, action, action, message);
    }

    /**
     * Logs an application state with the Trepn Profiler, which listens for this global broadcast.
     */
    public static void sendTrepnIntent(Context context, int state, String description) {
        Intent intent = new Intent("com.quicinc.Trepn.UpdateAppState");
        intent.putExtra("com.quicinc.Trepn.UpdateAppState.Value", state);
        intent.putExtra("com.quicinc.Trepn.UpdateAppState.Value.Desc", description);
        context.sendBroadcast(intent);
    }

    public static int unsignedByteToInt(byte b) {
        return b & 0xFF;
    }
}
