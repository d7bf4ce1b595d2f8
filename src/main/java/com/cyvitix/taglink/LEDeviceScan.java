/*
 * Runs a repeating Bluetooth LE scan on its own handler thread and turns tag advertisements into
 * data objects sent out as local broadcasts. The constructor starts the thread and its handlers,
 * then calls startBluetoothDiscovery, which after a delay builds the scanner and posts startScan.
 * startScan scans for 30 seconds, stops, and starts again at 35 seconds until stopBluetoothScan
 * removes the pending runnables. Each result reaches onLeScan; frames isMTag accepts are parsed by
 * parseMTagData, stamped with address, time, RSSI and a name from ApplicationSettings.CLIENT_MAP
 * (filled by setQTagWhitelist), and broadcast by notifyMTag. The other parsers walk the same
 * length, type, payload structures for other tag frames.
 */
package com.cyvitix.taglink;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.common.primitives.Bytes;
import com.google.common.primitives.Shorts;
import com.cyvitix.gateway_library.models.AccelerometerData;
import com.cyvitix.gateway_library.models.LightData;
import com.cyvitix.gateway_library.models.SensorData;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Scan timing runs on the one looper of mHandlerThread: mHandler, mCallBackHandler and scanHandler
 * all share it, so startScan and stopScan run one after the other, never at the same time.
 */
public class LEDeviceScan {
    private BluetoothAdapter mBluetoothAdapter;
    /**
     * setQTagWhitelist creates this list when it is null; the parsed whitelist entries go to
     * ApplicationSettings.CLIENT_MAP.
     */
    private List<String> qTagWhiteList = null;
    private List<String> scanWhiteList = null;
    private List<String> queueAndScanWhiteList = null;
    private List<String> whitelistAM;
    /**
     * Started in the constructor before any handler is built, and quit by stopBluetooth; after
     * that its handlers can no longer run posted work.
     */
    HandlerThread mHandlerThread;
    Thread bleThread;
    private Looper mLooper;
    private Handler mHandler;
    private Handler mCallBackHandler;
    /**
     * Built from mCallBackHandler's looper, which is mLooper, so it posts to the same thread as
     * the other two handlers.
     */
    private Handler scanHandler;
    /**
     * Null until the delayed step in startBluetoothDiscovery finds the adapter enabled on API 21
     * or later; stopBluetoothScan checks it before use.
     */
    private BluetoothLeScanner mLEScanner;
    private ScanSettings settings;
    Context mContext;

