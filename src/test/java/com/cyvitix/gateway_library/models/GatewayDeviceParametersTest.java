/*
 * Checks that GatewayDeviceParameters.getGatewayInformation builds a GatewayInfo from the sticky
 * battery broadcast and from the ConnectivityManager's active network. The test runs two rounds on
 * the same application. The first has a connected Wi-Fi network and a charging battery; the second
 * has no network and a discharging battery. Both inputs are set before each call.
 */
package com.cyvitix.gateway_library.models;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.BatteryManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
public class GatewayDeviceParametersTest {
    private final Application app = RuntimeEnvironment.getApplication();

    private void battery(int level, int scale, int status) {
        // A sticky broadcast stays readable after it is sent, so getGatewayInformation can pick it
        // up later. Each call replaces the previous sticky intent, and the voltage is 3850 in both
        // rounds.
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", level).putExtra("scale", scale)
                .putExtra(BatteryManager.EXTRA_STATUS, status).putExtra(BatteryManager.EXTRA_VOLTAGE, 3850));
    }

    @Test
    public void reportsBatteryVersionAndNetwork() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        battery(45, 50, BatteryManager.BATTERY_STATUS_CHARGING);
        GatewayInfo info = GatewayDeviceParameters.getGatewayInformation(app);
        // The level is scaled by the scale extra: 45 of 50 gives 90, while 10 of 100 below stays
        // 10.
        assertEquals(90, info.getBatLevel());
        assertTrue(info.getIsCharging());
        assertEquals(3850, info.getVoltage());
        assertEquals("1.0", info.getVersion());
        // The network type text is compared exactly as the code spells it.
        assertEquals("WiFI", info.getNetworkInfo().getString("NetType"));
        assertTrue(info.getNetworkInfo().has("dBWifiSig"));

        // With no active network, the network info still has a NetType entry, which reads N/A.
        shadowOf(cm).setActiveNetworkInfo(null);
        battery(10, 100, BatteryManager.BATTERY_STATUS_DISCHARGING);
        info = GatewayDeviceParameters.getGatewayInformation(app);
        assertEquals(10, info.getBatLevel());
        assertFalse(info.getIsCharging());
        assertEquals("N/A", info.getNetworkInfo().getString("NetType"));
    }
}
