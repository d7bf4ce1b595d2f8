/*
 * Wraps one BLE GATT connection per device address and turns its callback events into local
 * broadcasts or database rows. The constructor registers the instance in the static bmcMap and
 * builds the callback that getmGattCallback returns. The connection passed to setmBluetoothGatt
 * must be in place before a connected event arrives, because service discovery and reads go
 * through that stored field rather than the callback's gatt argument. A connection starts
 * discovery, and the discovery result is broadcast. The TX characteristic's reads and
 * notifications are broadcast with their raw bytes. Successful reads of any other characteristic
 * are saved through DatabaseHandler under the name found in charUUIDNameMap.
 */
package com.cyvitix.gateway_library.utility.bluetooth;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.cyvitix.gateway_library.utility.Utils;
import com.cyvitix.gateway_library.utility.database.DatabaseHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

public class BluetoothMultipleConnection {
    private static final String TAG = "BluetoothNrf";
    /**
     * Every instance uses these same action strings, so receivers tell devices apart only by the
     * deviceId extra that each broadcast carries.
     */
    public static final String ACTION_GATT_CONNECTED = "com.nordicsemi.nrfUART.ACTION_GATT_CONNECTED";
    public static final String ACTION_GATT_DISCONNECTED = "com.nordicsemi.nrfUART.ACTION_GATT_DISCONNECTED";
    public static final String ACTION_GATT_SERVICES_DISCOVERED = "com.nordicsemi.nrfUART.ACTION_GATT_SERVICES_DISCOVERED";
    public static final String ACTION_DATA_AVAILABLE = "com.nordicsemi.nrfUART.ACTION_DATA_AVAILABLE";
    public static final String DEVICE_DOES_NOT_SUPPORT_UART = "com.nordicsemi.nrfUART.DEVICE_DOES_NOT_SUPPORT_UART";
    public static final String EXTRA_DATA = "com.nordicsemi.nrfUART.EXTRA_DATA";

    private static final int STATE_DISCONNECTED = 0;
    private static final int STATE_CONNECTING = 1;
    private static final int STATE_CONNECTED = 2;

    /**
     * Set only in onConnectionStateChange, where it follows the latest connected or disconnected
     * event.
     */
    private int mConnectionState = STATE_DISCONNECTED;
    /**
     * Static registry keyed by device address. The constructor adds each new instance, so a second
     * instance for the same address replaces the first. readCharacteristic resolves its connection
     * through this map.
     */
    public static HashMap<String,BluetoothMultipleConnection > bmcMap = new HashMap<>();


    public BluetoothGattCallback mGattCallback;
    //Notification Descriptor
    public final static UUID CCCD = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    /**
     * Notifications for this characteristic are switched on in displayGattServices, and changes
     * then arrive through onCharacteristicChanged.
     */
    public static final UUID ENC_CHAR = UUID.fromString("6e400004-b5a3-f393-e0a9-e50e24dcca23");

    //Service UUID
    public static final UUID ENC_SERVICE= UUID.fromString("6e400001-b5a3-f393-e0a9-e50e24dcca23");

    public static final UUID APP_VERSION_SERVICE_UUID = UUID.fromString("0000ab2f-1212-efde-1523-785fef13d123");
    public static final UUID APP_CHARACTERISTICS_UUID = UUID.fromString("0000ab34-1212-efde-1523-785fef13d123");

    /**
     * Only this characteristic's values are broadcast; successful reads of any other
     * characteristic go to the database instead.
     */
    public final static UUID TX_CHAR_UUID = UUID.fromString("6e400003-b5a3-f393-e0a9-e50e24dcca9e");

    //BluetoothGatt variable
    private BluetoothGatt mBluetoothGatt;

    /**
     * Maps a characteristic UUID string to the name stored with its read value. Keys must match
     * UUID.toString(), which is lowercase. A UUID with no entry is passed to addCharFeedData with
     * a null name.
     */
    public HashMap<String,String> charUUIDNameMap= new HashMap<>();

    private final String LIST_NAME = "NAME";
    private final String LIST_UUID = "UUID";
    private ArrayList<ArrayList<BluetoothGattCharacteristic>> mGattCharacteristics =
            new ArrayList<ArrayList<BluetoothGattCharacteristic>>();



    private String mBluetoothDeviceAddress;
    private Context context;


    //Broadcast the given action for this device with status 0
    private void broadcastUpdate(final String action) {
        final Intent intent = new Intent(action);
        // Status is fixed at 0, the value of BluetoothGatt.GATT_SUCCESS, for connect and discovery
        // events.
        intent.putExtra("deviceId", mBluetoothDeviceAddress);
        intent.putExtra("status",0);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
        Log.d("Broadcast",mBluetoothDeviceAddress);
    }

