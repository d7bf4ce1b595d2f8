/*
 * Runs BtDeviceScan against a shadow Bluetooth adapter, feeds advertisements to the scan callback
 * it registers, and checks the local broadcast each one produces. The first test covers the
 * startup status, how each tag type is read, the door tag's twelve-advertisement rhythm, bonded
 * devices and stopping. The second covers adapter state reports and a stop before the delayed
 * start. Each advertisement goes in through advertise, which idles the scan's handler thread and
 * then the main looper. Then take requires exactly one broadcast, so an extra or missing broadcast
 * fails the test.
 */
package com.cyvitix.gateway_library.utility.bluetooth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Parcel;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.cyvitix.gateway_library.constants.ApplicationSettings;
import com.cyvitix.gateway_library.models.BleDevice;
import com.cyvitix.gateway_library.models.DoorStatus;
import com.cyvitix.gateway_library.models.HopScanData;
import com.cyvitix.gateway_library.models.HopScanDataFx;
import com.cyvitix.gateway_library.models.MTagData;
import com.cyvitix.gateway_library.models.SensorData;
import com.cyvitix.gateway_library.models.ShockData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BtDeviceScanTest {

    private static final String DOOR = "AA:00:00:00:00:0D";
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Filled by the receiver that listen registers, and emptied by take.
     */
    private final List<Intent> received = new ArrayList<>();
    private BluetoothAdapter adapter;
    private BtDeviceScan scan;
    private ScanCallback callback;

    @Test
    public void scanParsesEveryTagTypeReportsDoorsAndStops() throws Exception {
        // The door address goes into the door whitelist before the scan is built.
        new ApplicationSettings(context).setAppSetting(ApplicationSettings.STRING_TAG_WHITELIST_DOOR_ACT, DOOR);
        listen("PeripheralStatus", "QtagAdv", "MtagAdv", "HoptagAdv", "TagAdv",
                "MtagProbeAdv", "MXLtagAdv", "ShTagSyncAdv", "DoorActivityMessage");
        BluetoothDevice bonded = adapter.getRemoteDevice("AA:00:00:00:00:B0");
        // Returned later by getBondedDevices.
        shadowOf(adapter).setBondedDevices(Collections.singleton(bonded));
        // ProcessScan's AsyncTask runs on the scan's handler thread, so idling that looper finishes it.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);

        scan = new BtDeviceScan(context);
        scan.startBleScan();
        // startBleScan waits 3 s on the handler thread before scanning. Idling that looper by 3 s
        // runs the start, and idling the main looper delivers the status broadcast.
        shadowOf(scan.mHandlerThread.getLooper()).idleFor(Duration.ofSeconds(3));
        ShadowLooper.idleMainLooper();
        assertEquals("Enabled", take("PeripheralStatus").getStringExtra("PeripheralBtStatus"));
        // This callback exists only after the delayed start has run; it is the one that advertise
        // calls.
        callback = shadowOf(adapter.getBluetoothLeScanner()).getScanCallbacks().iterator().next();

        // Fields after the first 4 bytes are little-endian. Record key 3412 is 0x1234 = 4660,
        // temperature 2C01 is 300 and reads 3.0, battery 5A is 90, and humidity 29 reads 41.0. The
        // RSSI of -50 comes from scanResult.
        SensorData q = take("QtagAdv", "AA:00:00:00:00:01", 5, "04AB8B12 3412 78563412 2C01 5A 29").getParcelableExtra("QtagSensorExtra");
        assertEquals("AA:00:00:00:00:01 3.0 41.0 90 4660 -50 5", q.getDeviceAddress() + " " + q.getTempData() + " "
                + q.getHumidityData() + " " + q.getBatteryLevel() + " " + q.getRecordKey() + " " + q.getRssi() + " " + q.connFlag);
        // The M tag has the same layout: record key 1, ticks 10000000 = 16, battery 55 = 85, and
        // temperature F401 = 500, which reads 5.0.
        assertEquals("5.0 85 1 16 5", m(take("MtagAdv", "AA:00:00:00:00:02", 6, "ABA80000 0100 10000000 55 03 F401")));
        // The first hop tag reads ticks 0x20 = 32 and an exception count of FFFF = -1. The second
        // reads motion 7 and exception count 9 from its last two bytes.
        HopScanData h = take("HoptagAdv", "AA:00:00:00:00:03", 6, "C1000000 0200 20000000 50 01 FFFF").getParcelableExtra("MtagSensorExtra");
        assertEquals("80 2 32 -1 4", h.get_battery() + " " + h.getRecordKey() + " " + h.getTicks() + " " + h.getExcCount() + " " + h.getConnFlag());
        h = take("HoptagAdv", "AA:00:00:00:00:04", 6, "C3000000 0300 30000000 46 03 07 09").getParcelableExtra("MtagSensorExtra");
        assertEquals("70 3 7 9 5", h.get_battery() + " " + h.getRecordKey() + " " + h.getMotion() + " " + h.getExcCount() + " " + h.getConnFlag());
        // The six bytes after the first two come out as a colon-separated address,
        // 11:22:33:44:55:66.
        HopScanDataFx fx = take("TagAdv", "AA:00:00:00:00:05", 6, "0DB8 112233445566").getParcelableExtra("AdvData");
        assertEquals("11:22:33:44:55:66 -50", fx.androidId + " " + fx.rssi);
        // Probe temperature 9CFF is -100, which reads -1.0, and a zero battery byte reads back as
        // null.
        assertEquals("-1.0 null 4 64 4", m(take("MtagProbeAdv", "AA:00:00:00:00:06", 6, "02B10000 0400 40000000 00 00 9CFF")));
        // Temperature E803 is 1000, which reads 10.0; battery 3C is 60.
        assertEquals("10.0 60 5 80 4", m(take("MXLtagAdv", "AA:00:00:00:00:07", 6, "03AC0000 0500 50000000 3C 00 E803")));
        // Axis values are signed, so C0FF gives a negative Y of -6.25; ticks 60000000 = 96.
        ShockData s = take("ShTagSyncAdv", "AA:00:00:00:00:08", 4, "06AB8B12 0600 60000000 4000 C0FF 8000").getParcelableExtra("ShTagExtra");
        assertEquals("12.5 -6.25 6.25 96 100 4 false", s.getAmpJerkX() + " " + s.getAmpJerkY() + " " + s.getAmpJerkZ() + " "
                + s.getTicks() + " " + s.getBattery() + " " + s.getConnFlag() + " " + s.isLisTag());
        // Both shock payloads carry 4000 for X, yet the first reads 12.5 and this one, which comes
        // out as a LIS tag, reads 6.25.
        s = take("ShTagSyncAdv", "AA:00:00:00:00:09", 5, "07AB8B12 0700 70000000 4000 4000 4000").getParcelableExtra("ShTagExtra");
        assertEquals("6.25 5 true", s.getAmpJerkX() + " " + s.getConnFlag() + " " + s.isLisTag());

        // A door tag of the whitelist is examined on every twelfth advertisement only.
        for (int i = 0; i < 11; i++) {
            advertise(DOOR, 6, "CDAB01");
        }
        // Eleven advertisements from the door tag produce no broadcast at all.
        assertTrue(received.isEmpty());
        DoorStatus door = take("DoorActivityMessage", DOOR, 6, "CDAB01").getParcelableExtra("door_act_data_extra");
        // The twelfth produces one DoorActivityMessage with the tag address and status 1.
        assertEquals(DOOR + " 1", door.getTagAddress() + " " + door.getDoorStatus());

        List<BleDevice> devices = scan.getBondedDevices();
        assertEquals("AA:00:00:00:00:B0", devices.get(0).getTagAddress());
        scan.stopBluetoothScan();
        // Stopping the scan unregisters its callback from the scanner.
        assertTrue(shadowOf(adapter.getBluetoothLeScanner()).getScanCallbacks().isEmpty());
        scan.mHandlerThread.quit();
    }

    @Test
    public void adapterChangesAreHeardUntilStopAndAnEarlyStopKeepsTheScanOff() throws Exception {
        listen("PeripheralStatus");
        scan = new BtDeviceScan(context);
        scan.startBleScan();
        // This is a system broadcast, not a local one: startBleScan registers for adapter state
        // changes and reports them as a PeripheralStatus broadcast.
        context.sendBroadcast(new Intent(BluetoothAdapter.ACTION_STATE_CHANGED));
        ShadowLooper.idleMainLooper();
        assertEquals("Turned On", take("PeripheralStatus").getStringExtra("PeripheralBtStatus"));

        // Stopped before the 3 s start delay ends: no scan starts, and adapter changes go unheard.
        scan.stopBluetoothServices();
        // Idles past the 3 s delay after the stop.
        shadowOf(scan.mHandlerThread.getLooper()).idleFor(Duration.ofSeconds(3));
        context.sendBroadcast(new Intent(BluetoothAdapter.ACTION_STATE_CHANGED));
        ShadowLooper.idleMainLooper();
        // Neither the second state change nor the delayed start produced a broadcast.
        assertTrue(received.isEmpty());
        assertTrue(shadowOf(adapter.getBluetoothLeScanner()).getScanCallbacks().isEmpty());
        scan.mHandlerThread.quit();
    }

    /** Turns the adapter on and collects the scan's local broadcasts of the given actions. */
    private void listen(String... actions) {
        adapter = context.getSystemService(BluetoothManager.class).getAdapter();
        // An enabled adapter makes startBleScan report Enabled.
        shadowOf(adapter).setEnabled(true);
        IntentFilter filter = new IntentFilter();
        for (String a : actions) {
            filter.addAction(a);
        }
        LocalBroadcastManager.getInstance(context).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                received.add(intent);
            }
        }, filter);
    }

    /** The M-tag reading, passed through a parcel as to another component (no coordinates set). */
    private static String m(Intent intent) {
        MTagData t = intent.getParcelableExtra("MtagSensorExtra");
        Parcel parcel = Parcel.obtain();
        // Writes the reading, then rewinds the parcel to 0 before reading it back; without the
        // rewind, the constructor would read from the end of the data.
        t.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        t = new MTagData(parcel);
        return t.getTemperature() + " " + t.get_battery() + " " + t.getRecordKey() + " " + t.getTicks() + " " + t.getConnFlag();
    }

    /** Hands the scan callback one advertisement and lets the scan handle it. */
    private void advertise(String address, int flags, String serviceData) {
        callback.onScanResult(ScanSettings.CALLBACK_TYPE_ALL_MATCHES, scanResult(adapter, address, flags, serviceData));
        // The scan handles the result on its handler thread, which then broadcasts. The main
        // looper must be idled after that for the receiver to run.
        shadowOf(scan.mHandlerThread.getLooper()).idle();
        ShadowLooper.idleMainLooper();
    }

    private Intent take(String action, String address, int flags, String serviceData) {
        advertise(address, flags, serviceData);
        return take(action);
    }

    private Intent take(String action) {
        assertEquals(1, received.size());
        Intent intent = received.remove(0);
        assertEquals(action, intent.getAction());
        // The intent's extras must not hold file descriptors.
        assertFalse(intent.hasFileDescriptors());
        return intent;
    }

    /** A scan result of made-up advertisement bytes: a flags field, then the service data field. */
    public static ScanResult scanResult(BluetoothAdapter adapter, String address, int flags, String serviceData) {
        // Builds a 31-byte legacy advertisement. It starts with a flags structure of length 2 and
        // type 0x01, then a service data structure of type 0x16, whose length byte counts the type
        // byte plus the data. ScanRecord takes the first two data bytes as the 16-bit service
        // UUID. The trailing zero bytes end parsing, and data longer than 26 bytes would not fit.
        byte[] data = hex(serviceData);
        byte[] bytes = new byte[31];
        bytes[0] = 2;
        bytes[1] = 1;
        bytes[2] = (byte) flags;
        bytes[3] = (byte) (data.length + 1);
        bytes[4] = 0x16;
        System.arraycopy(data, 0, bytes, 5, data.length);
        // RSSI -50 and timestamp 0; this is why every reading above shows an RSSI of -50.
        return new ScanResult(adapter.getRemoteDevice(address), ScanRecord.parseFromBytes(bytes), -50, 0);
    }

    static byte[] hex(String s) {
        // Spaces are only for readability. Each pair of hex digits becomes one byte, and values
        // above 7F wrap to negative bytes: C0 becomes -64.
        s = s.replace(" ", "");
        byte[] b = new byte[s.length() / 2];
        for (int i = 0; i < b.length; i++) {
            b[i] = (byte) Integer.parseInt(s.substring(2 * i, 2 * i + 2), 16);
        }
        return b;
    }
}
