/*
 * Drives BluetoothMultipleConnection's GATT callback through Robolectric's shadow GATT. A service
 * with a notifying TX characteristic and a readable app characteristic is made discoverable, a
 * connection is reported, and a notification is delivered. The connection must then send three
 * local broadcasts in order: connected, services discovered with the device ID, and data available
 * with the notified bytes. Reading the app characteristic must then store one CharFeedback row in
 * DatabaseHandler, with the value as hex.
 */
package com.cyvitix.gateway_library.utility.bluetooth;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.cyvitix.gateway_library.models.CharFeedback;
import com.cyvitix.gateway_library.utility.database.DatabaseHandler;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BluetoothMultipleConnectionTest {

    /**
     * Used both as the connection's device ID and as the remote device address, so it must be a
     * valid Bluetooth address.
     */
    private static final String TAG = "AA:00:00:00:00:21";
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void gattConnectionBroadcastsAndStoresCharacteristicReads() {
        List<Intent> received = new ArrayList<>();
        IntentFilter filter = new IntentFilter(BluetoothMultipleConnection.ACTION_GATT_CONNECTED);
        filter.addAction(BluetoothMultipleConnection.ACTION_GATT_SERVICES_DISCOVERED);
        filter.addAction(BluetoothMultipleConnection.ACTION_DATA_AVAILABLE);
        // Collects intents in delivery order, which the index checks below rely on.
        LocalBroadcastManager.getInstance(context).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                received.add(intent);
            }
        }, filter);
        // The service and both characteristics use BluetoothMultipleConnection's own UUID
        // constants.
        BluetoothGattService service = new BluetoothGattService(BluetoothMultipleConnection.ENC_SERVICE,
                BluetoothGattService.SERVICE_TYPE_PRIMARY);
        BluetoothGattCharacteristic tx = new BluetoothGattCharacteristic(BluetoothMultipleConnection.TX_CHAR_UUID,
                BluetoothGattCharacteristic.PROPERTY_NOTIFY, 0);
        BluetoothGattCharacteristic version = new BluetoothGattCharacteristic(BluetoothMultipleConnection.APP_CHARACTERISTICS_UUID,
                BluetoothGattCharacteristic.PROPERTY_READ, BluetoothGattCharacteristic.PERMISSION_READ);
        service.addCharacteristic(tx);
        service.addCharacteristic(version);

        BluetoothMultipleConnection connection = new BluetoothMultipleConnection(TAG, context);
        // The GATT is opened with the connection's own callback and then handed back to the
        // connection, so callbacks and reads share one GATT object.
        BluetoothGatt gatt = context.getSystemService(BluetoothManager.class).getAdapter().getRemoteDevice(TAG)
                .connectGatt(context, false, connection.getmGattCallback());
        connection.setmBluetoothGatt(gatt);
        // The test never calls discoverServices, yet it expects a services-discovered broadcast,
        // so the service is registered before the connection is reported.
        shadowOf(gatt).addDiscoverableService(service);
        shadowOf(gatt).notifyConnection(TAG);
        byte[] notified = {0x01, (byte) 0xA5, 0x7F};
        tx.setValue(notified);
        // The value is both set on the characteristic and passed as an argument, so either source
        // gives the callback the same bytes.
        connection.getmGattCallback().onCharacteristicChanged(gatt, tx, notified);
        // Local broadcasts are delivered on the main looper, so it is idled before they are
        // counted.
        ShadowLooper.idleMainLooper();

        assertEquals(3, received.size());
        assertEquals(BluetoothMultipleConnection.ACTION_GATT_CONNECTED, received.get(0).getAction());
        assertEquals(BluetoothMultipleConnection.ACTION_GATT_SERVICES_DISCOVERED, received.get(1).getAction());
        assertEquals(TAG, received.get(1).getStringExtra("deviceId"));
        assertArrayEquals(notified, received.get(2).getByteArrayExtra(BluetoothMultipleConnection.EXTRA_DATA));

        // Gives the characteristic the action name that is recorded with its read; it must be set
        // before readCharacteristic.
        connection.charUUIDNameMap.put(BluetoothMultipleConnection.APP_CHARACTERISTICS_UUID.toString(), "appVersion");
        version.setValue(new byte[]{0x02, 0x1F});
        connection.readCharacteristic(version);
        // Bytes 0x02, 0x1F are stored as the text 021F, two uppercase hex digits per byte, with
        // status true and code 200.
        List<CharFeedback> feedback = new DatabaseHandler(context).getAllCharFeedData();
        assertEquals(1, feedback.size());
        CharFeedback read = feedback.get(0);
        assertEquals(TAG + " appVersion 021F true 200", read.deviceId + " " + read.actionName + " " + read.charValue
                + " " + read.status + " " + read.statusCode);
    }
}