    //Broadcast ACTION_GATT_DISCONNECTED when device disconnected
    private void broadcastUpdate(final String action, int status) {
        final Intent intent = new Intent(action);
        intent.putExtra("deviceId", mBluetoothDeviceAddress);
        // Disconnect broadcasts pass on the status the callback received, so receivers see the
        // GATT code that came with the disconnect.
        intent.putExtra("status",status);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
        Log.d("Broadcast",mBluetoothDeviceAddress);
    }

    //Broadcast the value of the TX characteristic; other characteristics are ignored
    private void broadcastUpdate(final String action,
                                 final BluetoothGattCharacteristic characteristic) {
        final Intent intent = new Intent(action);
        // For any other characteristic the intent is built but never sent, so a notification from
        // ENC_CHAR or any non-TX characteristic reaches no receiver. This intent also carries no
        // status extra.
        if (TX_CHAR_UUID.equals(characteristic.getUuid())) {
            intent.putExtra(EXTRA_DATA, characteristic.getValue());
            intent.putExtra("deviceId", mBluetoothDeviceAddress);
            LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
        }
    }

    //Initialize BMC class with device Bluetooth Address and the Context its broadcasts and store use
    public BluetoothMultipleConnection(String deviceAddress, Context context){
        this.mBluetoothDeviceAddress = deviceAddress;
        this.context = context;
        bmcMap.put(deviceAddress,this);
        // The callback closes over this instance, so its events carry this object's address and
        // context whichever connection delivers them.
        mGattCallback = new BluetoothGattCallback() {
            @Override
            public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
                // newState is checked before status, so a connection reported with a nonzero
                // status still counts as connected. The congested and failure branches run only
                // for other states, and they only log.
                if (newState == BluetoothProfile.STATE_CONNECTED) {
                    mConnectionState = STATE_CONNECTED;
                    broadcastUpdate(ACTION_GATT_CONNECTED);
                    // Discovery is started on mBluetoothGatt, not on the gatt argument, so
                    // setmBluetoothGatt must already have run. Its boolean result is only logged.
                    Log.d(TAG, "Connected to GATT server.");
                    // Attempts to discover services after successful connection.
                    Log.d(TAG, "Attempting to start service discovery:" +
                            mBluetoothGatt.discoverServices());
                    Log.d(TAG, "Connected " + status + " " + newState);
                } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                    mConnectionState = STATE_DISCONNECTED;
                    Log.d(TAG, "Disconnected from GATT server." + status + " " + newState);
                    broadcastUpdate(ACTION_GATT_DISCONNECTED, status);

                }else if(status == BluetoothGatt.GATT_CONNECTION_CONGESTED){
                    Log.d("gattStatus","ConnectionCongested.");
                    Log.e(TAG,"ConnectionCongested.");
                }else if(status == BluetoothGatt.GATT_FAILURE){
                    Log.e(TAG,"ConnectionFailure.");
                    Log.d("gattStatus","ConnectionFailure.");
                }
            }

            @Override
            public void onServicesDiscovered(BluetoothGatt gatt, int status) {
                // Any status other than GATT_SUCCESS, not only GATT_FAILURE, is reported as
                // DEVICE_DOES_NOT_SUPPORT_UART; the two failing branches differ only in what they
                // log.
                if (status == BluetoothGatt.GATT_SUCCESS) {
                    Log.d(TAG, "action discovered "+status);
                    Log.w(TAG, "mBluetoothGatt = " + mBluetoothGatt);
                    broadcastUpdate(ACTION_GATT_SERVICES_DISCOVERED);

                } else if (status == BluetoothGatt.GATT_FAILURE) {
                    Log.e(TAG,"gatt failure");
                    broadcastUpdate(DEVICE_DOES_NOT_SUPPORT_UART);
                } else {
                    broadcastUpdate(DEVICE_DOES_NOT_SUPPORT_UART);
                    Log.e(TAG, "onServicesDiscovered received: " + "unsuccessful"+status);
                }
            }

