package com.cyvitix.taglink;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * The app's helpers; the byte and UTC helpers come from the library's Utils.
 */
public class Utils extends com.cyvitix.gateway_library.utility.Utils {

    public interface DelayCallback {
        void afterDelay();
    }

    /*
        True when the phone has a connected network.
     */
    public static boolean checkInternetConnection(Context context) {
        ConnectivityManager connManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = connManager.getActiveNetworkInfo();
        return activeNetwork != null && activeNetwork.isConnected();
    }

    public static String getISO8601StringForDate(Date date) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(date);
    }

    /*
        Local date and time of a Unix timestamp in seconds.
     */
    public static String getDateTimeFromUnixTimestamp(long seconds) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date(seconds * 1000L));
    }

    /*
        Calls back on the main thread after the given seconds.
     */
    public static void delay(int seconds, final DelayCallback delayCallback) {
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                delayCallback.afterDelay();
            }
        }, seconds * 1000L);
    }
}
