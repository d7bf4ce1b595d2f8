/*
 * Drives MainActivity through Robolectric with simulated BLE advertisements and barcode results,
 * and checks the tag list it draws. start() launches the activity and waits for its BLE scan
 * callback. advertise() feeds a ScanResult to every registered callback and runs the main looper,
 * so later row() calls build views from the adapter's current data. The barcode test follows the
 * request codes and intents from MainActivity through BarcodeCaptureActivity and back, and stop()
 * checks that destroying the activity removes its scan callbacks.
 */
package com.cyvitix.taglink;

import static android.app.Activity.RESULT_CANCELED;
import static android.app.Activity.RESULT_OK;
import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.cyvitix.gateway_library.utility.bluetooth.BtDeviceScanTest;
import com.cyvitix.gateway_library.utility.database.DatabaseHandler;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.common.BitMatrix;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowBluetoothLeScanner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    // 0x16 service data AB A8, id 8B12: record key 4660, battery 90, 23.46 °C
    private static final String M_TAG = "ABA88B123412785634125A032A09";
    private final Context context = RuntimeEnvironment.getApplication();
    private ActivityController<MainActivity> controller;
    private ShadowBluetoothLeScanner scanner;

    /**
     * Idling the looper for 3 simulated seconds runs the startup work, but the scan callback may
     * register later, so the loop also waits in real time for up to 500 × 10 ms, about 5 s.
     */
    private MainActivity start() throws InterruptedException {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(3));
        scanner = shadowOf(BluetoothAdapter.getDefaultAdapter().getBluetoothLeScanner());
        for (int i = 0; i < 500 && scanner.getScanCallbacks().isEmpty(); i++) {
            Thread.sleep(10);
        }
        return controller.get();
    }

    private void advertise(String address, String serviceData) {
        // The advertisement is built with the default adapter so that it passes through the same
        // scanner the activity registered with.
        ScanResult result = BtDeviceScanTest.scanResult(BluetoothAdapter.getDefaultAdapter(), address, 6, serviceData);
        for (ScanCallback callback : scanner.getScanCallbacks()) {
            callback.onScanResult(ScanSettings.CALLBACK_TYPE_ALL_MATCHES, result);
        }
        // Callbacks may post their list updates to the main thread, so the looper is idled before
        // any row is read.
        shadowOf(getMainLooper()).idle();
    }

    /**
     * Asks the adapter for a new view on each call, so the view always shows the row's data at
     * that moment and never a stale copy.
     */
    private static View row(MainActivity activity, int position) {
        ListView list = activity.findViewById(R.id.tag_list);
        return list.getAdapter().getView(position, null, list);
    }

    /**
     * Returns the text of the child-th child of the given group, for example child 2 of tv_temp
     * for the temperature.
     */
    private static String text(View row, int id, int child) {
        return ((TextView) ((ViewGroup) row.findViewById(id)).getChildAt(child)).getText().toString();
    }

    private static String syncText(View row) {
        return ((TextView) row.findViewById(R.id.tv_node_last_sync)).getText().toString();
    }

    @After
    public void stop() {
        // Destroying the activity must unregister its scanner, otherwise the next test's scan
        // callbacks would pile on top of this one's.
        controller.destroy();
        assertTrue(scanner.getScanCallbacks().isEmpty());
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    @Test
    public void scannedMTagsShowAsRowsAndUpdateTheirOwnRow() throws Exception {
        // The whitelist names this address "Cold box 1", and the tag log stores a counter equal to
        // M_TAG's record key 4660, so the row shows the client name and a synced timestamp.
        new ApplicationSettings(context).setAppSetting("whitelist",
                "[{\"deviceId\":\"C0:00:00:00:00:01\",\"clientId\":\"Cold box 1\",\"config\":\"{}\"}]");
        new DatabaseHandler(context).addTagLogData("C0:00:00:00:00:01", "Cold box 1", 4660, 1700000000L, 0);
        MainActivity activity = start();
        ListView list = activity.findViewById(R.id.tag_list);
        List<QTagData> sent = new ArrayList<>();
        // The receiver is registered after start(), so it only sees broadcasts from the
        // advertisements below.
        LocalBroadcastManager.getInstance(context).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                sent.add(intent.getParcelableExtra("MtagSensorExtra"));
            }
        }, new IntentFilter("MtagAdv"));

        advertise("C0:00:00:00:00:01", M_TAG);
        assertEquals(5, sent.get(0).getConnFlag()); // connection byte 03: connected
        View row = row(activity, 0);
        assertEquals("Cold box 1", text(row, R.id.tv_name, 0));
        assertEquals("23.46°C", text(row, R.id.tv_temp, 2));
        // The synced text uses the stored timestamp 1700000000, formatted the same way the app
        // formats it.
        assertEquals("(Synced: " + Utils.getDateTimeFromUnixTimestamp(1700000000L) + ")", syncText(row));

        // Replacing the last two bytes changes only the temperature, which must now read -10.0°C
        // in the same row rather than in a second one.
        advertise("C0:00:00:00:00:01", M_TAG.replace("2A09", "18FC"));
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("-10.0°C", text(row(activity, 0), R.id.tv_temp, 2));

        // A different address adds a second row, and with no tag log for it that row has no sync
        // data.
        advertise("C0:00:00:00:00:02", M_TAG);
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("(No data synced)", syncText(row(activity, 1)));
    }

    @Test
    public void barcodeScanReturnsToItsRow() throws Exception {
        MainActivity activity = start();
        advertise("C0:00:00:00:00:03", M_TAG);

        row(activity, 0).findViewById(R.id.click_icon).performClick();
        // The row's icon starts a screen for result with request code 9002, a different code from
        // the barcode scan's 9001.
        assertEquals(9002, shadowOf(activity).getNextStartedActivityForResult().requestCode);

        // A blank picture holds no code, so the scan is cancelled and the row's text stays the
        // same.
        assertEquals(RESULT_CANCELED, scan(activity, Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888)));
        assertEquals("(No data synced)", syncText(row(activity, 0)));

        BitMatrix code = new MultiFormatWriter().encode("BOX-4711", BarcodeFormat.CODE_128, 300, 120);
        int[] pixels = new int[code.getWidth() * code.getHeight()];
        // Copies the matrix row by row, so index i is x = i % width, y = i / width; with width
        // 300, index 301 is pixel (1, 1), black when set.
        for (int i = 0; i < pixels.length; i++) {
            pixels[i] = code.get(i % code.getWidth(), i / code.getWidth()) ? 0xFF000000 : 0xFFFFFFFF;
        }
        assertEquals(RESULT_OK, scan(activity,
                Bitmap.createBitmap(pixels, code.getWidth(), code.getHeight(), Bitmap.Config.ARGB_8888)));
        assertEquals("BOX-4711 (No data synced)", syncText(row(activity, 0)));

        // A later advertisement for the same tag must keep the scanned code in front of the sync
        // text.
        advertise("C0:00:00:00:00:03", M_TAG.replace("2A09", "18FC"));
        assertEquals("-10.0°C", text(row(activity, 0), R.id.tv_temp, 2));
        assertEquals("BOX-4711 (No data synced)", syncText(row(activity, 0)));
    }

    /*
        Taps row 0's barcode button, hands the camera's picture to the scan screen and its result
        back to the main screen.
     */
    private int scan(MainActivity activity, Bitmap picture) {
        row(activity, 0).findViewById(R.id.barcode_button).performClick();
        IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(9001, started.requestCode);
        // The position and address extras link the result to the row it belongs to, here row 0 and
        // its tag.
        assertEquals(0, started.intent.getIntExtra("position", -1));
        assertEquals("C0:00:00:00:00:03", started.intent.getStringExtra("address"));

        BarcodeCaptureActivity capture = Robolectric.buildActivity(BarcodeCaptureActivity.class, started.intent).setup().get();
        Intent camera = shadowOf(capture).getNextStartedActivityForResult().intent;
        // The picture is returned as the camera's result under the "data" extra, and the capture
        // screen must then finish at once.
        shadowOf(capture).receiveResult(camera, RESULT_OK, new Intent().putExtra("data", picture));
        assertTrue(capture.isFinishing());

        int result = shadowOf(capture).getResultCode();
        // The result goes back under the intent MainActivity started, as if the capture screen had
        // returned to it.
        shadowOf(activity).receiveResult(started.intent, result, shadowOf(capture).getResultIntent());
        return result;
    }
}
