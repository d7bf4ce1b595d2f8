/*
 * Runs a low-power Bluetooth LE scan on Android, sorts each advertisement by the 16-bit service
 * data it carries, pulls tag readings out of the raw bytes and publishes them as local broadcasts.
 * startBleScan registers a receiver for adapter state changes and turns the adapter on if it is
 * off. Three seconds later it starts the scanner with mScanCallback. Each result is posted to a
 * dedicated handler thread and then to a ProcessScan AsyncTask, where processScanResult runs the
 * is... detectors in a fixed order and calls the matching parse... and notify... methods. The
 * receiver restarts scanning when the adapter goes off, unless stopBluetoothServices has set
 * bluetoothSwitchFlag. Most detectors and parsers walk the record's length-type-data fields in the
 * same way and reverse multi-byte numbers before reading them.
 */
package com.cyvitix.gateway_library.utility.bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanFilter;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.ParcelUuid;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.common.primitives.Bytes;
import com.google.common.primitives.Shorts;
import com.cyvitix.gateway_library.constants.ApplicationSettings;
import com.cyvitix.gateway_library.models.BleDevice;
import com.cyvitix.gateway_library.models.BluetoothException;
import com.cyvitix.gateway_library.models.DoorStatus;
import com.cyvitix.gateway_library.models.HopScanData;
import com.cyvitix.gateway_library.models.HopScanDataFx;
import com.cyvitix.gateway_library.models.Jaalee;
import com.cyvitix.gateway_library.models.MTagData;
import com.cyvitix.taglink.QTagData;
import com.cyvitix.gateway_library.models.SensorData;
import com.cyvitix.gateway_library.models.ShockData;
import com.cyvitix.gateway_library.utility.Utils;
import com.cyvitix.gateway_library.utility.database.DatabaseHandler;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Bluetooth LE object.
 */
public class BtDeviceScan {

    private static final Logger LOG = LoggerFactory.getLogger(BtDeviceScan.class);

    private BluetoothAdapter mBluetoothAdapter;
    private BluetoothLeScanner mLEScanner;
    Context mContext;
    /**
     * Created empty in the constructor and passed to every startScan call. With no filters the
     * scanner reports every advertiser in range, and processScanResult does all the sorting.
     */
    private List<ScanFilter> filters;
    boolean startStopScan = false;
    /**
     * Cleared by the state receiver when the adapter turns off, and sent whole by notifyBleChange.
     */
    private ArrayList<BleDevice> bleList;
    /**
     * Built once in the constructor with the low-power mode and no report delay, so results arrive
     * one at a time through onScanResult rather than in batches.
     */
    private ScanSettings settings;
    private DatabaseHandler databaseHandler;
    private boolean alwaysScanEnabled = true;
    /**
     * Set by stopBluetoothServices and cleared by startBleScan. While it is true, an adapter-off
     * broadcast does not restart scanning.
     */
    private boolean bluetoothSwitchFlag = false;
    /**
     * Static, so all instances share it. The delayed start in startBleScan sets it to STATE_ON,
     * and the receiver sets it to the adapter's current state on each state change.
     */
    private static int currBtStatus = BluetoothAdapter.STATE_OFF;

    private List<String> qTagWhiteList = null;
    private List<String> scanWhiteList = null;
    private List<String> queueAndScanWhiteList = null;
    /**
     * Both handlers post to mHandlerThread's looper. mHandler carries only the delayed start from
     * startBleScan, which stopBluetoothScan removes. Scan results go through mCallBackHandler, so
     * results already queued there still run after a stop.
     */
    private Handler mHandler;
    private Handler mCallBackHandler;
    /**
     * Held in milliseconds, because getBluetoothSettings multiplies the stored seconds by 1000; a
     * stored 30 becomes 30000.
     */
    private long scanTagOn;
    private long scanTagOff;
    private List<String> whitelistAM;
    private List<String> whitelistDoorActivity;
    /**
     * Packet counter per door-sensor address, seeded with 0 for each whitelisted address. The
     * presence of a key is what makes processScanResult treat an address as a door sensor. It is a
     * plain HashMap, updated from ProcessScan tasks, which run one after another.
     */
    private Map<String, Integer> doorActivityTrack = new HashMap<>();

    HandlerThread mHandlerThread;

    /**
     * Throws BluetoothException when the device has no adapter. Otherwise it loads the settings,
     * starts the callback thread and prepares the scan settings, without touching the adapter
     * state or starting a scan; startBleScan does that.
     */
    public BtDeviceScan(Context context) throws BluetoothException {

        mContext = context;
        final BluetoothManager bluetoothManager =
                (BluetoothManager) mContext.getSystemService(Context.BLUETOOTH_SERVICE);
        mBluetoothAdapter = bluetoothManager.getAdapter();

        // Checks if Bluetooth is supported on the device.
        if (mBluetoothAdapter == null) {
            throw new BluetoothException("Bluetooth Not supported");
        }

        bluetoothSwitchFlag = false;
        qTagWhiteList = new ArrayList<>();
        scanWhiteList = new ArrayList<>();
        queueAndScanWhiteList = new ArrayList<>();
        getBluetoothSettings();
        // The thread must be started before getLooper is called. Once it has started, getLooper
        // waits until the looper exists, so both handlers below get a live looper.
        mHandlerThread = new HandlerThread("BtCallbackThread");
        mHandlerThread.start();
        mHandler = new Handler(mHandlerThread.getLooper());
        mCallBackHandler = new Handler(mHandlerThread.getLooper());
        bleList = new ArrayList<>();

        settings = new ScanSettings.Builder().setScanMode(ScanSettings.SCAN_MODE_LOW_POWER).build();

        filters = new ArrayList<ScanFilter>();
        setQTagWhitelist();
    }