            @Override
            public void onCharacteristicRead(BluetoothGatt gatt,
                                             BluetoothGattCharacteristic characteristic,
                                             int status
            ) {
                // A failed read produces neither a broadcast nor a database row.
                if (status == BluetoothGatt.GATT_SUCCESS) {
                    Log.d("characteristicValueRead",Utils.convertByteArraytoString(characteristic.getValue())+" "+characteristic.getStringValue(0)+" "+charUUIDNameMap.get(characteristic.getUuid().toString()));
                    // Each non-TX read creates a new DatabaseHandler and stores the value as
                    // converted text, with the current UTC time, the string true and the number
                    // 200.
                    if(!TX_CHAR_UUID.equals(characteristic.getUuid())) {
                        DatabaseHandler databaseHandler = new DatabaseHandler(context);
                        databaseHandler.addCharFeedData(mBluetoothDeviceAddress, charUUIDNameMap.get(characteristic.getUuid().toString()), Utils.convertByteArraytoString(characteristic.getValue()), Utils.getUtcDatetimeAsString(), "true",200,context);
                    } else {
                        broadcastUpdate(ACTION_DATA_AVAILABLE, characteristic);
                    }
                }
            }
            @Override
            public void onCharacteristicChanged(BluetoothGatt gatt,
                                                BluetoothGattCharacteristic characteristic) {
                // Notifications go straight to broadcastUpdate, which forwards only TX
                // characteristic values.
                broadcastUpdate(ACTION_DATA_AVAILABLE, characteristic);
            }


        };
    }

    /**
     * Discovery, notification setup and reads all use this field, so it must be set before the
     * connected event arrives.
     */
    public void setmBluetoothGatt(BluetoothGatt bluetoothGatt){
        this.mBluetoothGatt = bluetoothGatt;
    }

    public BluetoothGatt getmBluetoothGatt(){
        return mBluetoothGatt;
    }

    public BluetoothGattCallback getmGattCallback(){
        return mGattCallback;
    }


    // Display all services, characteristics and descriptor
    private void displayGattServices(List<BluetoothGattService> gattServices) {
        if (gattServices == null) return;
        String uuid = null;
        List<HashMap<String, String>> gattServiceData = new ArrayList<HashMap<String, String>>();
        List<ArrayList<HashMap<String, String>>> gattCharacteristicData
                = new ArrayList<ArrayList<HashMap<String, String>>>();
        mGattCharacteristics = new ArrayList<ArrayList<BluetoothGattCharacteristic>>();

        for (BluetoothGattService gattService : gattServices) {
            HashMap<String, String> currentServiceData = new HashMap<String, String>();
            uuid = gattService.getUuid().toString();
            Log.d("gattServ",gattService.getCharacteristics().size()+" "+gattService.getUuid());
            ArrayList<HashMap<String, String>> gattCharacteristicGroupData =
                    new ArrayList<HashMap<String, String>>();
            List<BluetoothGattCharacteristic> gattCharacteristics =
                    gattService.getCharacteristics();
            ArrayList<BluetoothGattCharacteristic> charas =
                    new ArrayList<BluetoothGattCharacteristic>();

            // Loops through available Characteristics.
            for (final BluetoothGattCharacteristic gattCharacteristic : gattCharacteristics) {
                uuid = gattCharacteristic.getUuid().toString();
                Log.d("gattChar",uuid+" " +gattService.getUuid().toString());
                // Notifications need both steps:
                // setCharacteristicNotification enables delivery locally, and the CCCD write
                // enables sending on the peripheral.
                if(uuid.equals(ENC_CHAR.toString())){
                    mBluetoothGatt.setCharacteristicNotification(gattCharacteristic,true);
                    BluetoothGattDescriptor descriptor = gattCharacteristic.getDescriptor(CCCD);
                    descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
                    mBluetoothGatt.writeDescriptor(descriptor);
                }
                if(gattCharacteristic.getValue()!=null) {
                    Log.d("gattValue", Utils.convertByteArraytoString(gattCharacteristic.getValue()));
                }
                charas.add(gattCharacteristic);
                Object value = gattCharacteristic.getValue();
                HashMap<BluetoothGattCharacteristic, Object> charWithValue = new HashMap<>();
            }
        }
    }
    /**
     * Looks up the connection through bmcMap rather than this instance's own field, so it uses
     * whichever instance was registered last for the address. The read is asynchronous: its result
     * arrives in onCharacteristicRead of the callback attached to that connection. The boolean
     * returned by BluetoothGatt.readCharacteristic is discarded.
     */
    public void readCharacteristic(BluetoothGattCharacteristic characteristic) {
        if (bmcMap.get(mBluetoothDeviceAddress).getmBluetoothGatt()== null) {
            Log.w(TAG, "BluetoothAdapter not initialized");
            return;
        }
        bmcMap.get(this.mBluetoothDeviceAddress).getmBluetoothGatt().readCharacteristic(characteristic);
    }



}