    /**
     * Every advertisement is logged, but only frames that isMTag accepts are parsed; a null result
     * from parseMTagData is dropped without a broadcast.
     */
    private BluetoothAdapter.LeScanCallback mLeScanCallback = new BluetoothAdapter.LeScanCallback() {
        @Override
        public void onLeScan(final BluetoothDevice device, final int rssi, final byte[] advertisement) {
            Log.d("bluetoothdevice", device.getAddress() + " "+rssi + Utils.convertByteArraytoString(advertisement));

            long timestamp = System.currentTimeMillis()/1000;
            String timestampstring = Utils.getUtcDatetimeAsString();
            if (isMTag(advertisement)) {
                QTagData qTagData = parseMTagData(advertisement, device.getAddress());
                if (qTagData != null) {
                    // The device address is stored as both the device and the tag address.
                    qTagData.setDeviceAddress(device.getAddress());
                    qTagData.setTimestamp(timestampstring);
                    qTagData.setTagAddress(device.getAddress());
                    qTagData.setUnixTimestamp(System.currentTimeMillis() / 1000);
                    qTagData.setRssi(rssi);
                    // The name comes from the deviceId to clientId map built by setQTagWhitelist,
                    // so a whitelist deviceId must match the address text exactly; HashMap.get
                    // gives null for an address not in it.
                    qTagData.setFriendlyName(ApplicationSettings.CLIENT_MAP.get(device.getAddress()));
                    // parseMTagData has already set the flag to 5 when the connection byte was 3
                    // and to 4 otherwise; both branches keep that value and broadcast the object
                    // under "MtagAdv".
                    if (qTagData.getConnFlag() != 5) {
                        qTagData.setConnFlag(4);
                        notifyMTag(qTagData);
                    } else {
                        qTagData.setConnFlag(5);
                        notifyMTag(qTagData);
                    }
                }
            }
        }
    };
    // From API 21 on, mLEScanner reports here; each result takes the same path as the legacy callback.
    private ScanCallback mScanCallback = new ScanCallback() {
        @Override
        public void onScanResult(int callbackType, ScanResult result) {
            mLeScanCallback.onLeScan(result.getDevice(), result.getRssi(), result.getScanRecord().getBytes());
        }
    };
    /**
     * One scan cycle: it turns the adapter on if needed, starts the scan, then schedules its own
     * stop and its own restart, so the cycle repeats until the callbacks are removed.
     */
    private Runnable startScan = new Runnable() {
        @Override
        public void run() {
            if (!mBluetoothAdapter.isEnabled()) {
                mBluetoothAdapter.enable();
                Toast.makeText(mContext, "Enabling bluetooth", Toast.LENGTH_SHORT).show();
            }
            // Below API 21 the legacy scan runs; from 21 on, mLEScanner with the settings.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                mBluetoothAdapter.startLeScan(mLeScanCallback);
            } else {
                mLEScanner.startScan(null, settings, mScanCallback);
            }
            // Delays are in milliseconds: starting at t=0 gives a stop at 30000 and the next start
            // at 35000, so each cycle scans 30 s and idles 5 s.
            scanHandler.postDelayed(stopScan, 30 * 1000);
            scanHandler.postDelayed(startScan, 35 * 1000);
        }
    };

    /**
     * Stops the active scan only; it does not cancel the restart that startScan already posted.
     */
    private Runnable stopScan = new Runnable() {
        @Override
        public void run() {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                mBluetoothAdapter.stopLeScan(mLeScanCallback);
            } else {
                mLEScanner.stopScan(mScanCallback);
            }
        }
    };

    /**
     * The handler thread must be started before getLooper, which waits for the looper to be ready.
     * The handlers must exist before startBluetoothDiscovery, whose delayed step posts to
     * scanHandler. The whitelist is loaded last and replaces CLIENT_MAP.
     */
    public LEDeviceScan(Context context) {
        this.mContext = context;
        BluetoothManager btManager = (BluetoothManager) mContext.getSystemService(Context.BLUETOOTH_SERVICE);
        mBluetoothAdapter = btManager.getAdapter();
        getBluetoothSettings();
        mHandlerThread = new HandlerThread("BtCallbackThread");
        mHandlerThread.start();
        this.mLooper = mHandlerThread.getLooper();
        this.mHandler = new Handler(mLooper);
        this.mCallBackHandler = new Handler(mLooper);
        this.scanHandler = new Handler(mCallBackHandler.getLooper());
        startBluetoothDiscovery();
        setQTagWhitelist();
    }



    private void getBluetoothSettings(){

    }

    /**
     * Posts startScan at once on scanHandler, entering the 30/35 s cycle.
     */
    public void startBluetoothScan() {
        scanLeDevice(true);
    }

    /**
     * The running scan is stopped only while the adapter is enabled; the pending runnables are
     * removed either way.
     */
    public void stopBluetoothScan() {
        // Below API 21 there is no mLEScanner; the adapter's legacy scan is stopped instead.
        if (mLEScanner != null || Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            if (mBluetoothAdapter.isEnabled()) {
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                    mBluetoothAdapter.stopLeScan(mLeScanCallback);
                } else {
                    mLEScanner.stopScan(mScanCallback);
                }
            }
        }
        // startScan and stopScan are posted only through scanHandler, so its removals are the ones
        // that end the cycle; Handler.removeCallbacks clears only messages posted through that
        // same handler.
        if (this.mHandler != null) {
            mHandler.removeCallbacks(startScan);
            mHandler.removeCallbacks(stopScan);
            scanHandler.removeCallbacks(startScan);
            scanHandler.removeCallbacks(stopScan);
        }
    }

    /**
     * Scanning is stopped and its callbacks removed first; the thread is quit only after a
     * Utils.delay of 1, so nothing posted before the stop can run afterwards.
     */
    public void stopBluetooth() {
        stopBluetoothScan();
        Utils.delay(1, new Utils.DelayCallback() {
            @Override
            public void afterDelay() {
                mHandlerThread.quit();
            }
        });
    }

    /**
     * Enabling is asynchronous, so the scanner is built only after Utils.delay of 3, and only if
     * the adapter reports enabled by then; otherwise no scan is started here.
     */
    public void startBluetoothDiscovery() {
        if (!mBluetoothAdapter.isEnabled()) {
            mBluetoothAdapter.enable(); // calling enable may not succeed at the first go, because bluetooth is not enabled yet.
        }
        Utils.delay(3, new Utils.DelayCallback() {
            @Override
            public void afterDelay() {
                if (mBluetoothAdapter.isEnabled()) {
                    // The scan settings and mLEScanner are assigned from API 21 on.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        // Low-latency mode is the most frequent scan mode the platform offers.
                        settings = new ScanSettings.Builder()
                                .setScanMode(ScanSettings.SCAN_MODE_LOW_LATENCY)
                                .build();
                        mLEScanner = mBluetoothAdapter.getBluetoothLeScanner();
                    }
                    Log.d("startingScan", "true");
                    scanLeDevice(true);
                }
            }
        });
    }

    /**
     * Receivers must register with LocalBroadcastManager for the action "QtagAdv" and read the
     * extra "QtagAdvExtra".
     */
    void notifyQTag(QTagData data) {
        // Send an intent with data
        Intent intent = new Intent("QtagAdv");
        intent.putExtra("QtagAdvExtra", data);
        LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
    }

    void notifyShockTag(QTagData data) {
        //Sends the complete shock data
        Intent intent = new Intent("ShTagSyncAdv");
        intent.putExtra("ShTagExtra", data);
        LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
    }

    /**
     * Callers in this class pass only true. With false, only the legacy scan below API 21 is
     * stopped; from API 21 on nothing happens.
     */
    private void scanLeDevice(final boolean enable) {
        if (enable) {
            scanHandler.postDelayed(startScan, 0);
        } else {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                mBluetoothAdapter.stopLeScan(mLeScanCallback);
            }
        }
    }

    /**
     * Reads the "whitelist" preference as a JSON array of objects with config, deviceId and
     * clientId, and maps each deviceId to its clientId. For example,
     * [{"config":"c","deviceId":"AA:BB:CC:DD:EE:FF","clientId":"k1"}] gives CLIENT_MAP
     * {"AA:BB:CC:DD:EE:FF":"k1"}.
     */
    public void setQTagWhitelist() {
        if (qTagWhiteList == null) {
            qTagWhiteList = new ArrayList<>();
        }
        String list = ApplicationSettings.getSharedPref(mContext, "whitelist");
        Log.d("whitelist", list);
        // The map is replaced before parsing, so old entries are gone even when the new text fails
        // to parse.
        ApplicationSettings.CLIENT_MAP = new HashMap<>();
        Log.d("whitelist", list);
        if (list != "" && list != null && list != "") {
            try {
                JSONArray responseJsonArray = new JSONArray(list);
                for (int i = 0; i < responseJsonArray.length(); i++) {
                    JSONObject tagObject = responseJsonArray.getJSONObject(i);
                    // getString throws when a key is absent; the catch then ends the loop, keeping
                    // the entries added before that object.
                    String config = tagObject.getString("config");
                    String deviceid = tagObject.getString("deviceId");
                    String clientid = tagObject.getString("clientId");

                    // A repeated deviceId overwrites the earlier clientId.
                    ApplicationSettings.CLIENT_MAP.put(deviceid, clientid);

                    Log.d("clientId", ApplicationSettings.CLIENT_MAP.get(deviceid));
                }
            } catch (Exception e) {
                Log.d("btError", e.toString());

            }

        }
    }

    void notifyMTag(QTagData data) {
        Intent intent = new Intent("MtagAdv");
        intent.putExtra("MtagSensorExtra", data);
        LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
    }

    /**
     * Reads the "04AB" service data frame: id at payload bytes 4–5, ticks at 6–9, temperature at
     * 10–11, battery at 12 and humidity at 13, each multi-byte field little-endian. If no frame
     * matches, temp and humidity stay null and the strings become "null".
     */
    private SensorData parseQtagAdvertisement(byte[] advertisement){
        SensorData sensorData = null;
        Float temp = null;
        Float humidity = null;
        long batterylevel = 0;
        try {
            int i = 0;
            // each advertising structure: length byte, type byte, payload
            while (advertisement[i] > 0) {
                byte length = advertisement[i];
                final byte type = advertisement[i + 1];
                // The length counts the type byte, so the payload holds length-1 bytes. For
                // example, a length of 3 at i=0 puts the type at 1, the payload at 2–3 and the
                // next structure at 4.
                final byte[] payload = Arrays.copyOfRange(advertisement, i + 2, i + length + 1);
                switch (type) {
                    case 22:
                        if (Utils.convertByteArraytoString(Arrays.copyOfRange(payload, 0, 2)).equalsIgnoreCase("04AB")) {
                            byte[] idb = Arrays.copyOfRange(payload, 4, 6);
                            byte[] ticksb = Arrays.copyOfRange(payload, 6, 10);
                            byte[] temprb = Arrays.copyOfRange(payload, 10, 12);
                            // Guava's Bytes.asList is a view backed by the array, so reversing it
                            // flips idb in place, turning little-endian bytes into the big-endian
                            // order that the hex parse expects.
                            Collections.reverse(Bytes.asList(idb));
                            //id
                            long id = Long.parseLong((Utils.convertByteArraytoString(idb)), 16);
                            Collections.reverse(Bytes.asList(ticksb));
                            //ticks
                            long ticks = Long.parseLong((Utils.convertByteArraytoString(ticksb)), 16);
                            Collections.reverse(Bytes.asList(temprb));
                            // A signed 16-bit value in hundredths: bytes {0x2C,0x09} become 0x092C
                            // = 2348, which gives 23.48.
                            int temperature = Shorts.fromByteArray(temprb);
                            temp = temperature / 100f;
                            // Parsing the hex text of one byte yields 0–255, so 0xFF reads as 255
                            // instead of the signed byte value -1.
                            humidity = Long.parseLong(Utils.convertByteArraytoString(new byte[]{payload[13]}), 16) / 1F;
                            batterylevel = Long.parseLong(Utils.convertByteArraytoString(new byte[]{payload[12]}), 16);
                        }

                        break;
                    default:
                        break;
                }
                i = i + length + 1;
            }
            sensorData = new SensorData();
            sensorData.setTempData("" + temp);
            sensorData.setHumidityData("" + humidity);
            sensorData.setBatteryLevel(""+batterylevel);
        } catch (Exception e) {
            Log.e("exception", e.toString());

        }
        return sensorData;
    }

    /**
     * Matches a "07ab" frame whose next two payload bytes are 8B12; exceptions from the walk are
     * caught, and the result found so far is returned.
     */
    private boolean isLisShockTag(byte[] advertisment){
        int i = 0;
        boolean isShock = false;
        try {
            while (advertisment[i] > 0) {
                byte length = advertisment[i];
                final byte type = advertisment[i + 1];
                final byte[] payload = Arrays.copyOfRange(advertisment, i + 2, i + length + 1);
                switch (type) {
                    case 22:
                        if (Utils.convertByteArraytoString(Arrays.copyOfRange(payload, 0, 2)).equalsIgnoreCase("07ab")) {
                            String listag = Utils.convertByteArraytoString(Arrays.copyOfRange(payload, 2, 4));
                            if (listag.equalsIgnoreCase("8B12")) {
                                isShock = true;
                            }
                        }
                        break;
                    default:
                        break;
                }
                i = i + length + 1;
            }
        }catch (Exception e){
            Log.d("exception",e.toString());
        }

        return  isShock;
    }

    /**
     * Same test as isLisShockTag, but for a frame starting with "06ab".
     */
    private boolean isShockTag(byte[] advertisment){
        int i = 0;
        boolean isShock = false;
        try {
            while (advertisment[i] > 0) {
                byte length = advertisment[i];
                final byte type = advertisment[i + 1];
                final byte[] payload = Arrays.copyOfRange(advertisment, i + 2, i + length + 1);
                switch (type) {
                    case 22:
                        if (Utils.convertByteArraytoString(Arrays.copyOfRange(payload, 0, 2)).equalsIgnoreCase("06ab")) {
                            String shocktag = Utils.convertByteArraytoString(Arrays.copyOfRange(payload, 2, 4));
                            if (shocktag.equalsIgnoreCase("8B12")) {
                                isShock = true;
                            }
                        }
                        break;
                    default:
                        break;
                }
                i = i + length + 1;
            }
        }catch (Exception e){
            Log.d("exception",e.toString());
        }

        return  isShock;
    }
    /**
     * Reads a "06ab" frame: record key from bytes 6–9, and jerk Z, Y and X from bytes 10–11, 12–13
     * and 14–15, each little-endian. With no match the record key stays -1 and the jerks stay 0.
     * An exception returns null only if it comes before the object is built.
     */
    private QTagData parseShockTagData(byte[] advertisement,String deviceAddress){
        QTagData shockTagData = null;
         long recordkey = -1;
         long temperature = 0;
         float jerkX = 0;
         float jerkY = 0;
         float jerkZ = 0;
        try {
            int i = 0;
            while (advertisement[i] > 0) {
                byte length = advertisement[i];
                final byte type = advertisement[i + 1];
                final byte[] payload = Arrays.copyOfRange(advertisement, i + 2, i + length + 1);
                switch (type) {
                    case 22:
                        if (Utils.convertByteArraytoString(Arrays.copyOfRange(payload, 0, 2)).equalsIgnoreCase("06ab")) {

                            byte[] idb = Arrays.copyOfRange(payload, 4, 6);
                            byte[] ticksb = Arrays.copyOfRange(payload, 6, 10);
                            byte[] jerkzb = Arrays.copyOfRange(payload, 10, 12);
                            byte[] jerkyb = Arrays.copyOfRange(payload, 12, 14);
                            byte[] jerkxb = Arrays.copyOfRange(payload, 14, 16);
                            Collections.reverse(Bytes.asList(idb));
                            //id
                            long id = Long.parseLong((Utils.convertByteArraytoString(idb)), 16);
                            Collections.reverse(Bytes.asList(ticksb));
                            //recordKey
                            recordkey = Long.parseLong((Utils.convertByteArraytoString(ticksb)), 16);
                            Collections.reverse(Bytes.asList(jerkzb));
                              // The short cast restores the sign, and the result is scaled by
                              // 6.25/64: {0x40,0x00} gives 64 and then 6.25, while {0xC0,0xFF}
                              // gives 0xFFC0, which is -64 and then -6.25.
                              jerkZ = (short)Integer.parseInt(Utils.convertByteArraytoString(jerkzb), 16);
                            jerkZ = (float)(6.25*jerkZ/64.0);
                            Collections.reverse(Bytes.asList(jerkyb));
                            jerkY = (short)Integer.parseInt(Utils.convertByteArraytoString(jerkyb), 16);
                            jerkY = (float)(6.25*jerkY/64.0);
                            Collections.reverse(Bytes.asList(jerkxb));
                            jerkX = (short)Integer.parseInt(Utils.convertByteArraytoString(jerkxb), 16);
                            jerkX = (float)(6.25*jerkX/64.0);
                            temperature = Long.parseLong(Utils.convertByteArraytoString(new byte[]{payload[12]}),16);
                        }

                        break;
                    default:
                        break;
                }
                i = i + length + 1;
            }
            shockTagData = new QTagData(recordkey);
            shockTagData.setAmpJerkX(""+jerkX);
            shockTagData.setAmpJerkY(""+jerkY);
            shockTagData.setAmpJerkZ(""+jerkZ);
        } catch (Exception e) {
            Log.d("exception",e.toString());
        }

        return shockTagData;
    }
    /**
     * Same layout and scaling as parseShockTagData, but for frames starting with "07ab".
     */
    private QTagData parseLisShockTagData(byte[] advertisement,String deviceAddress){
        QTagData shockTagData = null;
        long recordkey = -1;
        long temperature = 0;
        float jerkX = 0;
        float jerkY = 0;
        float jerkZ = 0;
        try {
            int i = 0;
            while (advertisement[i] > 0) {
                byte length = advertisement[i];
                final byte type = advertisement[i + 1];
                final byte[] payload = Arrays.copyOfRange(advertisement, i + 2, i + length + 1);
                switch (type) {
                    case 22:
                        if (Utils.convertByteArraytoString(Arrays.copyOfRange(payload, 0, 2)).equalsIgnoreCase("07ab")) {

                            byte[] idb = Arrays.copyOfRange(payload, 4, 6);
                            byte[] ticksb = Arrays.copyOfRange(payload, 6, 10);
                            byte[] jerkzb = Arrays.copyOfRange(payload, 10, 12);
                            byte[] jerkyb = Arrays.copyOfRange(payload, 12, 14);
                            byte[] jerkxb = Arrays.copyOfRange(payload, 14, 16);
                            Collections.reverse(Bytes.asList(idb));
                            //id
                            long id = Long.parseLong((Utils.convertByteArraytoString(idb)), 16);
                            Collections.reverse(Bytes.asList(ticksb));
                            //recordKey
                            recordkey = Long.parseLong((Utils.convertByteArraytoString(ticksb)), 16);
                            Collections.reverse(Bytes.asList(jerkzb));
                            jerkZ = (short)Integer.parseInt(Utils.convertByteArraytoString(jerkzb), 16);
                            jerkZ = (float)(6.25*jerkZ/64.0);
                            Collections.reverse(Bytes.asList(jerkyb));
                            jerkY = (short)Integer.parseInt(Utils.convertByteArraytoString(jerkyb), 16);
                            jerkY = (float)(6.25*jerkY/64.0);
                            Collections.reverse(Bytes.asList(jerkxb));
                            jerkX = (short)Integer.parseInt(Utils.convertByteArraytoString(jerkxb), 16);
                            jerkX = (float)(6.25*jerkX/64.0);
                            temperature = Long.parseLong(Utils.convertByteArraytoString(new byte[]{payload[12]}),16);
                        }

                        break;
                    default:
                        break;
                }
                i = i + length + 1;
            }
            shockTagData = new QTagData(recordkey);
            shockTagData.setAmpJerkX(""+jerkX);
            shockTagData.setAmpJerkY(""+jerkY);
            shockTagData.setAmpJerkZ(""+jerkZ);
        } catch (Exception e) {
            Log.d("exception",e.toString());
        }

        return shockTagData;
    }

    void notifyAccScanTag(AccelerometerData data) {
        Intent intent = new Intent("AcctagScanAdv");
        intent.putExtra("AcctagSensorExtra", data);
        LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
    }

    /**
     * Sends both the accelerometer readings and the tag object in one intent under
     * "AcctagSyncAdv".
     */
    void notifyAccSyncTag(AccelerometerData accdata,QTagData data) {
        Intent intent = new Intent("AcctagSyncAdv");
        intent.putExtra("AcctagSensorExtra", accdata);
        intent.putExtra("AcctagExtra",data);
        LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
    }

    /**
     * Same match as isLisShockTag ("07AB" then 8B12); the loop also ends at the array length and
     * has no catch.
     */
    private boolean isLTag(byte[] data) {
        boolean isLTag = false;
        int i = 0;
        while (i < data.length) {
            int length = data[i];
            if (length <= 0)
                break;
            byte type = data[i + 1];
            byte[] payload = Arrays.copyOfRange(data, i + 2, i + length + 1);
            if (type == 22) {
                if (Utils.convertByteArraytoString(Arrays.copyOfRange(payload, 0, 2)).equalsIgnoreCase("07AB")) {
                    Log.d("adv", Utils.convertByteArraytoString(data));
                    String lTag = Utils.convertByteArraytoString(Arrays.copyOfRange(payload, 2, 4));
                    if (lTag.equalsIgnoreCase("8B12")) {
                        isLTag = true;
                    }
                }
            }
            i = i + length + 1;
        }
        return isLTag;
    }
    /**
     * Matches a "04AB" frame followed by 8B12; the loop returns early at a zero or negative length
     * byte.
     */
    private boolean isQTag(byte[] data) {
        boolean isQTag = false;
        int i = 0;
        while (i < data.length) {
            int length = data[i];
            if (length <= 0)
                return isQTag;
            byte type = data[i + 1];
            byte[] payload = Arrays.copyOfRange(data, i + 2, i + length + 1);
            if (type == 22) {
                if (Utils.convertByteArraytoString(Arrays.copyOfRange(payload, 0, 2)).equalsIgnoreCase("04AB")) {
                    String qTag = Utils.convertByteArraytoString(Arrays.copyOfRange(payload, 2, 4));
                    if (qTag.equalsIgnoreCase("8B12")) {
                        isQTag = true;
                    }
                }
            }
            i = i + length + 1;
        }
        Log.d("position",""+i);
        return isQTag;
    }

    /**
     * Takes the record key from payload bytes 4–5 and the ticks from 6–9 of a "07AB" frame, with
     * -1 for each when no frame matches. There is no catch here, so any exception from the walk
     * reaches the caller.
     */
    private LightData parseLTagData(byte[] data) {
        Log.d("address", Utils.convertByteArraytoString(data));
        long recordKey = -1;
        long ticks = -1;
        int i = 0;
        while (data[i] > 0) {
            int length = data[i];
            byte type = data[i + 1];
            byte[] payload = Arrays.copyOfRange(data, i + 2, i + length + 1);
            if (type == 22 && Utils.convertByteArraytoString(Arrays.copyOfRange(payload, 0, 2)).equalsIgnoreCase("07AB")) {
                Log.d("latag", "true");
                byte[] idb = Arrays.copyOfRange(payload, 4, 6);
                Collections.reverse(Bytes.asList(idb));
                recordKey = Long.parseLong(Utils.convertByteArraytoString(idb), 16);
                byte[] ticksb = Arrays.copyOfRange(payload, 6, 10);
                Collections.reverse(Bytes.asList(ticksb));
                ticks = Long.parseLong(Utils.convertByteArraytoString(ticksb), 16);
            }
            i = i + length + 1;
        }
        LightData lightData = new LightData();
        lightData.setTicks(ticks);
        lightData.setRecordKey(recordKey);
        return lightData;
    }

    // A service data frame whose first two bytes contain "a8", followed by the id 8B12, marks an MTag
    private boolean isMTag(byte[] data){
        boolean isMTag = false;
        int i = 0;
        try {
            while (data[i] > 0) {
                byte length = data[i];
                final byte type = data[i + 1];
                final byte[] payload = Arrays.copyOfRange(data, i + 2, i + length + 1);

                switch (type) {
                    case 22:
                        // The match runs on the combined text of the first two payload bytes, not
                        // on one byte, and the next two must be the id 8B12. Once set, isMTag stays
                        // true for the rest of the walk.
                        if (Utils.convertByteArraytoString(Arrays.copyOfRange(payload, 0, 2)).toLowerCase().contains("a8")) {
                            String mtagId = Utils.convertByteArraytoString(Arrays.copyOfRange(payload, 2, 4));
                            if (mtagId.equalsIgnoreCase("8B12")) {
                                isMTag = true;
                            }
                        }
                        break;
                    default:
                        break;
                }
                i = i + length + 1;
            }
        } catch (Exception ex) {
            Log.d("exception",ex.toString());
        }
        return isMTag;
    }
    /**
     * Accepts any frame whose first two bytes contain "a8" and does not check 8B12 again, relying
     * on isMTag having done so. It keeps the data of the last matching frame and returns null when
     * none matched.
     */
    private QTagData parseMTagData(byte[] data, String peripheralAddress) {
        QTagData qtagData = null;
        int i = 0;
        try {
            // An exception from walking past the array end after a matching frame is caught, and
            // the frame already built is still returned.
            while (data[i] > 0) {
                byte length = data[i];
                final byte type = data[i + 1];
                final byte[] mtagpacket = Arrays.copyOfRange(data, i + 2, i + length + 1);
                int status = 0;
                switch (type) {
                    case 22:
                        String serviceId = Utils.convertByteArraytoString(Arrays.copyOfRange(mtagpacket,0,2));
                        if(serviceId.toLowerCase().contains("a8")) {
                            byte[] idb = Arrays.copyOfRange(mtagpacket, 4, 6);
                            Collections.reverse(Bytes.asList(idb));
                            long recordKey = Long.parseLong(Utils.convertByteArraytoString(idb), 16);
                            byte[] ticksb = Arrays.copyOfRange(mtagpacket, 6, 10);
                            Collections.reverse(Bytes.asList(ticksb));
                            long ticks = Long.parseLong(Utils.convertByteArraytoString(ticksb), 16);
                            byte[] trampb = Arrays.copyOfRange(mtagpacket, 12, 14);
                            Collections.reverse(Bytes.asList(trampb));
                            // A signed value in hundredths from bytes 12–13: {0x0C,0xFE} reversed
                            // is 0xFE0C = -500, which gives -5.0.
                            Float temperature = Shorts.fromByteArray(trampb) / 100f;
                            int connection_status = Integer.parseInt(Utils.convertByteArraytoString(new byte[]{mtagpacket[11]}), 16);
                            long battery = Long.parseLong(Utils.convertByteArraytoString(new byte[]{mtagpacket[10]}), 16);
                            // the low two bits of the first byte tell which readings the frame carries
                            status = mtagpacket[0] & 3;
                            Utils.convertByteArraytoString(new byte[]{mtagpacket[0]});
                            qtagData = new QTagData();
                            qtagData.setTicks(ticks);
                            qtagData.setRecordKey(recordKey);
                            // Connection byte 3 maps to flag 5; any other value maps to 4.
                            // onLeScan keeps this flag.
                            qtagData.setConnFlag(connection_status != 3 ? 4 : 5);
                            switch (status) {
                                case 1:
                                    qtagData.setBattery(battery);
                                    break;
                                case 2:
                                    qtagData.setTemperature(temperature);
                                    break;
                                case 3:
                                    qtagData.setTemperature(temperature);
                                    qtagData.setBattery(battery);
                                    break;
                                default:
                                    break;
                            }
                        }
                        break;
                    default:
                        break;
                }
                i = i + length + 1;
            }
        } catch (Exception ex) {
            Log.d("exception", ex.toString());
        }
        return qtagData;
    }

    /**
     * Uses the same "04AB" layout as parseQtagAdvertisement. Any exception, including walking past
     * the array end, returns null even if a frame was already read. With no matching frame, ticks
     * and record key are -1, temperature and humidity are null, and the battery is 0.
     */
    private QTagData parseQTagData(byte[] data) {
        long batterylevel = 0;
        long ticks = -1;
        long recordKey = -1;
        Float temp = null;
        Float humidity = null;
        try {
            int i = 0;
            while (data[i] > 0) {
                byte length = data[i];
                final byte type = data[i + 1];
                final byte[] payload = Arrays.copyOfRange(data, i + 2, i + length + 1);
                if (type == 22 && Utils.convertByteArraytoString(Arrays.copyOfRange(payload, 0, 2)).equalsIgnoreCase("04AB")) {
                    byte[] idb = Arrays.copyOfRange(payload, 4, 6);
                    Collections.reverse(Bytes.asList(idb));
                    recordKey = Long.parseLong(Utils.convertByteArraytoString(idb), 16);
                    byte[] ticksb = Arrays.copyOfRange(payload, 6, 10);
                    Collections.reverse(Bytes.asList(ticksb));
                    ticks = Long.parseLong(Utils.convertByteArraytoString(ticksb), 16);
                    byte[] temprb = Arrays.copyOfRange(payload, 10, 12);
                    Collections.reverse(Bytes.asList(temprb));
                    temp = Shorts.fromByteArray(temprb) / 100f;
                    humidity = Long.parseLong(Utils.convertByteArraytoString(new byte[]{payload[13]}), 16) / 1F;
                    batterylevel = Long.parseLong(Utils.convertByteArraytoString(new byte[]{payload[12]}), 16);
                }
                i = i + length + 1;
            }
        } catch (Exception e) {
            return null;
        }
        // The constructor arguments are ticks, temperature, humidity, record key, battery, in that
        // order.
        return new QTagData(ticks, temp, humidity, recordKey, batterylevel);
    }
}