    /**
     * Reads the JSON array stored under the shared preference "whitelist" and walks its objects.
     * An empty or absent preference skips the parsing. Any JSON error is caught and logged, and
     * nothing is thrown to the caller.
     */
    public void setQTagWhitelist() {
        LOG.info("ScanService setting whitelist for scanning " + Utils.getUtcDatetimeFromUnixTimestamp(System.currentTimeMillis()));

        if(qTagWhiteList == null)
            qTagWhiteList = new ArrayList<>();

        ApplicationSettings appSettings = new ApplicationSettings(mContext);
        String result = appSettings.getSharedPref(mContext, "whitelist");

        if (result == "" || result == null || result == "") {
        }
        else {
            try {
                JSONArray jsonArray = new JSONArray(result);

                if(jsonArray.length() > 0) {
                    ScanFilter.Builder scanFilterBuilder = new ScanFilter.Builder();
                    scanFilterBuilder.setServiceUuid(ParcelUuid.fromString("0000b80d-0000-1000-8000-00805f9b34fb"));
                    ScanFilter scanFilter = scanFilterBuilder.build();
                }

                Log.d("size", "" + jsonArray.length());

                // Each element must be an object with the string keys deviceId and clientId.
                // Otherwise getJSONObject or getString throws JSONException, the catch ends the
                // loop, and later elements are not visited.
                for(int i=0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);

                    String macId = jsonObject.getString("deviceId");
                    Log.d("macId",jsonObject.getString("clientId") + " ");

                    ScanFilter.Builder scanFilterBuilder = new ScanFilter.Builder();
                    scanFilterBuilder.setDeviceAddress(macId);
                    ScanFilter scanFilter = scanFilterBuilder.build();
                }
            } catch (Exception e) {
                Log.d("btError", "" + e.toString());
            }
        }
    }

    /**
     * Loads the scan on and off durations and the two ';'-separated address lists from
     * ApplicationSettings. The door-activity list then seeds doorActivityTrack. The constructor
     * calls this before any scan, so the counters exist before the first result arrives.
     */
    private void getBluetoothSettings() {
        ApplicationSettings appSettings = new ApplicationSettings(mContext);

        scanTagOn = appSettings.getAppSetting(ApplicationSettings.INT_BTSCAN_ON);
        scanTagOn *= 1000; //Convert seconds to milliseconds

        scanTagOff = appSettings.getAppSetting(ApplicationSettings.INT_BTSCAN_OFF);
        scanTagOff *= 1000; //Convert seconds to milliseconds

        String sWhitelistAM = appSettings.getAppSettingString(ApplicationSettings.STRING_TAG_WHITELIST_AM);
        // Arrays.asList returns a fixed-size list backed by the split array, so adding to
        // whitelistAM would throw UnsupportedOperationException. "A;B" gives two entries.
        whitelistAM = Arrays.asList(sWhitelistAM.split(";"));

        String sDoorActivityTags = appSettings.getAppSettingString(ApplicationSettings.STRING_TAG_WHITELIST_DOOR_ACT);
        whitelistDoorActivity = Arrays.asList(sDoorActivityTags.split(";"));
        // Each address starts at 0. A repeated address shares one counter, because put replaces
        // the earlier entry.
        for (String address : whitelistDoorActivity) {
            doorActivityTrack.put(address, 0);
        }
    }

    /**
     * Can be called at any time. Before the delayed start has run, mLEScanner is null and only the
     * pending start is removed. startStopScan is cleared in every case.
     */
    public void stopBluetoothScan() {
        LOG.info("ScanService stopping bluetooth scanning " + " " + Utils.getUtcDatetimeFromUnixTimestamp(System.currentTimeMillis()));

        // The scanner's methods throw IllegalStateException while the adapter is off, so stopScan
        // is called only when the adapter is enabled.
        if (mLEScanner != null && mBluetoothAdapter.isEnabled()) {
            mLEScanner.stopScan(mScanCallback);
        }

        if (mHandler != null) {
            // Also removes the delayed start that startBleScan posted, so a stop within its 3 s
            // delay keeps the scan stopped.
            mHandler.removeCallbacksAndMessages(null);
        }
        startStopScan = false;
    } //stop bluetooth scan

    /**
     * The order is stop, flag, unregister. After this, an adapter-off event no longer restarts
     * scanning. Scanning resumes only through startBleScan, which clears the flag and registers
     * the receiver again.
     */
    public void stopBluetoothServices() {
        stopBluetoothScan();
        bluetoothSwitchFlag = true;

        LOG.info("ScanService stopping bluetooth services " + " " + Utils.getUtcDatetimeFromUnixTimestamp(System.currentTimeMillis()));

        // unregisterReceiver throws IllegalArgumentException when the receiver is not registered,
        // for example if startBleScan never ran. The exception is logged and the method goes on.
        try {
            mContext.unregisterReceiver((mReceiver));
        } catch (Exception e) {
            Log.e("exception", e.toString());
        }

        LOG.info("Stopping bluetooth service");
    } //Stop bluetooth services

    /**
     * Also serves as the restart path from the state receiver. After the 3 s delay the outcome is
     * broadcast as "Enabled" or "Not Enabled" under PeripheralStatus/PeripheralBtStatus.
     */
    public void startBleScan() {
        bluetoothSwitchFlag = false;
        LOG.info("ScanService  initialising bluetooth scanning " + Utils.getUtcDatetimeFromUnixTimestamp(System.currentTimeMillis()));

        // ACTION_STATE_CHANGED is a system broadcast, so the receiver is registered with the context.
        mContext.registerReceiver(mReceiver, new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED));


        // enable() only requests the change and returns at once. The adapter turns on in the
        // background, which is why the start below waits 3000 ms before checking isEnabled.
        if (!mBluetoothAdapter.isEnabled()) {
            LOG.info("ScanService starting bluetooth scanning" + "Bluetooth not enabled. Enabling bluetooth " + Utils.getUtcDatetimeFromUnixTimestamp(System.currentTimeMillis()));
            Log.d("startingScan", "disabled");
            mBluetoothAdapter.enable();
        }

        // If the adapter is still off when this runs, only "Not Enabled" is sent. The receiver's
        // STATE_ON branch only reports the change, so scanning then waits for another startBleScan
        // call.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (mBluetoothAdapter.isEnabled()) {
                    Log.d("startingScan", "enabling");

                    currBtStatus = BluetoothAdapter.STATE_ON;
                    // The scanner is fetched here, after the adapter is confirmed on, because
                    // getBluetoothLeScanner returns null while Bluetooth is off.
                    mLEScanner = mBluetoothAdapter.getBluetoothLeScanner();
                    scanLeDevice(true);

                    Utils.sendLocalBroadcast(mContext,"PeripheralStatus", "PeripheralBtStatus", "Enabled");
                }
                else {
                    Utils.sendLocalBroadcast(mContext,"PeripheralStatus", "PeripheralBtStatus", "Not Enabled");
                }
            }
        }, 3000);
    } //Start BLE scan.(switch on bluetooth radio and start scan)



    /**
     * Gets a list of paired(bonded) remote Bluetooth devices
     *
     * @return The set of paired e.g. bonded devices
     */
    public List<BleDevice> getBondedDevices()
    {
        // Each bonded device becomes a BleDevice holding its address, its bond state and 0, plus
        // its name. While the adapter is off the bonded set is empty, so the list is empty too.
        Set<BluetoothDevice> bonded = mBluetoothAdapter.getBondedDevices();
        ArrayList<BleDevice> bleDevices = new ArrayList<BleDevice>();
        for (BluetoothDevice bd : bonded)
        {
            BleDevice bleDevice = new BleDevice(bd.getAddress(), bd.getBondState(), 0);
            bleDevice.setFriendlyName(bd.getName());
            bleDevices.add(bleDevice);
        }
        return bleDevices;
    }

    void notifyBleChange()
    {
        // LocalBroadcastManager delivers the Intent inside the process without parcelling it, so
        // receivers get this same bleList object, which the state receiver may later clear.
        Intent intent = new Intent("BluetoothScanChange");
        intent.putParcelableArrayListExtra("BleDevices", bleList );
        LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
    }

    void notifyDoorStatusChange(DoorStatus doorStatus)
    {
        // The DoorStatus object goes out under the action "DoorActivityMessage" with the extra key
        // "door_act_data_extra".
        Intent intent = new Intent("DoorActivityMessage");
        intent.putExtra("door_act_data_extra", doorStatus );
        LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
    }

    /**
     * Each callback only posts work to mCallBackHandler, and that work only starts ProcessScan
     * tasks. Parsing therefore runs on the AsyncTask executor, not in the scanner's callback.
     */
    private ScanCallback mScanCallback = new ScanCallback() {
        @Override
        public void onScanResult(int callbackType, final ScanResult result) {
            // The ScanResult is captured as final and handed to a new task. One task is created
            // per advertisement.
            mCallBackHandler.post(new Runnable() {
                @Override
                public void run() {

                    new ProcessScan(result).execute();
                }
            });

        }

        @Override
        public void onBatchScanResults(final List<ScanResult> results) {
            mCallBackHandler.post(new Runnable() {
                @Override
                public void run() {
                    // Each result in the batch gets its own task, created in list order.
                    for (ScanResult sr : results) {
                        new ProcessScan(sr).execute();
                    }
                }
            });


        }

        @Override
        public void onScanFailed(int errorCode) {
            // A failure is only logged. The scan is not restarted here.
            Log.d("Scan Failed.", "Error code: " + errorCode);
            LOG.info("ScanService Scan failed" + Utils.getUtcDatetimeFromUnixTimestamp(System.currentTimeMillis()));
            LOG.warn("Code:{}", errorCode);

        }
    };
    /**
     * Needs mLEScanner, which only the delayed start in startBleScan sets. Called earlier, it
     * throws NullPointerException.
     */
    private void scanLeDevice(boolean enable) {
        if (enable) {
            mLEScanner.startScan(filters, settings, mScanCallback);
            startScan.run();
        } else {
            mLEScanner.stopScan(mScanCallback);
            startStopScan = false;
        }
    }

    /**
     * Runs on whatever thread calls run(). It starts the scan with the shared filters, settings
     * and callback, logs, and sends an intent through Utils.
     */
    private Runnable startScan = new Runnable() {
        @Override
        public void run() {
            LOG.info("ScanService starting bluetooth scanning"+ "running thread for scan" + Utils.getUtcDatetimeFromUnixTimestamp(System.currentTimeMillis()));
            mLEScanner.startScan(filters, settings, mScanCallback);
            Utils.sendTrepnIntent(mContext, 1, "BLE Scan started");
        }
    };

    /**
     * A new task is built for each result, and each task instance can execute once. execute() puts
     * the task on AsyncTask's default serial executor, so results are parsed one at a time in the
     * order queued. That keeps the unsynchronised doorActivityTrack counters on one thread at a
     * time.
     */
    public class ProcessScan extends AsyncTask<Void, Void, Void> {

        public ScanResult scanResult;

        public ProcessScan(ScanResult scanResult)
        {
            this.scanResult = scanResult;
        }
        @Override
        protected Void doInBackground(Void... voids) {
            // processScanResult already catches its own exceptions. This catch also keeps any
            // exception from leaving doInBackground, where the framework would rethrow it as a
            // crash.
            try {
                processScanResult(scanResult);
            }
            catch (Exception e)
            {
                Log.d("db exception", e.toString());
            }
            return null;
        }
    }

    /**
     * Door handling comes first and does not depend on the tag type. Then a first chain tests Q,
     * M, Hop and Hop-motion tags and returns from the method on a match, so a record passing
     * several of those tests goes to the earliest. After the advertising-tag test, a second chain
     * tests probe, MXL, shock and LIS-shock tags. Any exception is logged at the end and that
     * packet is dropped.
     */
    private void processScanResult(ScanResult scanResult) {
        try {
            BluetoothDevice device = scanResult.getDevice();
            int rssi = scanResult.getRssi();
            String deviceAddress = device.getAddress();
            // advFlags stays 0 when the result has no scan record. That zero value never equals 4
            // or 5, so flag-gated branches would not broadcast.
            int advFlags = 0;
            if (scanResult.getScanRecord() != null) {
                advFlags = scanResult.getScanRecord().getAdvertiseFlags();
            } else {
                Log.d("addressNull", deviceAddress);
            }
            // A null scan record throws here, so such a result is dropped by the catch at the end.
            String localName = scanResult.getScanRecord().getDeviceName();
            final byte[] advBytes = scanResult.getScanRecord().getBytes();
            // Only addresses seeded from the door-activity whitelist pass this check, and
            // handleDoorActivityBleData relies on that, since it unboxes the counter.
            if (doorActivityTrack.containsKey(deviceAddress)) {
                handleDoorActivityBleData(deviceAddress, advBytes);
            }

            // parseQtagAdvertisement returns null when a read inside it throws. A null skips
            // broadcasting but still ends the method through the return below.
            if (isQTag(advBytes)) {
                String curr_date = Utils.getUtcDatetimeAsString();
                SensorData sensor = parseQtagAdvertisement(advBytes);

                if (sensor != null)
                {
                    sensor.setDeviceAddress(device.getAddress());
                    sensor.setTimestamp(curr_date);
                    sensor.setUnixTimestamp((System.currentTimeMillis() / 1000L));
                    sensor.setRssi(Integer.toString(rssi));
                    sensor.setFriendlyName(localName);

                    // A device without an advertised name is given an empty name rather than null.
                    // The same null-to-empty rule is applied in each branch below.
                    if (localName == null) {
                        sensor.setFriendlyName("");
                    } else {
                        sensor.setFriendlyName(localName);
                    }
                    sensor.setDeviceAddress(deviceAddress);

                    // Only advertise flags of exactly 4 or 5 are broadcast, and connFlag copies
                    // that value. A flags byte of 6, for instance, drops the reading. curr_date
                    // must also be non-empty.
                    if (!curr_date.equals("") && advFlags == 0x04) {
                        sensor.connFlag = 4;
                        notifyQTag(sensor);

                    } else if (!curr_date.equals("") && advFlags == 0x05) {
                        sensor.connFlag = 5;
                        notifyQTag(sensor);
                    }
                }
                return;
            }

            else if (isMTag(advBytes)) // M tag
            {
                String curr_date = Utils.getUtcDatetimeAsString();
                // A null result from parseMTagData makes the next line throw, so the packet ends
                // in the outer catch and nothing is broadcast.
                MTagData sensor = parseMTagData(advBytes, deviceAddress);
                sensor.set_devAddress(device.getAddress());
                sensor.set_dateTime(curr_date);
                sensor.setUnixTimestamp(System.currentTimeMillis() / 1000L);
                sensor.set_rssi(Integer.toString(rssi));
                sensor.setFriendlyName(localName);

                if (localName == null) {
                    sensor.setFriendlyName("");
                } else {
                    sensor.setFriendlyName(localName);
                }

                notifyMTag(sensor);
                return;
            }

            else if (isHopTag(advBytes)) // Hop tag
            {
                String curr_date = Utils.getUtcDatetimeAsString();
                HopScanData sensor = parseHopScanData(advBytes, deviceAddress);

                // parseHopScanData also demands a field length byte of 0x0f. A matching id with
                // any other length yields null, and a bare record with connFlag 5 is broadcast
                // carrying only address, time, RSSI and name.
                if (sensor == null) {
                    sensor = new HopScanData();
                    sensor.setConnFlag(5);
                }

                sensor.set_devAddress(device.getAddress());
                sensor.set_dateTime(curr_date);
                sensor.setUnixTimestamp(System.currentTimeMillis() / 1000L);
                sensor.set_rssi(Integer.toString(rssi));
                sensor.setFriendlyName(localName);

                if (localName == null) {
                    sensor.setFriendlyName("");
                } else {
                    sensor.setFriendlyName(localName);
                }

                notifyHopTag(sensor);
                return;
            }

            else if(isHopMotionTag(advBytes)) {
                String curr_date = Utils.getUtcDatetimeAsString();
                HopScanData sensor = parseHopScanDataWithMotion(advBytes, deviceAddress);

                // Same fallback as the Hop branch. parseHopScanDataWithMotion also requires a
                // length byte of 0x0f.
                if (sensor == null) {
                    sensor = new HopScanData();
                    sensor.setConnFlag(5);
                }

                sensor.set_devAddress(device.getAddress());
                sensor.set_dateTime(curr_date);
                sensor.setUnixTimestamp(System.currentTimeMillis() / 1000L);
                sensor.set_rssi(Integer.toString(rssi));
                sensor.setFriendlyName(localName);

                if (localName == null) {
                    sensor.setFriendlyName("");
                } else {
                    sensor.setFriendlyName(localName);
                }

                notifyHopTag(sensor);
                return;
            }

            else if (isAdvTag(advBytes)) {
                // advTime is in whole seconds, with milliseconds truncated by the integer
                // division. This branch does not return, so the same record then reaches the
                // second chain.
                HopScanDataFx sensor = parseAdvertisedData(advBytes);
                sensor.rssi = scanResult.getRssi();
                sensor.advTime = (System.currentTimeMillis() / 1000L);
                notifyHopAdvTag(sensor);
            }

            // An advertising tag packet is still checked against the remaining tag types.
            if (isMTagProbe(advBytes)) {
                String curr_date = Utils.getUtcDatetimeAsString();
                // The probe data uses the same byte layout as the M tag data. Its broadcast action
                // differs, and there is no flags check before sending.
                MTagData sensor = parseMTagProbeData(advBytes, deviceAddress);
                sensor.set_devAddress(device.getAddress());
                sensor.set_dateTime(curr_date);
                sensor.setUnixTimestamp(System.currentTimeMillis() / 1000L);
                sensor.set_rssi(Integer.toString(rssi));
                sensor.setFriendlyName(localName);

                if (localName == null) {
                    sensor.setFriendlyName("");
                } else {
                    sensor.setFriendlyName(localName);
                }

                notifyMTagProbe(sensor);
            }

            else if (isMXLTag(advBytes)) {
                String curr_date = Utils.getUtcDatetimeAsString();
                // Reached only when isMTag, isHopTag, isHopMotionTag and isQTag all failed,
                // because those branches return. The id test for MXL is a substring match.
                MTagData sensor = parseMXLTagData(advBytes, deviceAddress);
                sensor.set_devAddress(device.getAddress());
                sensor.set_dateTime(curr_date);
                sensor.setUnixTimestamp(System.currentTimeMillis() / 1000L);
                sensor.set_rssi(Integer.toString(rssi));
                sensor.setFriendlyName(localName);

                if (localName == null) {
                    sensor.setFriendlyName("");
                } else {
                    sensor.setFriendlyName(localName);
                }

                notifyMXLTag(sensor);
            }

            else if (isShockTag(advBytes)) {
                String curr_date = Utils.getUtcDatetimeAsString();
                // parseShockTagData returns a ShockData whenever its walk does not throw, even if
                // no matching field was found, so the null check only catches parse exceptions.
                ShockData sensor = parseShockTagData(advBytes, deviceAddress);

                if(sensor != null)
                {
                    if (localName == null) {
                        sensor.setFriendlyName("");
                    } else {
                        sensor.setFriendlyName(localName);
                    }

                    sensor.setTagAddress(deviceAddress);
                    sensor.setRssi(rssi + "");
                    // The battery is reported as the fixed text "100". No battery byte from the
                    // packet is passed on.
                    sensor.setBattery("100");
                    sensor.setDate_time(curr_date);
                    sensor.setUnixTimestamp(System.currentTimeMillis() / 1000L);

                    // Same gate as the Q tag: flags 4 or 5 become connFlag, and any other flags
                    // value drops the reading.
                    if (!curr_date.equals("") && advFlags == 0x04) {
                        sensor.setConnFlag(4);
                        notifyShockTag(sensor);
                    } else if (!curr_date.equals("") && advFlags == 0x05) {
                        sensor.setConnFlag(5);
                        notifyShockTag(sensor);
                    }
                }
            }
            else if (isLisShockTag(advBytes)) {
                String curr_date = Utils.getUtcDatetimeAsString();
                ShockData sensor = parseLisShockTagData(advBytes, deviceAddress);

                if(sensor != null)
                {
                    // The only difference from the shock branch is this flag. Both kinds go out
                    // under the same action, so receivers tell them apart with it.
                    sensor.setLisTag(true);
                    if (localName == null) {
                        sensor.setFriendlyName("");
                    } else {
                        sensor.setFriendlyName(localName);
                    }

                    sensor.setTagAddress(deviceAddress);
                    sensor.setRssi(rssi + "");
                    sensor.setBattery("100");
                    sensor.setDate_time(curr_date);
                    sensor.setUnixTimestamp(System.currentTimeMillis() / 1000L);

                    if (!curr_date.equals("") && advFlags == 0x04) {
                        sensor.setConnFlag(4);
                        notifyShockTag(sensor);
                    } else if (!curr_date.equals("") && advFlags == 0x05) {
                        sensor.setConnFlag(5);
                        notifyShockTag(sensor);
                    }
                }
            }
        }
        catch (Exception e)
        {
            Log.d("exception", e.toString());
        }

    }

    void notifyShockTag(ShockData shockData)
    {
        // Both shock tag kinds use the action "ShTagSyncAdv" with the extra "ShTagExtra".
        Intent intent = new Intent("ShTagSyncAdv");
        intent.putExtra("ShTagExtra", shockData);
        LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
    }

    void notifyHopAdvTag(HopScanDataFx sensor)
    {
        // Sent once for each advertising-tag packet, with the extra key "AdvData".
        Intent intent = new Intent("TagAdv");
        intent.putExtra("AdvData", sensor);
        LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
    }

    /**
     * From the 0x16 field whose first two data bytes read 04AB, takes the record key from v[4..5],
     * ticks from v[6..9], temperature from v[10..11] in hundredths, battery from v[12] and
     * humidity from v[13]. v[12] and v[13] are read directly, so a field with fewer than 14 data
     * bytes throws and null is returned.
     */
    private SensorData parseQtagAdvertisement(byte[] advBytes) {
        int i = 0;
        long recordKey = -1;
        long ticks = -1;
        long batteryLevel = 0;
        Float temperature = null;
        Float humidity = null;
        try {
            // Each field is a length byte, a type byte and length-1 data bytes. For 02 01 06 05 16
            // ..., i goes 0, then 3, then 9. A length byte of 0x80 or more is negative as a Java
            // byte, so it ends the walk just as 0 does.
            while (advBytes[i] > 0) {  //Length
                byte dataType = advBytes[i + 1];

                int index = i + 1 + advBytes[i];
                // index is the position of the next length byte. A field is read only when at
                // least one byte follows it; otherwise the walk stops.
                if (index < advBytes.length) {
                    // v holds the data after the length and type bytes. copyOfRange pads with
                    // zeros past the array end, while direct v[n] reads throw.
                    byte[] v = Arrays.copyOfRange(advBytes, i + 2, i + 1 + advBytes[i]);

                    if (dataType == (byte) 0x16) {
                        final String s1 = Utils.convertByteArraytoString(Arrays.copyOfRange(v, 0, 2));

                        if (s1.equalsIgnoreCase("04AB")) {
                            byte[] recordKeyBytes = Arrays.copyOfRange(v, 4, 6);
                            Bytes.reverse(recordKeyBytes);
                            // The two bytes are little-endian: 34 12 is reversed to 12 34 and read
                            // as 0x1234 = 4660.
                            recordKey = Long.parseLong(Utils.convertByteArraytoString(recordKeyBytes), 16);

                            byte[] ticksBytes = Arrays.copyOfRange(v, 6, 10);
                            Bytes.reverse(ticksBytes);
                            // Four little-endian bytes, so 78 56 34 12 reads as 0x12345678 =
                            // 305419896. The value fits in a long because at most eight hex digits
                            // are parsed.
                            ticks = Long.parseLong(Utils.convertByteArraytoString(ticksBytes), 16);

                            byte[] tempBytes = Arrays.copyOfRange(v, 10, 12);
                            Bytes.reverse(tempBytes);
                            // Shorts.fromByteArray reads big-endian and signed after the reversal.
                            // Bytes 2C 09 give 0x092C = 2348, which is 23.48; bytes 18 FC give
                            // 0xFC18 = -1000, which is -10.0.
                            temperature = Shorts.fromByteArray(tempBytes) / 100.0F;

                            // Single bytes are read unsigned. For example, 0xC8 gives 200.0 here
                            // and 200 for batteryLevel.
                            humidity = Long.parseLong(Utils.convertByteArraytoString(new byte[]{v[13]}), 16) / 1.0F;
                            batteryLevel = Long.parseLong(Utils.convertByteArraytoString(new byte[]{v[12]}), 16);
                        }
                    }
                } else {
                    break;
                }

                if (i < advBytes.length) {
                    i = i + 1 + advBytes[i];
                } else {
                    break;
                }
            }
            // When no matching field is found, the record keeps recordKey and ticks at -1, the
            // text "null" for temperature and humidity, and "0" for battery.
            return new SensorData("" + temperature, "" + humidity, "" + batteryLevel, recordKey, ticks);
        } catch (Exception e) {
            Log.d("exceptionS", e.toString());
        }
        return null;
    }

    /**
     * Registered only by startBleScan and only for ACTION_STATE_CHANGED. It reads the adapter's
     * current state when it handles the event, not the state carried in the intent.
     */
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();

            if (action.equals(BluetoothAdapter.ACTION_STATE_CHANGED)) {
                // Turning Bluetooth off from outside leads to it being switched back on here,
                // through the enable() call in startBleScan, unless bluetoothSwitchFlag is set.
                if (mBluetoothAdapter.getState() == BluetoothAdapter.STATE_OFF) {
                    LOG.info("ScanService Broadcast listener for bluetooth status. Bluetooth off" + Utils.getUtcDatetimeFromUnixTimestamp(System.currentTimeMillis()));
                    bleList.clear();
                    Log.d("bluetooth flagM", bluetoothSwitchFlag + "");
                    if (!bluetoothSwitchFlag) {
                        Utils.sendLocalBroadcast(mContext,"PeripheralStatus", "PeripheralBtStatus", "Turned Off");

                        Log.d("enabling bluetooth", "true");
                        LOG.info("Bluetooth turned off");
                        stopBluetoothScan();
                        // The stop comes first so that the pending delayed start and the old scan
                        // are cleared before startBleScan registers again and queues a new start 3
                        // s out.
                        startBleScan();
                    }
                    LOG.info("ScanService Broadcast listener for bluetooth status. Bluetooth restarting" + Utils.getUtcDatetimeFromUnixTimestamp(System.currentTimeMillis()));
                    LOG.info("Bluetooth restarting");
                }
                // This branch only reports the change. It does not start scanning itself.
                if (mBluetoothAdapter.getState() == BluetoothAdapter.STATE_ON) {
                    Utils.sendLocalBroadcast(mContext,"PeripheralStatus", "PeripheralBtStatus", "Turned On");
                    LOG.info("Bluetooth turned on");
                    LOG.info("ScanService Broadcast listener for bluetooth status. Bluetooth turned on" + Utils.getUtcDatetimeFromUnixTimestamp(System.currentTimeMillis()));

                }
                // Intermediate states such as turning on or turning off update only this field.
                currBtStatus = mBluetoothAdapter.getState();
            }
        }
    };

    /**
     * Parses the door status from only one packet in twelve for each address. Starting from 0, the
     * first eleven packets raise the counter to 11, and the twelfth sees 11 > 10, is parsed, and
     * resets the counter.
     */
    private void handleDoorActivityBleData(String deviceAddress, byte[] advBytes) {
        // The address must be a key, or unboxing the missing value throws NullPointerException.
        // processScanResult checks containsKey before calling.
        int packetCount = doorActivityTrack.get(deviceAddress);

        if (packetCount > 10) {

            String time = Utils.getUtcDatetimeAsString();
            long doorStatus = parseBleAdvForDoorStatus(advBytes);

            // parseBleAdvForDoorStatus returns -1 when no matching field exists. Only 0 and 1 are
            // broadcast, so any other byte value is ignored.
            if(doorStatus == 0 || doorStatus == 1) {
                DoorStatus doorStatusObj = new DoorStatus(deviceAddress, time, doorStatus);
                notifyDoorStatusChange(doorStatusObj);
                Utils.sendLocalBroadcast(mContext,"GatewayServiceMessage", "New Door Activity Message");
            }
            // The counter resets even when no valid status was found, so the next eleven packets
            // are skipped again.
            doorActivityTrack.put(deviceAddress, 0);
        }
        else {

            doorActivityTrack.put(deviceAddress, packetCount + 1);
        }
    }

    /**
     * Matches a field whose length byte is 4 (type plus three data bytes), whose type is 0x16 and
     * whose first two data bytes read CDAB. It returns the third data byte as 0..255, so 04 16 CD
     * AB 01 gives 1. There is no try here, so a read past the end throws to processScanResult.
     */
    private long parseBleAdvForDoorStatus(byte[] advBytes) {
        int i = 0;
        while(advBytes[i] > 0){  //Length
            byte dataType = advBytes[i+1];

            byte[] v = Arrays.copyOfRange(advBytes, i + 2, i + 1 + advBytes[i]);

            if(dataType == (byte)0x16 && advBytes[i] == 0x4){

                String serviceId = Utils.convertByteArraytoString(Arrays.copyOfRange(v, 0, 2));
                if (serviceId.equalsIgnoreCase("CDAB")){
                    return Utils.unsignedByteToInt(v[2]);
                }
            }
            if (i < advBytes.length){
                i = i + 1 + advBytes[i];
            }else {
                break;
            }
        }
        return -1;
    }

    /**
     * Reads fixed positions in the raw record instead of walking its fields. The record is true
     * when the bytes at positions 5 and 6 read exactly as the model class's company id constant. A
     * record shorter than 5 bytes throws.
     */
    private boolean isJaaleeBeacon(byte [] advBytes){

        byte[] manufacturerData = Arrays.copyOfRange(advBytes, 5, 7);
        byte[] ibeaconData = Arrays.copyOfRange(advBytes, 9, 25);

        String s2 = Utils.convertByteArraytoString(manufacturerData);
        String s3 = Utils.convertByteArraytoString(ibeaconData);

        if(s2.equals(Jaalee.jaaleeCompanyId)) {
            return true;
        }


        return false;
    }

    /**
     * True when any 0x16 field's data starts with bytes reading 04AB, followed by bytes reading
     * 8B12. The flag is never reset, so later fields cannot clear a match. On an exception, the
     * flag found so far is returned.
     */
    private boolean isQTag(byte[] bytes) {
        int i = 0;
        byte dataType; //Can only be obtained after len is more than 0
        byte[] v;
        boolean flag = false;
        try {
            while (bytes[i] > 0) {  //Length
                dataType = bytes[i + 1];

                int index = i + 1 + bytes[i];
                if (index < bytes.length) {
                    v = Arrays.copyOfRange(bytes, i + 2, i + 1 + bytes[i]);

                    if (dataType == (byte) 0x16) {
                        final String s1 = Utils.convertByteArraytoString(Arrays.copyOfRange(v, 0, 2));

                        if (s1.equalsIgnoreCase("04AB")) {
                            final String s2 = Utils.convertByteArraytoString(Arrays.copyOfRange(v, 2, 4));

                            if (s2.equalsIgnoreCase("8B12")) {
                                // Both pairs are compared case-insensitively and as whole strings,
                                // so only those exact four bytes match.
                                flag = true;
                            }
                        }
                    }
                } else {
                    break;
                }

                if (i < bytes.length) {
                    i = i + 1 + bytes[i];
                } else {
                    break;
                }
            }
        }
        catch (Exception e)
        {
            Log.d("exception",e.toString());
        }
        return flag;
    }

    /**
     * Same walk as isQTag, but the test is a substring search for "a8" in the four hex digits of
     * the first two data bytes. It passes for A8 in either byte, and also for 0A 80, whose digits
     * contain "a8".
     */
    private boolean isMTag(byte[] bytes) {
        int i = 0;
        byte dataType; //Can only be obtained after len is more than 0
        byte[] v;
        boolean flag = false;
        try {
            while (bytes[i] > 0) {  //Length
                dataType = bytes[i + 1];

                int index = i + 1 + bytes[i];
                if (index < bytes.length) {
                    v = Arrays.copyOfRange(bytes, i + 2, i + 1 + bytes[i]);

                    if (dataType == (byte) 0x16) {
                        final String s1 = Utils.convertByteArraytoString(Arrays.copyOfRange(v, 0, 2));

                        if (s1.toLowerCase().contains("a8")) {
                            final String s2 = Utils.convertByteArraytoString(Arrays.copyOfRange(v, 2, 4));
                            flag = true;
                        }
                    }
                } else {
                    break;
                }

                if (i < bytes.length) {
                    i = i + 1 + bytes[i];
                } else {
                    break;
                }
            }
        }
        catch (Exception e)
        {
            Log.d("exceptionM",e.toString());
        }
        return flag;
    }

    /**
     * Same walk, passing when the first two data bytes' digits contain "c1" or "c2".
     * processScanResult tests this only after isQTag and isMTag have failed.
     */
    private boolean isHopTag(byte[] bytes) {
        int i = 0;
        byte dataType; //Can only be obtained after len is more than 0
        byte[] v;
        boolean flag = false;
        try {
            while (bytes[i] > 0) {  //Length
                dataType = bytes[i + 1];

                int index = i + 1 + bytes[i];
                if (index < bytes.length) {
                    v = Arrays.copyOfRange(bytes, i + 2, i + 1 + bytes[i]);

                    if (dataType == (byte) 0x16) {
                        final String s1 = Utils.convertByteArraytoString(Arrays.copyOfRange(v, 0, 2));

                        if (s1.toLowerCase().contains("c1") || s1.toLowerCase().contains("c2")) {
                            final String s2 = Utils.convertByteArraytoString(Arrays.copyOfRange(v, 2, 4));
                            flag = true;
                        }
                    }
                } else {
                    break;
                }

                if (i < bytes.length) {
                    i = i + 1 + bytes[i];
                } else {
                    break;
                }
            }
        }
        catch (Exception e)
        {
            Log.d("exceptionM",e.toString());
        }
        return flag;
    }

    /**
     * Same walk, passing on the substring "c3". It runs after isHopTag, so ids containing both c1
     * or c2 and c3 go to the Hop branch.
     */
    private boolean isHopMotionTag(byte[] bytes) {
        int i = 0;
        byte dataType; //Can only be obtained after len is more than 0
        byte[] v;
        boolean flag = false;
        try {
            while (bytes[i] > 0) {  //Length
                dataType = bytes[i + 1];

                int index = i + 1 + bytes[i];
                if (index < bytes.length) {
                    v = Arrays.copyOfRange(bytes, i + 2, i + 1 + bytes[i]);

                    if (dataType == (byte) 0x16) {
                        final String s1 = Utils.convertByteArraytoString(Arrays.copyOfRange(v, 0, 2));

                        if (s1.toLowerCase().contains("c3")) {
                            final String s2 = Utils.convertByteArraytoString(Arrays.copyOfRange(v, 2, 4));
                            flag = true;
                        }
                    }
                } else {
                    break;
                }

                if (i < bytes.length) {
                    i = i + 1 + bytes[i];
                } else {
                    break;
                }
            }
        }
        catch (Exception e)
        {
            Log.d("exceptionM",e.toString());
        }
        return flag;
    }

    /**
     * Same walk, passing on the substring "ac". It runs only in the second chain, after every test
     * in the first chain has failed.
     */
    private boolean isMXLTag(byte[] bytes) {
        int i = 0;
        byte dataType; //Can only be obtained after len is more than 0
        byte[] v;
        boolean flag = false;
        try {
            while (bytes[i] > 0) {  //Length
                dataType = bytes[i + 1];

                int index = i + 1 + bytes[i];
                if (index < bytes.length) {
                    v = Arrays.copyOfRange(bytes, i + 2, i + 1 + bytes[i]);

                    if (dataType == (byte) 0x16) {
                        final String s1 = Utils.convertByteArraytoString(Arrays.copyOfRange(v, 0, 2));

                        if (s1.toLowerCase().contains("ac")) {
                            final String s2 = Utils.convertByteArraytoString(Arrays.copyOfRange(v, 2, 4));
                            flag = true;
                        }
                    }
                } else {
                    break;
                }

                if (i < bytes.length) {
                    i = i + 1 + bytes[i];
                } else {
                    break;
                }
            }
        }
        catch (Exception e)
        {
            Log.d("exceptionMX",e.toString());
        }
        return flag;
    }

    /**
     * From each 0x16 field whose id digits contain "a8", reads the record key v[4..5], ticks
     * v[6..9], battery v[10], connection byte v[11] and temperature v[12..13] in hundredths. If
     * several fields match, the last one wins. It returns null when none matches or when a read
     * throws before the first object is built.
     */
    private MTagData parseMTagData(byte[] advBytes, String macId) {
        int i = 0;
        long ticks = -1;
        long recordKey = -1;
        Float temperature = 0F;
        long battery = -1;
        int connFlag = 0;
        MTagData mtag = null;
        String hex = null;
        try {
            while (advBytes[i] > 0) {  //Length
                byte dataType = advBytes[i + 1];

                int index = i + 1 + advBytes[i];
                if (index < advBytes.length) {
                    byte[] v = Arrays.copyOfRange(advBytes, i + 2, i + 1 + advBytes[i]);

                    if (dataType == (byte) 0x16) {
                        final String s1 = Utils.convertByteArraytoString(Arrays.copyOfRange(v, 0, 2));

                        // v[0] is read for every 0x16 field, before the id test. A service-data
                        // field with no data bytes therefore throws here and ends the walk.
                        byte adv = v[0];
                        if (s1.toLowerCase().contains("a8")) {
                            byte[] recordKeyBytes = Arrays.copyOfRange(v, 4, 6);
                            Bytes.reverse(recordKeyBytes);
                            recordKey = Long.parseLong(Utils.convertByteArraytoString(recordKeyBytes), 16);

                            byte[] ticksBytes = Arrays.copyOfRange(v, 6, 10);
                            Bytes.reverse(ticksBytes);
                            ticks = Long.parseLong(Utils.convertByteArraytoString(ticksBytes), 16);

                            byte[] tempBytes = Arrays.copyOfRange(v, 12, 14);
                            Bytes.reverse(tempBytes);
                            temperature = (float) Shorts.fromByteArray(tempBytes) / 100;

                            // A connection byte of 3 becomes connFlag 5, and any other value
                            // becomes 4; 0x03 gives 5, 0x01 gives 4.
                            connFlag = Integer.parseInt(Utils.convertByteArraytoString(new byte[]{v[11]}), 16);
                            if (connFlag != 0x3)
                                connFlag = 4;
                            else
                                connFlag = 5;
                            battery = Long.parseLong(Utils.convertByteArraytoString(new byte[]{v[10]}), 16);

                            hex = Utils.convertByteArraytoString(new byte[]{v[0]});
                            // Packet type is in the lowest two bits of the header byte
                            int pkType = (adv & 0b11);
                            mtag = new MTagData();
                            mtag.setTicks(ticks);
                            mtag.setRecordKey(recordKey);
                            mtag.setConnFlag(connFlag);
                            Log.d("mparse", pkType + " " + macId);
                            // The header byte's low two bits choose the optional readings. A
                            // header of 0x07 gives 3, so both temperature and battery are set;
                            // 0x06 gives 2, temperature only; 0x04 gives 0, neither.
                            switch (pkType){
                                case 0: //basic fields
                                    break;
                                case 1:
                                    mtag.set_battery(battery + "");
                                    break;
                                case 2:
                                    mtag.setTemperature(temperature + "");
                                    break;
                                case 3:
                                    mtag.setTemperature(temperature + "");
                                    mtag.set_battery(battery + "");
                                    break;
                            }
                        }
                    }
                } else {
                    break;
                }

                if (i < advBytes.length) {
                    i = i + 1 + advBytes[i];
                } else {
                    break;
                }
            }
        } catch (Exception e) {
            Log.d("exception", e.toString());
        }

        return mtag;
    }

    /**
     * Same walk as the other detectors. Since the id string has four digits, the substring test
     * for "0db8" acts as an exact, case-insensitive match.
     */
    private boolean isAdvTag(byte[] bytes) {
        int i = 0;
        byte dataType; //Can only be obtained after len is more than 0
        byte[] v;
        boolean flag = false;
        try {
            while (bytes[i] > 0) {  //Length
                dataType = bytes[i + 1];

                // parseAdvertisedData uses the same bounds, so a field that passes here is sliced
                // the same way there.
                int index = i + 1 + bytes[i];
                if (index < bytes.length) {
                    v = Arrays.copyOfRange(bytes, i + 2, i + 1 + bytes[i]);

                    if (dataType == (byte) 0x16) {
                        final String s1 = Utils.convertByteArraytoString(Arrays.copyOfRange(v, 0, 2));

                        // A match does not end the walk, so later fields are still visited. The
                        // flag stays true.
                        if (s1.toLowerCase().contains("0db8")) {
                            final String s2 = Utils.convertByteArraytoString(Arrays.copyOfRange(v, 2, 4));
                            flag = true;
                        }
                    }
                } else {
                    break;
                }

                if (i < bytes.length) {
                    i = i + 1 + bytes[i];
                } else {
                    break;
                }
            }
        }
        catch (Exception e)
        {
            Log.d("exceptionM",e.toString());
        }
        return flag;
    }

    /**
     * Builds a HopScanDataFx only for a 0x16 field whose id reads 0DB8. It returns null when there
     * is none, and the last matching field wins when there are several. Public, unlike the other
     * parsers.
     */
    public HopScanDataFx parseAdvertisedData(byte[] bytes) {
        int i = 0;
        int connFlag = 0;
        HopScanDataFx advData = null;
        try {
            while (bytes[i] > 0) {
                byte dataType = bytes[i + 1];
                int index = i + 1 + bytes[i];

                if (index < bytes.length) {
                    byte[] v = Arrays.copyOfRange(bytes, i + 2, i + 1 + bytes[i]);

                    if (dataType == (byte) 0x16) {
                        final String s1 = Utils.convertByteArraytoString(Arrays.copyOfRange(v, 0, 2));


                        if (s1.toLowerCase().contains("0db8")) {
                            // rawData spells out all of v, two digits per byte, starting with the
                            // four id digits.
                            String rawData = Utils.convertByteArraytoString(v);
                            //16-bit service id, then first 6-bytes is android id of mobile device

                            advData = new HopScanDataFx();

                            // Characters 4 to 16 are data bytes 2 to 7. For v = 0D B8 11 22 33 44
                            // 55 66, the text "112233445566" is passed to Utils.convertHexToMac. A
                            // field with fewer than 8 data bytes makes substring throw, which the
                            // catch logs.
                            advData.androidId = Utils.convertHexToMac(rawData.substring(4, 16).toUpperCase());

                            if (connFlag != 0x3)
                                connFlag = 4;
                            else
                                connFlag = 5;
                        }
                    }
                } else {
                    break;
                }

                if (i < bytes.length) {
                    i = i + 1 + bytes[i];
                } else {
                    break;
                }
            }
        } catch (Exception e) {
            Log.d("exception", e.toString());
        }

        return advData;
    }

    /**
     * Reads only a 0x16 field with length byte 0x0f, that is 14 data bytes, whose id digits
     * contain "c1" or "c2". It takes the record key v[4..5], ticks v[6..9], battery v[10],
     * connection byte v[11] and exception count v[12..13]. It returns null if no such field
     * exists.
     */
    private HopScanData parseHopScanData(byte[] advBytes, String macId) {
        int i = 0;
        long ticks = -1;
        long recordKey = -1;
        long excCount = 0;
        long battery = -1;
        int connFlag = 0;
        //find and parse advertisement field types
        HopScanData hopScanData = null;
        try {
            while (advBytes[i] > 0) {
                byte dataType = advBytes[i + 1];
                int index = i + 1 + advBytes[i];

                if (index < advBytes.length) {
                    byte[] v = Arrays.copyOfRange(advBytes, i + 2, i + 1 + advBytes[i]);

                    // Requiring exactly 14 data bytes keeps every index up to v[13] in range.
                    if (dataType == (byte) 0x16 && advBytes[i] == 0x0f) {
                        final String s1 = Utils.convertByteArraytoString(Arrays.copyOfRange(v, 0, 2));

                        // Devices with packet type c1 or c2 are processed
                        if (s1.toLowerCase().contains("c1") || s1.toLowerCase().contains("c2")) {
                            byte adv = v[0];

                            byte[] recordKeyBytes = Arrays.copyOfRange(v, 4, 6);
                            Bytes.reverse(recordKeyBytes);
                            recordKey = Long.parseLong(Utils.convertByteArraytoString(recordKeyBytes), 16);

                            byte[] ticksBytes = Arrays.copyOfRange(v, 6, 10);
                            Bytes.reverse(ticksBytes);
                            ticks = Long.parseLong(Utils.convertByteArraytoString(ticksBytes), 16);

                            byte[] excCountBytes = Arrays.copyOfRange(v, 12, 14);
                            Bytes.reverse(excCountBytes);
                            // Signed and little-endian after reversal: FF FF gives -1, and 05 00
                            // gives 5.
                            excCount = Shorts.fromByteArray(excCountBytes);

                            connFlag = Integer.parseInt(Utils.convertByteArraytoString(new byte[]{v[11]}), 16);
                            if (connFlag != 0x3)
                                connFlag = 4;
                            else
                                connFlag = 5;

                            battery = Long.parseLong(Utils.convertByteArraytoString(new byte[]{v[10]}), 16);

                            // Packet type is in the lowest two bits of the header byte
                            int pkType = (adv & 0b11);
                            hopScanData = new HopScanData();
                            hopScanData.setTicks(ticks);
                            hopScanData.setRecordKey(recordKey);
                            hopScanData.setExcCount(excCount);
                            hopScanData.setConnFlag(connFlag);

                            // Only header types 1 and 3 attach the battery. Types 0 and 2 leave it
                            // unset, and no temperature is read for this tag.
                            switch (pkType){
                                case 0: //basic fields
                                    break;
                                case 1:
                                    hopScanData.set_battery(battery + "");
                                    break;
                                case 2:
                                    break;
                                case 3:
                                    hopScanData.set_battery(battery + "");
                                    break;
                            }
                        }
                    }
                } else {
                    break;
                }

                if (i < advBytes.length) {
                    i = i + 1 + advBytes[i];
                } else {
                    break;
                }
            }
        } catch (Exception e) {
            Log.d("exception", e.toString());
        }

        return hopScanData;
    }

    /**
     * Same length and layout as parseHopScanData, for ids containing "c3". The difference is that
     * v[12] is the motion byte and v[13] alone is the exception count.
     */
    private HopScanData parseHopScanDataWithMotion(byte[] advBytes, String macId)
    {
        int i = 0;
        long recordKey = -1;
        long ticks = -1;
        long battery = -1;
        int connFlag = 0;
        long excCount = 0;
        int motion = 0;

        HopScanData hopScanData = null;
        try {
            while (advBytes[i] > 0) {
                byte dataType = advBytes[i + 1];
                int index = i + 1 + advBytes[i];

                if (index < advBytes.length) {
                    byte[] v = Arrays.copyOfRange(advBytes, i + 2, i + 1 + advBytes[i]);

                    if (dataType == (byte) 0x16 && advBytes[i] == 0x0f) {
                        final String s1 = Utils.convertByteArraytoString(Arrays.copyOfRange(v, 0, 2));

                        // Devices with packet type c3 carry motion data
                        if (s1.toLowerCase().contains("c3")) {
                            byte adv = v[0];

                            byte[] recordKeyBytes = Arrays.copyOfRange(v, 4, 6);
                            Bytes.reverse(recordKeyBytes);
                            recordKey = Long.parseLong(Utils.convertByteArraytoString(recordKeyBytes), 16);

                            byte[] ticksBytes = Arrays.copyOfRange(v, 6, 10);
                            Bytes.reverse(ticksBytes);
                            ticks = Long.parseLong(Utils.convertByteArraytoString(ticksBytes), 16);

                            // Both single bytes are read unsigned, so 0x0A gives 10 and 0xFF gives
                            // 255.
                            excCount = Long.parseLong(Utils.convertByteArraytoString(new byte[]{v[13]}),16);
                            motion = Integer.parseInt(Utils.convertByteArraytoString(new byte[]{v[12]}),16);

                            connFlag = Integer.parseInt(Utils.convertByteArraytoString(new byte[]{v[11]}), 16);
                            if (connFlag != 0x3)
                                connFlag = 4;
                            else
                                connFlag = 5;

                            battery = Long.parseLong(Utils.convertByteArraytoString(new byte[]{v[10]}), 16);

                            int pkType = (adv & 0b11);
                            hopScanData = new HopScanData();
                            hopScanData.setTicks(ticks);
                            hopScanData.setRecordKey(recordKey);
                            hopScanData.setMotion(motion);
                            hopScanData.setExcCount(excCount);
                            hopScanData.setConnFlag(connFlag);

                            switch (pkType){
                                case 0: //basic fields
                                    break;
                                case 1:
                                    hopScanData.set_battery(battery + "");
                                    break;
                                case 2:
                                    break;
                                case 3:
                                    hopScanData.set_battery(battery + "");
                                    break;
                            }
                        }
                    }
                } else {
                    break;
                }

                if (i < advBytes.length) {
                    i = i + 1 + advBytes[i];
                } else {
                    break;
                }
            }
        } catch (Exception e) {
            Log.d("exception", e.toString());
        }

        return hopScanData;

    }

    /**
     * Sends the QTagData and the sensor record under "QtagAdv". The device address is also sent in
     * the "devId" extra.
     */
    void notifyQTag(QTagData qTagData, SensorData sensorData)
    {
        Intent intent = new Intent("QtagAdv");
        intent.putExtra("QtagAdvExtra", qTagData );
        intent.putExtra("QtagSensorExtra",sensorData);
        // sensorData must not be null, because its address is read for the "devId" extra.
        intent.putExtra("devId",sensorData.getDeviceAddress());
        LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
    }

    /**
     * Same action as the two-argument form, but it carries only the "QtagSensorExtra" extra.
     */
    void notifyQTag(SensorData sensorData)
    {
        Intent intent = new Intent("QtagAdv");
        intent.putExtra("QtagSensorExtra",sensorData);
        LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
    }

    /**
     * M tag readings go out under "MtagAdv". The extra key "MtagSensorExtra" is shared with the
     * Hop, probe and MXL broadcasts, so receivers tell them apart by action.
     */
    void notifyMTag(MTagData sensorData)
    {
        Intent intent = new Intent("MtagAdv");
        intent.putExtra("MtagSensorExtra", sensorData );
        LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
    }

    void notifyHopTag(HopScanData sensorData)
    {
        // Hop and Hop-motion readings both use this action. The motion and exception count fields
        // are carried inside the HopScanData.
        Intent intent = new Intent("HoptagAdv");
        intent.putExtra("MtagSensorExtra", sensorData );
        LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
    }

    void notifyMTagProbe(MTagData sensorData)
    {
        // Probe readings are MTagData sent under their own action "MtagProbeAdv".
        Intent intent = new Intent("MtagProbeAdv");
        intent.putExtra("MtagSensorExtra", sensorData );
        LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
    }

   void notifyMXLTag(MTagData sensorData)
    {
        // MXL readings are MTagData sent under the action "MXLtagAdv".
        Intent intent = new Intent("MXLtagAdv");
        intent.putExtra("MtagSensorExtra", sensorData );
        LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
    }


    /**
     * Linear search returning the first position whose tag address equals tagAddress, or -1 when
     * no element matches or the list is empty.
     */
    public int getIndex(List<BleDevice> list, String tagAddress) {
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).getTagAddress().equals(tagAddress)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Linear search that skips null elements and stops at the first matching tag address. An empty
     * collection gives false.
     */
    public boolean containsAddress(Collection<BleDevice> c, String tagAddress) {
        for (BleDevice o : c) {
            if (o != null && o.getTagAddress().equals(tagAddress))
                return true;
        }
        return false;
    }

    /**
     * Same walk as isQTag, but the first two data bytes must read exactly 06ab,
     * case-insensitively, followed by bytes reading 8B12.
     */
    private boolean isShockTag(byte[] bytes) {
        int i = 0;
        byte dataType; //Can only be obtained after len is more than 0
        byte[] v;
        boolean flag = false;
        try {
            while (bytes[i] > 0) {  //Length
                dataType = bytes[i + 1];

                int index = i + 1 + bytes[i];
                if (index < bytes.length) {
                    v = Arrays.copyOfRange(bytes, i + 2, i + 1 + bytes[i]);

                    if (dataType == (byte) 0x16) {
                        final String s1 = Utils.convertByteArraytoString(Arrays.copyOfRange(v, 0, 2));

                        if (s1.equalsIgnoreCase("06ab")) {
                            final String s2 = Utils.convertByteArraytoString(Arrays.copyOfRange(v, 2, 4));

                            if (s2.equalsIgnoreCase("8B12")) {
                                flag = true;
                            }
                        }
                    }
                } else {
                    break;
                }

                if (i < bytes.length) {
                    i = i + 1 + bytes[i];
                } else {
                    break;
                }
            }
        }
        catch (Exception e)
        {
            Log.d("exception",e.toString());
        }
        return flag;
    }

    /**
     * Same as isShockTag with a leading id of 07ab.
     */
    private boolean isLisShockTag(byte[] bytes) {
        int i = 0;
        byte dataType; //Can only be obtained after len is more than 0
        byte[] v;
        boolean flag = false;
        try {
            while (bytes[i] > 0) {  //Length
                dataType = bytes[i + 1];

                int index = i + 1 + bytes[i];
                if (index < bytes.length) {
                    v = Arrays.copyOfRange(bytes, i + 2, i + 1 + bytes[i]);

                    if (dataType == (byte) 0x16) {
                        final String s1 = Utils.convertByteArraytoString(Arrays.copyOfRange(v, 0, 2));

                        if (s1.equalsIgnoreCase("07ab")) {
                            final String s2 = Utils.convertByteArraytoString(Arrays.copyOfRange(v, 2, 4));

                            if (s2.equalsIgnoreCase("8B12")) {
                                flag = true;
                            }
                        }
                    }
                } else {
                    break;
                }

                if (i < bytes.length) {
                    i = i + 1 + bytes[i];
                } else {
                    break;
                }
            }
        }
        catch (Exception e)
        {
            Log.d("exception",e.toString());
        }
        return flag;
    }

    /**
     * From a 0x16 field with id 06ab, reads ticks from v[6..9] and the Z, Y and X amplitudes from
     * v[10..11], v[12..13] and v[14..15]. copyOfRange pads short fields with zeros, so with 14
     * data bytes X reads as 0. A read of v[12] on a field with fewer than 13 data bytes throws,
     * and null is returned.
     */
    private ShockData parseShockTagData(byte[] advBytes, String macId)
    {
        int i=0;
        long recordKey = -1;
        long ticks = -1;
        long battery=-1;
        float ampJerkX = 0F;
        float ampJerkY = 0F;
        float ampJerkZ = 0F;
        ShockData shockData = null;
        try {
            while(advBytes[i] > 0){  //Length
                byte dataType = advBytes[i+1];
                int index = i+1+advBytes[i];
                if (index < advBytes.length){
                    byte[] v = Arrays.copyOfRange(advBytes, i + 2, i + 1 +advBytes[i]);

                    if(dataType == (byte)0x16){
                        final String s1 = Utils.convertByteArraytoString(Arrays.copyOfRange(v, 0, 2));

                        if (s1.equalsIgnoreCase("06ab")){
                            byte[] recordKeyBytes = Arrays.copyOfRange(v, 4, 6);
                            Bytes.reverse(recordKeyBytes);
                            recordKey = Long.parseLong(Utils.convertByteArraytoString(recordKeyBytes),16);

                            byte[] ticksBytes = Arrays.copyOfRange(v, 6, 10);
                            Bytes.reverse(ticksBytes);
                            ticks = Long.parseLong(Utils.convertByteArraytoString(ticksBytes),16);


                            byte[] ampJerkZBytes = Arrays.copyOfRange(v, 10, 12);
                            Bytes.reverse(ampJerkZBytes);
                            // parseInt gives 0..65535 for four digits, and the short cast wraps
                            // the upper half to negatives. Bytes C0 FF give 0xFFC0 = 65472, which
                            // becomes -64.
                            short ampJerkZValue = (short)Integer.parseInt(Utils.convertByteArraytoString(ampJerkZBytes), 16);
                            // Each unit is 6.25/64 = 0.09765625, so a raw 64 gives 6.25 and a raw
                            // -64 gives -6.25.
                            ampJerkZ = (ampJerkZValue)*6.25f*(1f/64f);

                            byte[] ampJerkYBytes = Arrays.copyOfRange(v, 12, 14);
                            Bytes.reverse(ampJerkYBytes);
                            short ampJerkYValue = (short)Integer.parseInt(Utils.convertByteArraytoString(ampJerkYBytes), 16);
                            ampJerkY = (ampJerkYValue)*6.25f*(1f/64f);

                            byte[] ampJerkXBytes = Arrays.copyOfRange(v, 14, 16);
                            Bytes.reverse(ampJerkXBytes);
                            short ampJerkXValue = (short)Integer.parseInt(Utils.convertByteArraytoString(ampJerkXBytes), 16);
                            ampJerkX = (ampJerkXValue)*6.25f*(1f/64f);

                            battery = Long.parseLong(Utils.convertByteArraytoString(new byte[]{v[12]}),16);

                        }
                    }
                }else {
                    break;
                }

                if (i < advBytes.length){
                    i = i + 1+ advBytes[i];
                }else {
                    break;
                }
            }

            // Built after the walk even when no matching field was found. In that case ticks is -1
            // and all three amplitudes are "0.0".
            shockData = new ShockData(ticks);
            shockData.setAmpJerkX(ampJerkX+"");
            shockData.setAmpJerkY(ampJerkY+"");
            shockData.setAmpJerkZ(ampJerkZ+"");
        }catch (Exception e) {
            Log.d("exception", e.toString());
        }
        return shockData;
    }

    /**
     * Same layout, scaling and fallback as parseShockTagData, for fields whose id reads 07ab.
     */
    private ShockData parseLisShockTagData(byte[] advBytes, String macId)
    {
        int i=0;
        long recordKey = -1;
        long ticks = -1;
        long battery=-1;
        float ampJerkX = 0F;
        float ampJerkY = 0F;
        float ampJerkZ = 0F;
        ShockData shockData = null;
        try {
            while(advBytes[i] > 0){  //Length
                byte dataType = advBytes[i+1];
                int index = i+1+advBytes[i];
                if (index < advBytes.length){
                    byte[] v = Arrays.copyOfRange(advBytes, i + 2, i + 1 +advBytes[i]);

                    if(dataType == (byte)0x16){
                        final String s1 = Utils.convertByteArraytoString(Arrays.copyOfRange(v, 0, 2));

                        if (s1.equalsIgnoreCase("07ab")){
                            byte[] recordKeyBytes = Arrays.copyOfRange(v, 4, 6);
                            Bytes.reverse(recordKeyBytes);
                            recordKey = Long.parseLong(Utils.convertByteArraytoString(recordKeyBytes),16);

                            byte[] ticksBytes = Arrays.copyOfRange(v, 6, 10);
                            Bytes.reverse(ticksBytes);
                            ticks = Long.parseLong(Utils.convertByteArraytoString(ticksBytes),16);


                            byte[] ampJerkZBytes = Arrays.copyOfRange(v, 10, 12);
                            Bytes.reverse(ampJerkZBytes);
                            short ampJerkZValue = (short)Integer.parseInt(Utils.convertByteArraytoString(ampJerkZBytes), 16);
                            ampJerkZ = (ampJerkZValue)*6.25f*(1f/64f);

                            byte[] ampJerkYBytes = Arrays.copyOfRange(v, 12, 14);
                            Bytes.reverse(ampJerkYBytes);
                            short ampJerkYValue = (short)Integer.parseInt(Utils.convertByteArraytoString(ampJerkYBytes), 16);
                            ampJerkY = (ampJerkYValue)*6.25f*(1f/64f);

                            byte[] ampJerkXBytes = Arrays.copyOfRange(v, 14, 16);
                            Bytes.reverse(ampJerkXBytes);
                            short ampJerkXValue = (short)Integer.parseInt(Utils.convertByteArraytoString(ampJerkXBytes), 16);
                            ampJerkX = (ampJerkXValue)*6.25f*(1f/64f);

                            battery = Long.parseLong(Utils.convertByteArraytoString(new byte[]{v[12]}),16);

                        }
                    }
                }else {
                    break;
                }

                if (i < advBytes.length){
                    i = i + 1+ advBytes[i];
                }else {
                    break;
                }
            }

            shockData = new ShockData(ticks);
            shockData.setAmpJerkX(ampJerkX+"");
            shockData.setAmpJerkY(ampJerkY+"");
            shockData.setAmpJerkZ(ampJerkZ+"");
        }catch (Exception e) {
            Log.d("exception", e.toString());
        }
        return shockData;
    }

    /**
     * Passes when a field of type 0x03 with length byte 3, so two data bytes, reads E1FF. There is
     * no try block here, so an index past the end throws to the caller.
     */
    private Boolean isMinewS1Tag(byte[] bytes) {
        int i = 0;
        byte dataType; //Can only be obtained after len is more than 0
        byte[] v;
        Boolean flag = false;

        while (bytes[i] > 0) {  //Length
            dataType = bytes[i + 1];

            v = Arrays.copyOfRange(bytes, i + 2, i + 1 + bytes[i]);

            if (dataType == (byte) 0x03 && bytes[i] == 3) {
                final String s1 = Utils.convertByteArraytoString(v);

                if (s1.equalsIgnoreCase("E1FF")) {
                    flag = true;
                }
            }

            if (i < bytes.length) {
                i = i + 1 + bytes[i];
            } else {
                break;
            }
        }
        return flag;
    }



    /**
     * Same walk as the other detectors. Because the id string has four digits, the substring test
     * for "02b1" acts as an exact, case-insensitive match.
     */
    private boolean isMTagProbe(byte[] bytes) {
        int i = 0;
        byte dataType; //Can only be obtained after len is more than 0
        byte[] v;
        boolean flag = false;
        try {
            while (bytes[i] > 0) {  //Length
                dataType = bytes[i + 1];

                int index = i + 1 + bytes[i];
                if (index < bytes.length) {
                    v = Arrays.copyOfRange(bytes, i + 2, i + 1 + bytes[i]);

                    if (dataType == (byte) 0x16) {
                        final String s1 = Utils.convertByteArraytoString(Arrays.copyOfRange(v, 0, 2));

                        if (s1.toLowerCase().contains("02b1")) {
                            final String s2 = Utils.convertByteArraytoString(Arrays.copyOfRange(v, 2, 4));
                            flag = true;
                        }
                    }
                } else {
                    break;
                }

                if (i < bytes.length) {
                    i = i + 1 + bytes[i];
                } else {
                    break;
                }
            }
        }
        catch (Exception e)
        {
            Log.d("exception",e.toString());
        }
        return flag;
    }

    /**
     * Same byte layout, connection mapping and header-type switch as parseMTagData, for fields
     * whose id reads 02b1. It returns null when none matches.
     */
    private MTagData parseMTagProbeData(byte[] advBytes, String macId) {
        int i = 0;
        long ticks = -1;
        long recordKey = -1;
        Float temperature = 0F;
        long battery = -1;
        int connFlag = 0;
        MTagData mtag = null;
        String hex = null;
        try {
            while (advBytes[i] > 0) {  //Length
                byte dataType = advBytes[i + 1];

                int index = i + 1 + advBytes[i];
                if (index < advBytes.length) {
                    byte[] v = Arrays.copyOfRange(advBytes, i + 2, i + 1 + advBytes[i]);

                    if (dataType == (byte) 0x16) {
                        final String s1 = Utils.convertByteArraytoString(Arrays.copyOfRange(v, 0, 2));

                        byte adv = v[0];
                        if (s1.toLowerCase().contains("02b1")) {
                            byte[] recordKeyBytes = Arrays.copyOfRange(v, 4, 6);
                            Bytes.reverse(recordKeyBytes);
                            recordKey = Long.parseLong(Utils.convertByteArraytoString(recordKeyBytes), 16);

                            byte[] ticksBytes = Arrays.copyOfRange(v, 6, 10);
                            Bytes.reverse(ticksBytes);
                            ticks = Long.parseLong(Utils.convertByteArraytoString(ticksBytes), 16);

                            byte[] tempBytes = Arrays.copyOfRange(v, 12, 14);
                            Bytes.reverse(tempBytes);
                            temperature = (float) Shorts.fromByteArray(tempBytes) / 100;

                            connFlag = Integer.parseInt(Utils.convertByteArraytoString(new byte[]{v[11]}), 16);
                            if (connFlag != 0x3)
                                connFlag = 4;
                            else
                                connFlag = 5;
                            battery = Long.parseLong(Utils.convertByteArraytoString(new byte[]{v[10]}), 16);

                            hex = Utils.convertByteArraytoString(new byte[]{v[0]});
                            // Packet type is in the lowest two bits of the header byte
                            int pkType = (adv & 0b11);
                            mtag = new MTagData();
                            mtag.setTicks(ticks);
                            mtag.setRecordKey(recordKey);
                            mtag.setConnFlag(connFlag);
                            switch (pkType){
                                case 0: //basic fields
                                    break;
                                case 1:
                                    mtag.set_battery(battery + "");
                                    break;
                                case 2:
                                    mtag.setTemperature(temperature + "");
                                    break;
                                case 3:
                                    mtag.setTemperature(temperature + "");
                                    mtag.set_battery(battery + "");
                                    break;
                            }
                        }
                    }
                } else {
                    break;
                }

                if (i < advBytes.length) {
                    i = i + 1 + advBytes[i];
                } else {
                    break;
                }
            }
        } catch (Exception e) {
            Log.d("exception", e.toString());
        }

        return mtag;
    }

    /**
     * Same byte layout, connection mapping and header-type switch as parseMTagData, for fields
     * whose id digits contain "ac". It returns null when none matches.
     */
    private MTagData parseMXLTagData(byte[] advBytes, String macId) {
        int i = 0;
        long ticks = -1;
        long recordKey = -1;
        Float temperature = 0F;
        long battery = -1;
        int connFlag = 0;
        MTagData mtag = null;
        String hex = null;
        try {
            while (advBytes[i] > 0) {  //Length
                byte dataType = advBytes[i + 1];

                int index = i + 1 + advBytes[i];
                if (index < advBytes.length) {
                    byte[] v = Arrays.copyOfRange(advBytes, i + 2, i + 1 + advBytes[i]);

                    if (dataType == (byte) 0x16) {
                        final String s1 = Utils.convertByteArraytoString(Arrays.copyOfRange(v, 0, 2));

                        byte adv = v[0];
                        if (s1.toLowerCase().contains("ac")) {
                            byte[] recordKeyBytes = Arrays.copyOfRange(v, 4, 6);
                            Bytes.reverse(recordKeyBytes);
                            recordKey = Long.parseLong(Utils.convertByteArraytoString(recordKeyBytes), 16);

                            byte[] ticksBytes = Arrays.copyOfRange(v, 6, 10);
                            Bytes.reverse(ticksBytes);
                            ticks = Long.parseLong(Utils.convertByteArraytoString(ticksBytes), 16);

                            byte[] tempBytes = Arrays.copyOfRange(v, 12, 14);
                            Bytes.reverse(tempBytes);
                            temperature = (float) Shorts.fromByteArray(tempBytes) / 100;

                            connFlag = Integer.parseInt(Utils.convertByteArraytoString(new byte[]{v[11]}), 16);
                            if (connFlag != 0x3)
                                connFlag = 4;
                            else
                                connFlag = 5;
                            battery = Long.parseLong(Utils.convertByteArraytoString(new byte[]{v[10]}), 16);

                            hex = Utils.convertByteArraytoString(new byte[]{v[0]});
                            // Packet type is in the lowest two bits of the header byte
                            int pkType = (adv & 0b11);
                            mtag = new MTagData();
                            mtag.setTicks(ticks);
                            mtag.setRecordKey(recordKey);
                            mtag.setConnFlag(connFlag);
                            switch (pkType){
                                case 0: //basic fields
                                    break;
                                case 1:
                                    mtag.set_battery(battery + "");
                                    break;
                                case 2:
                                    mtag.setTemperature(temperature + "");
                                    break;
                                case 3:
                                    mtag.setTemperature(temperature + "");
                                    mtag.set_battery(battery + "");
                                    break;
                            }
                        }
                    }
                } else {
                    break;
                }

                if (i < advBytes.length) {
                    i = i + 1 + advBytes[i];
                } else {
                    break;
                }
            }
        } catch (Exception e) {
            Log.d("exception", e.toString());
        }

        return mtag;
    }

}
