/*
 * Runs one reading end to end. CloudStandIns is started first and stopped in the finally block, so
 * a failing step still stops it. Write permission and the credentials file come before
 * ApplicationSettings is built, the same order CredentialsTest uses. The scan then starts as in
 * BtDeviceScanTest, a receiver keeps each QtagAdv reading, and the first reading is stored, formed
 * into messages and posted. Each printed step depends on the one before, and an empty readings
 * list or message list ends the run with an exception.
 */
package com.cyvitix.gateway_library.utility.bluetooth;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanSettings;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Environment;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.cyvitix.gateway_library.constants.ApplicationSettings;
import com.cyvitix.gateway_library.models.GatewayInfo;
import com.cyvitix.gateway_library.models.SensorData;
import com.cyvitix.gateway_library.utility.cloud.CloudInterface;
import com.cyvitix.gateway_library.utility.cloud.MessagingService;
import com.cyvitix.gateway_library.utility.database.DatabaseHandler;
import com.cyvitix.stubs.CloudStandIns;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The gateway library from one tag advertisement to the cloud, under Robolectric against the
 * stand-ins of stubs/: a made-up Q-tag advertisement handed to BtDeviceScan's scan callback, the
 * "QtagAdv" reading stored with DatabaseHandler, the message formed by MessagingService and posted
 * by CloudInterface to the stand-in hub. Prints what each step gave.
 * Run: mvn -q test -Dtest=RunGatewayExample
 */
@RunWith(RobolectricTestRunner.class)
public class RunGatewayExample {
    /**
     * Written into the credentials file, set on the GatewayInfo, and used to look up what the hub
     * kept.
     */
    private static final String GW = "gw-example";

    @Test
    public void run() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        CloudStandIns cloud = new CloudStandIns();
        cloud.start();
        try {
            shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            // Goes to external storage, the location CredentialsTest shows ApplicationSettings
            // reading.
            cloud.writeCredentialsFile(Environment.getExternalStorageDirectory(), GW);
            new ApplicationSettings(app);

            List<SensorData> readings = new ArrayList<>();
            LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
                @Override
                public void onReceive(Context c, Intent intent) {
                    readings.add(intent.getParcelableExtra("QtagSensorExtra"));
                }
            }, new IntentFilter("QtagAdv"));
            // Runs AsyncTask work inline, as in BtDeviceScanTest, so the looper idling below
            // handles one advertisement completely.
            ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
            BluetoothAdapter adapter = app.getSystemService(BluetoothManager.class).getAdapter();
            shadowOf(adapter).setEnabled(true);
            BtDeviceScan scan = new BtDeviceScan(app);
            scan.startBleScan();
            // Lets the 3 s start delay pass so that the scan callback is registered.
            shadowOf(scan.mHandlerThread.getLooper()).idleFor(Duration.ofSeconds(3));
            ScanCallback callback = shadowOf(adapter.getBluetoothLeScanner()).getScanCallbacks().iterator().next();

            // Q tag, flags 5: ids 04AB 8B12, record key 0x0102, ticks, 4.50 C (0x01C2), battery 87, humidity 52
            callback.onScanResult(ScanSettings.CALLBACK_TYPE_ALL_MATCHES, BtDeviceScanTest.scanResult(adapter,
                    "C0:FF:EE:00:00:01", 5, "04AB8B12 0201 10270000 C201 57 34"));
            // Idles the handler thread first, then the main looper, where the QtagAdv broadcast
            // reaches the receiver.
            shadowOf(scan.mHandlerThread.getLooper()).idle();
            ShadowLooper.idleMainLooper();
            // Scanning stops and its thread quits before the reading is used.
            scan.stopBluetoothScan();
            scan.mHandlerThread.quit();
            SensorData q = readings.get(0);
            // Read the same way as in BtDeviceScanTest, record key 0201 prints as 258 and
            // temperature C201 = 450 prints as 4.5. The RSSI is the -50 set by scanResult.
            System.out.println("1. QtagAdv reading:  tag " + q.getDeviceAddress() + ", temperature " + q.getTempData()
                    + ", humidity " + q.getHumidityData() + ", battery " + q.getBatteryLevel() + ", record key "
                    + q.getRecordKey() + ", RSSI " + q.getRssi() + ", flags " + q.connFlag);

            DatabaseHandler db = new DatabaseHandler(app);
            // The reading goes into the database, so the count printed next includes it.
            db.addSenseData(q, app);
            System.out.println("2. stored rows:      " + db.getSenseDataCount());

            // Only the gateway ID is set on this GatewayInfo, which is passed to formMessages
            // along with the context.
            GatewayInfo gw = new GatewayInfo();
            gw.setGatewayId(GW);
            List<JSONObject> messages = MessagingService.formMessages(app, gw);
            // Only the first message is printed.
            System.out.println("3. message:          " + messages.get(0));

            // Posts synchronously, so posted reports the result and the hub's kept messages can be
            // printed right after.
            boolean posted = new CloudInterface(app).postSynchronousToCloud(messages);
            System.out.println("4. posted: " + posted + ", hub kept for " + GW + ": " + cloud.hub.messages(GW));
        } finally {
            cloud.stop();
        }
    }
}
