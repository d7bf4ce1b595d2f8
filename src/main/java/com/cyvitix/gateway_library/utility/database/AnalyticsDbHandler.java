/*
 * Buffers sensor readings from gateway devices in a local SQLite database and hands them back in
 * batches. Each add method turns one model object into a row of its own table; each getAll method
 * reads every row of one table into model objects and then empties that table, while the getRecent
 * lookups, getTagLogData, getAllTagLogData and getAllPostMessagesOnStop only read. All handlers
 * share one DatabaseManager singleton, kept in a static field, and the SQLiteDatabase it opens;
 * each handler holds an extra reference on that database from construction until close().
 * DatabaseManager creates any missing table whenever it is constructed, and it drops and rebuilds
 * every table when the schema version changes. The tag log table is updated in place per node, and
 * post messages are kept unique by their hash code.
 */
package com.cyvitix.gateway_library.utility.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.cyvitix.gateway_library.constants.ApplicationSettings;
import com.cyvitix.gateway_library.constants.Constants;
import com.cyvitix.gateway_library.models.AccelerometerData;
import com.cyvitix.gateway_library.models.BMPData;
import com.cyvitix.gateway_library.models.DoorStatus;
import com.cyvitix.gateway_library.models.EMONData;
import com.cyvitix.gateway_library.models.InternalTempData;
import com.cyvitix.gateway_library.models.LightData;
import com.cyvitix.gateway_library.models.LocationData;
import com.cyvitix.gateway_library.models.MTagData;
import com.cyvitix.gateway_library.models.MTagRawData;
import com.cyvitix.gateway_library.models.MXException;
import com.cyvitix.gateway_library.models.MXShockData;
import com.cyvitix.gateway_library.models.MXTempData;
import com.cyvitix.gateway_library.models.PostMessageData;
import com.cyvitix.gateway_library.models.ProbeData;
import com.cyvitix.gateway_library.models.RawShock;
import com.cyvitix.gateway_library.models.SensorData;
import com.cyvitix.gateway_library.models.ShockData;
import com.cyvitix.gateway_library.models.TagLogData;
import com.cyvitix.gateway_library.models.TempData;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Database handler for analytics data
 */

public class AnalyticsDbHandler {
    /**
     * Per-handler handle on the helper's shared database. close() sets it to null; after that,
     * only the add methods that take a Context assign it again, and every other method uses it
     * without a null check.
     */
    private SQLiteDatabase mDb;
    /**
     * Static, so it is shared by every handler instance. Each constructor assigns it the same
     * singleton, and close() on any one handler sets it to null for all of them.
     */
    private static DatabaseManager mDbManager;
    /**
     * SLF4J logger used for the reopen messages and insert failures; most other messages go
     * through android.util.Log.
     */
    private static final Logger LOG = LoggerFactory.getLogger(DatabaseHandler.class);
    /**
     * All Static variables
     */

    private static final String TABLE_MX_BMP_DATA = "mxBMPData";
    private static final String TABLE_EMON_DATA = "emonData";
    private static final String TABLE_TAG_LOG_DATA = "tagLogData";
    private static final String TABLE_SENSOR_DATA = "sensorData";
    private static final String TABLE_INTERNAL_TEMP_DATA = "internalTempData";
    private static final String TABLE_MTAG_DATA = "mTagScanData";
    private static final String TABLE_MTAG_RAW_DATA = "mTagRawData";
    private static final String TABLE_TEMP_DATA = "tempData";
    private static final String TABLE_PROBE_DATA = "probeData";
    private static final String TABLE_LIGHT_DATA = "lightData";
    private static final String TABLE_ACCELEROMETER_DATA = "accelerometerData";
    private static final String TABLE_LOCATION_DATA = "locationData";
    private static final String TABLE_DOOR_STATUS_DATA = "doorStatusData";
    private static final String TABLE_POST_MESSAGE_DATA = "postMessageData";
    private static final String TABLE_SHOCK_DATA = "shockData";
    private static final String TABLE_MX_TEMP_DATA = "mxTempData";
    private static final String TABLE_MXEXCEPTION = "MXException";
    private static final String TABLE_MXSHOCK_DATA = "MXShockData";
    private static final String TABLE_RAW_SHOCK = "RawShockData";

    //Tag log table column names
    private static final String KEY_TAG_NAME = "friendlyName";
    private static final String KEY_LAST_COUNTER = "lastCounter";
    private static final String KEY_UPLOAD_TIMESTAMP = "uploadTimestamp";
    private static final String KEY_TAG_FLAG = "tagUploadFlag";
    private static final String KEY_NODE_ID = "nodeId";

    //key for Post message
    private static final String KEY_POST_MESSAGE = "postMessage";
    /**
     * Primary key of the post message table. addPostMessage depends on this key to ignore a second
     * message with the same hash code.
     */
    private static final String KEY_HASH_CODE = "hashCode";
    /**
     * All five id keys name the same column, "id", which is the autoincrement primary key of their
     * tables. addTagLogData reads this column to target its update at one row.
     */
    private static final String KEY_POST_MESSAGE_ID = "id";
    private static final String KEY_SENSOR_ID = "id";
    private static final String KEY_TAG_LOG_ID = "id";
    private static final String KEY_LOCATION_ID = "id";
    private static final String KEY_DOOR_STATUS_ID = "id";


    /**
     * Constructor
     */
    public AnalyticsDbHandler(Context context) {
        // Builds the helper only on the first call. Its constructor opens the file and creates any
        // missing table, so the handler can be used as soon as this constructor returns.
        mDbManager = DatabaseManager.getInstance(context);
        // While the database stays open, getWritableDatabase returns the helper's cached database
        // object, so every handler built from the singleton holds the same SQLiteDatabase.
        mDb = mDbManager.getWritableDatabase();
        // This handler's own reference, released by its close(), so closing one handler leaves
        // the connection open for the others.
        mDb.acquireReference();
        try {
            // WAL is switched on only when it is off and this thread holds no lock on the
            // database. If enabling it throws, the catch below logs the error and construction
            // finishes without WAL.
            if (!mDb.isWriteAheadLoggingEnabled() && !mDb.isDbLockedByCurrentThread()) {
                mDb.enableWriteAheadLogging();
            }
        } catch (Exception e) {
            LOG.error(e.toString());
        }
    }

    /**
     * Returns false in two cases: after this handler's close(), where mDb is null, and when the
     * shared database was closed through another handler. close() relies on this check, so calling
     * it a second time does nothing.
     */
    public boolean isOpen() {
        if (mDb != null && mDb.isOpen()) {
            return true;
        }
        return false;
    }

    /**
     * Closes the database and the shared helper. The singleton stays cached inside
     * DatabaseManager, so a later getInstance returns the same helper and getWritableDatabase
     * reopens the file. A handler's mDb is the helper's shared database object; it closes once
     * every handler holding it has closed. After close, only the add methods with a null branch
     * reopen; the rest need a new handler.
     */
    public void close() {
        // A repeated close() finds mDb null and returns at once, so it never closes the shared
        // database twice through the same handler.
        if (isOpen()) {
            mDb.close();
            mDb = null;
            if (mDbManager != null) {
                // This clears the static helper field for every handler. The add methods that take
                // a Context fetch it again through getInstance, which still returns the cached
                // singleton.
                mDbManager.close();
                mDbManager = null;
            }
        }
    }

    /**
     * Keeps one row per node. The lookup finds a row by nodeId; if one exists, its counter, upload
     * timestamp and flag are updated, otherwise a new row is inserted with all five values. The
     * friendly name is written only on insert, so a later call with a different name leaves the
     * stored name as it was.
     */
    public void addTagLogData(String nodeId, String friendlyName, long lastCounter, long uploadTimestamp, int flag) {
        // update the existing record of the node or insert a new one
        String query = "SELECT * FROM " + TABLE_TAG_LOG_DATA + " WHERE " + KEY_NODE_ID + " = ?" + " LIMIT 1";
        // Because of LIMIT 1, only the first matching row is updated when several rows share a
        // node id.
        Cursor cursor = mDb.rawQuery(query, new String[]{String.valueOf(nodeId)});
        try {
            if(cursor.moveToFirst()){
                long id = cursor.getLong(cursor.getColumnIndex(KEY_TAG_LOG_ID));
                ContentValues values = new ContentValues();
                values.put(KEY_LAST_COUNTER, lastCounter);
                values.put(KEY_UPLOAD_TIMESTAMP, uploadTimestamp);
                values.put(KEY_TAG_FLAG, flag);
                // The id comes from the table's own integer primary key, so putting it straight
                // into the text yields a clause such as id=12 for row 12.
                mDb.update(TABLE_TAG_LOG_DATA, values, KEY_TAG_LOG_ID + "=" + id, null);
            }else {
                ContentValues values = new ContentValues();
                values.put(KEY_NODE_ID, nodeId);
                values.put(KEY_TAG_NAME, friendlyName);
                values.put(KEY_LAST_COUNTER, lastCounter);
                values.put(KEY_UPLOAD_TIMESTAMP, uploadTimestamp);
                values.put(KEY_TAG_FLAG, flag);
                mDb.insert(TABLE_TAG_LOG_DATA, null, values);
            }
        }catch (SQLException e){
            // Only android.database.SQLException is caught here. Other runtime exceptions reach
            // the caller, after the finally block has closed the cursor.
            Log.d("db exception", e.toString());
        }finally {
            // Closes the cursor on every path: after an update, after an insert, and after a
            // caught or uncaught exception.
            cursor.close();
        }

    }

    /**
     * Throws IllegalStateException when this handler has been closed or the shared database object
     * was closed through another handler.
     */
    private void checkDbState() {
        if (mDb == null || !mDb.isOpen()) {
            throw new IllegalStateException("The database has not been opened");
        }
    }

    /**
     * Adding new SenseData
     */
    public void addSenseData(SensorData sensorData, Context context) {
        // Stores one reading per call, using the column names that createSensorDataTable declares;
        // getAllSenseData reads them back by the same names. Any exception, including one from the
        // model getters, is logged and swallowed. insert reports its own failures by returning -1,
        // and that result is ignored, so the caller gets no sign that a row was not stored.
        try {
            ContentValues values = new ContentValues();
            values.put(KEY_NODE_ID, sensorData.getDeviceAddress()); // device address
            values.put("Temp", sensorData.getTempData()); // temp data
            values.put("Hum", sensorData.getHumidityData());//humidity data
            values.put("NdTs", sensorData.getTimestamp());// timestamp
            values.put("NdBat", sensorData.getBatteryLevel()); // battery remaining
            values.put("NdRssi", sensorData.getRssi()); //RSSI
            values.put("recKey", sensorData.getRecordKey());

            // mDb is null only after close(). This branch fetches the cached singleton and its
            // writable database again, so the Context-taking add methods keep working on a closed
            // handler. The reopened database does not get the extra reference that the constructor
            // acquires.
            if (mDb != null) {
                mDb.insert(TABLE_SENSOR_DATA, null, values);
            } else {
                LOG.error("exceptionMtag Recreating DB");
                mDbManager = DatabaseManager.getInstance(context);
                mDb = mDbManager.getWritableDatabase();
                mDb.insert(TABLE_SENSOR_DATA, null, values);
            }
        } catch (Exception e) {
            Log.e("ExceptionMtag", e.toString() + " sensor");
            LOG.error("exceptionMtag" + e.toString());

        }
    }

    /**
     * Same shape as addSenseData but without humidity. The columns match
     * createInternalTempDataTable, and getAllInternalTempData reads them back.
     */
    public void addInternalTempData(InternalTempData internalTempData, Context context) {
        try {
            ContentValues values = new ContentValues();
            values.put(KEY_NODE_ID, internalTempData.getDeviceAddress()); // device address
            values.put("Temp", internalTempData.getTempData()); // temp data
            values.put("NdTs", internalTempData.getTimestamp());// timestamp
            values.put("NdBat", internalTempData.getBatteryLevel()); // battery remaining
            values.put("NdRssi", internalTempData.getRssi()); //RSSI
            values.put("recKey", internalTempData.getRecordKey());

            if (mDb != null) {
                mDb.insert(TABLE_INTERNAL_TEMP_DATA, null, values);
            } else {
                LOG.error("exceptionMtag Recreating DB");
                mDbManager = DatabaseManager.getInstance(context);
                mDb = mDbManager.getWritableDatabase();
                mDb.insert(TABLE_INTERNAL_TEMP_DATA, null, values);
            }

        } catch (Exception e) {
            Log.e("ExceptionMtag", e.toString() + " internalTemp");
            LOG.error("exceptionMtag" + e.toString());
        }
    }


    /**
     * Latitude and longitude go into REAL columns, unlike the TEXT Lat/Long of the location table.
     * The motion column is not written here, so it stays NULL for these rows; getAllMTagData
     * checks for that NULL before reading it.
     */
    public void addMTagData(MTagData mTagData, Context context) {
        try {
            ContentValues values = new ContentValues();
            values.put(KEY_NODE_ID, mTagData.get_devAddress()); // device address
            values.put("Temp", mTagData.getTemperature()); // temp data
            values.put("NdTs", mTagData.get_dateTime());// timestamp
            values.put("NdBat", mTagData.get_battery()); // battery remaining
            values.put("Lat", mTagData.getLatitude()); // latitude
            values.put("Long", mTagData.getLongitude()); // longitude
            values.put("NdRssi", mTagData.get_rssi()); //RSSI
            values.put("recKey", mTagData.getRecordKey());


            // Same reopen path as the other Context-taking add methods. Any failure here is also
            // printed as a stack trace.
            if (mDb != null) {
                mDb.insert(TABLE_MTAG_DATA, null, values);
            } else {
                LOG.error("exceptionMtag Recreating DB");
                mDbManager = DatabaseManager.getInstance(context);
                mDb = mDbManager.getWritableDatabase();
                mDb.insert(TABLE_MTAG_DATA, null, values);
            }

        } catch (Exception e) {
            Log.e("ExceptionMtag", e.toString() + " mtag");
            LOG.error("exceptionMtag" + e.toString());
            e.printStackTrace();

        }
    }


    /**
     * Raw tag frames carry ticks and a gateway epoch in INTEGER columns, and no record key or
     * battery level. getAllMTagRawData reads exactly these six columns back.
     */
    public void addMTagRawData(MTagRawData mTagRawData, Context context) {
        try {
            ContentValues values = new ContentValues();
            values.put(KEY_NODE_ID, mTagRawData.get_devAddress()); // device address
            values.put("NdTk", mTagRawData.getTicks());// ticks
            values.put("GwEp", mTagRawData.getGwEpoch()); // gateway epoch
            values.put("TgTp", mTagRawData.getTagType()); // tag type
            values.put("NdRw", mTagRawData.getRawData()); // raw data
            values.put("NdTs", mTagRawData.get_dateTime()); // timestamp

            if (mDb != null) {
                mDb.insert(TABLE_MTAG_RAW_DATA, null, values);
            } else {
                LOG.error("exceptionMtag Recreating DB");
                mDbManager = DatabaseManager.getInstance(context);
                mDb = mDbManager.getWritableDatabase();
                mDb.insert(TABLE_MTAG_RAW_DATA, null, values);
            }

        } catch (Exception e) {
            Log.e("ExceptionMtag", e.toString() + " mtag");
            LOG.error("exceptionMtag" + e.toString());
            e.printStackTrace();

        }
    }


    /**
     * Writes temperature, humidity, battery, RSSI and record key into the temp table. The values
     * are read back by getAllTempData, and the newest one for a node by getRecentTempData.
     */
    public void addTempData(TempData tempData, Context context) {
        try {
            ContentValues values = new ContentValues();
            values.put(KEY_NODE_ID, tempData.getDeviceAddress()); // device address
            values.put("Temp", tempData.getTempData()); // temp data
            values.put("NdTs", tempData.getTimestamp());// timestamp
            values.put("NdBat", tempData.getBatteryLevel()); // battery remaining
            values.put("NdRssi", tempData.getRssi()); //RSSI
            values.put("Hum", tempData.getHumidity());
            values.put("recKey", tempData.getRecordKey());
            values.put("NdRssi", tempData.getRssi()); //RSSI

            if (mDb != null) {
                mDb.insert(TABLE_TEMP_DATA, null, values);
            } else {
                LOG.error("exceptionMtag Recreating DB");
                mDbManager = DatabaseManager.getInstance(context);
                mDb = mDbManager.getWritableDatabase();
                mDb.insert(TABLE_TEMP_DATA, null, values);
            }

        } catch (Exception e) {
            Log.e("ExceptionMtag", e.toString() + " temp");
            LOG.error("exceptionMtag" + e.toString());
        }
    }

    /**
     * The probe table has no NdBat column, so no battery value is put here. Putting a column the
     * table lacks makes insert fail and return -1, which this method ignores.
     */
    public void addProbeData(ProbeData probeData, Context context) {
        try {
            ContentValues values = new ContentValues();
            values.put(KEY_NODE_ID, probeData.getDeviceAddress()); // device address
            values.put("Temp", probeData.getTempData()); // temp data
            values.put("NdTs", probeData.getTimestamp());// timestamp
            values.put("NdRssi", probeData.getRssi()); //RSSI
            values.put("Hum", probeData.getHumidity());
            values.put("recKey", probeData.getRecordKey());
            values.put("NdRssi", probeData.getRssi()); //RSSI

            if (mDb != null) {
                mDb.insert(TABLE_PROBE_DATA, null, values);
            } else {
                LOG.error("exceptionMtag Recreating DB");
                mDbManager = DatabaseManager.getInstance(context);
                mDb = mDbManager.getWritableDatabase();
                mDb.insert(TABLE_PROBE_DATA, null, values);
            }

        } catch (Exception e) {
            Log.e("ExceptionMtag", e.toString() + " probe");
            LOG.error("exceptionMtag" + e.toString());
        }
    }

    /**
     * Same columns as addProbeData, but rows go to the MX temp table and the device address is
     * written to the debug log before the insert.
     */
    public void addMXTempData(MXTempData mxTempData, Context context) {
        try {
            ContentValues values = new ContentValues();
            values.put(KEY_NODE_ID, mxTempData.getDeviceAddress()); // device address
            values.put("Temp", mxTempData.getTempData()); // temp data
            values.put("NdTs", mxTempData.getTimestamp());// timestamp
            values.put("NdRssi", mxTempData.getRssi()); //RSSI
            values.put("Hum", mxTempData.getHumidity());
            values.put("recKey", mxTempData.getRecordKey());
            values.put("NdRssi", mxTempData.getRssi()); //RSSI
            Log.d("mxtemp", mxTempData.getDeviceAddress());

            if (mDb != null) {

                mDb.insert(TABLE_MX_TEMP_DATA, null, values);
            } else {
                LOG.error("exceptionMtag Recreating DB");
                mDbManager = DatabaseManager.getInstance(context);
                mDb = mDbManager.getWritableDatabase();
                mDb.insert(TABLE_MX_TEMP_DATA, null, values);
            }

        } catch (Exception e) {
            Log.e("ExceptionMtag", e.toString() + " mxTemp");
            LOG.error("exceptionMtag" + e.toString());
        }
    }
    /**
     * The BMP table is the only one with a Pressure column. getAllBMPData reads Pressure back
     * together with the temperature, humidity and RSSI columns.
     */
    public void addBMPData(BMPData bmpData, Context context) {
        try {
            ContentValues values = new ContentValues();
            values.put(KEY_NODE_ID, bmpData.getDeviceAddress()); // device address
            values.put("Temp", bmpData.getTempData()); // temp data
            values.put("NdTs", bmpData.getTimestamp());// timestamp
            values.put("NdRssi", bmpData.getRssi()); //RSSI
            values.put("Hum", bmpData.getHumidity());
            values.put("Pressure", bmpData.getPressure());
            values.put("recKey", bmpData.getRecordKey());
            values.put("NdRssi", bmpData.getRssi()); //RSSI

            if (mDb != null) {
                mDb.insert(TABLE_MX_BMP_DATA, null, values);
            } else {
                LOG.error("exceptionMtag Recreating DB");
                mDbManager = DatabaseManager.getInstance(context);
                mDb = mDbManager.getWritableDatabase();
                mDb.insert(TABLE_MX_BMP_DATA, null, values);
            }

        } catch (Exception e) {
            Log.e("ExceptionMtag", e.toString() + " bmp");
            LOG.error("exceptionMtag" + e.toString());
        }
    }



    /**
     * Energy readings carry three clamp currents and no temperature or battery. Each current is
     * stored as its own TEXT column, ClAmp1 to ClAmp3.
     */
    public void addEMONData(EMONData emonData, Context context) {
        try {
            ContentValues values = new ContentValues();
            values.put(KEY_NODE_ID, emonData.getDeviceAddress()); // device address
            values.put("NdTs", emonData.getTimestamp());// timestamp
            values.put("NdRssi", emonData.getRssi()); //RSSI
            values.put("ClAmp1", emonData.getClampCurrent1());
            values.put("ClAmp2", emonData.getClampCurrent2());
            values.put("ClAmp3", emonData.getClampCurrent3());
            values.put("recKey", emonData.getRecordKey());
            values.put("NdRssi", emonData.getRssi()); //RSSI

            if (mDb != null) {
                mDb.insert(TABLE_EMON_DATA, null, values);
            } else {
                LOG.error("exceptionMtag Recreating DB");
                mDbManager = DatabaseManager.getInstance(context);
                mDb = mDbManager.getWritableDatabase();
                mDb.insert(TABLE_EMON_DATA, null, values);
            }

        } catch (Exception e) {
            Log.e("ExceptionMtag", e.toString() + " bmp");
            LOG.error("exceptionMtag" + e.toString());
        }
    }

    /**
     * Light readings store event flag, trigger, intensity, threshold voltage and range alongside
     * the common node, timestamp, battery and RSSI columns.
     */
    public void addLightData(LightData lightData, Context context) {
        try {
            ContentValues values = new ContentValues();
            values.put(KEY_NODE_ID, lightData.getDeviceAddress()); // device address
            values.put("isEvt", lightData.getIsEvent());
            values.put("trigger", lightData.getTrigger());
            values.put("Intensity", lightData.getIntensity());
            values.put("Vth", lightData.getVoltage());
            values.put("NdTs", lightData.getTimestamp());// timestamp
            values.put("NdBat", lightData.getBatteryLevel()); // battery remaining
            values.put("NdRssi", lightData.getRssi()); //RSSI
            values.put("range", lightData.getRange());
            values.put("recKey", lightData.getRecordKey());
            values.put("recKey", lightData.getRecordKey());
            values.put("NdRssi", lightData.getRssi()); //RSSI

            if (mDb != null) {
                mDb.insert(TABLE_LIGHT_DATA, null, values);
            } else {
                LOG.error("exceptionMtag Recreating DB");
                mDbManager = DatabaseManager.getInstance(context);
                mDb = mDbManager.getWritableDatabase();
                mDb.insert(TABLE_LIGHT_DATA, null, values);
            }


        } catch (Exception e) {
            Log.e("ExceptionMtag", e.toString() + " light");
            LOG.error("exceptionMtag" + e.toString());
        }
    }

    /**
     * This method takes no Context and has no reopen branch. After close(), the null mDb throws
     * inside the try, the empty catch drops the exception, and no row is stored. The accelerometer
     * table has no record key column.
     */
    public void addAccelerometerData(AccelerometerData accelerometerData) {
        try {
            ContentValues values = new ContentValues();
            values.put(KEY_NODE_ID, accelerometerData.getDeviceAddress()); // device address
            values.put("AccX", accelerometerData.getAccX());
            values.put("AccY", accelerometerData.getAccY());
            values.put("AccZ", accelerometerData.getAccZ());

            values.put("NdTs", accelerometerData.getTimestamp());// timestamp
            values.put("NdBat", accelerometerData.getBatteryLevel()); // battery remaining
            values.put("NdRssi", accelerometerData.getRssi()); //RSSI
            mDb.insert(TABLE_ACCELEROMETER_DATA, null, values);
        } catch (Exception e) {

        }
    }


    /**
     * Getting the data from DB
     */


    //Getting the list of sensor data
    public List<SensorData> getAllSenseData() {

        // Reads every row into SensorData objects in cursor order, then empties the table. Each
        // row becomes one object with all seven fields set.
        String selectQuery = "SELECT  * FROM " + TABLE_SENSOR_DATA;
        List<SensorData> sensorDataList = new ArrayList<>();

        Cursor cursor = mDb.rawQuery(selectQuery, null);
        try {
            // On an empty table moveToFirst is false, so an empty list is returned; the delete
            // below still runs and removes nothing.
            if (cursor.moveToFirst()) {
                do {
                    SensorData sensorData = new SensorData();
                    // getColumnIndex returns -1 for a column the table lacks. The getter then
                    // throws, and the empty catch ends the loop, keeping the rows read so far.
                    sensorData.setDeviceAddress(cursor.getString(cursor.getColumnIndex(KEY_NODE_ID)));
                    sensorData.setTempData(cursor.getString(cursor.getColumnIndex("Temp")));
                    sensorData.setHumidityData(cursor.getString(cursor.getColumnIndex("Hum")));
                    sensorData.setTimestamp(cursor.getString(cursor.getColumnIndex("NdTs")));
                    sensorData.setBatteryLevel(cursor.getString(cursor.getColumnIndex("NdBat")));
                    sensorData.setRssi(cursor.getString(cursor.getColumnIndex("NdRssi")));
                    sensorData.setRecordKey(cursor.getLong(cursor.getColumnIndex("recKey")));
                    sensorDataList.add(sensorData);
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {

        } finally {
            cursor.close();
        }
        // Runs after the cursor is closed, even when reading stopped early on an exception. It
        // removes every row in the table, not only those placed in the list.
        deleteAllSensorData();

        return sensorDataList;
    }

    //Getting the list of temp data
    public List<TempData> getAllTempData() {
        // Same read-then-clear pattern as getAllSenseData, for the temp table. It also reads
        // humidity and battery.
        String selectQuery = "SELECT  * FROM " + TABLE_TEMP_DATA;
        List<TempData> tempDataList = new ArrayList<>();
        Cursor cursor = mDb.rawQuery(selectQuery, null);
        try {
            if (cursor.moveToFirst()) {
                do {
                    TempData tempData = new TempData();
                    tempData.setDeviceAddress(cursor.getString(cursor.getColumnIndex(KEY_NODE_ID)));
                    tempData.setTempData(cursor.getString(cursor.getColumnIndex("Temp")));
                    tempData.setTimestamp(cursor.getString(cursor.getColumnIndex("NdTs")));
                    tempData.setBatteryLevel(cursor.getString(cursor.getColumnIndex("NdBat")));
                    tempData.setHumidity(cursor.getString(cursor.getColumnIndex("Hum")));
                    tempData.setRssi(cursor.getString(cursor.getColumnIndex("NdRssi")));
                    tempData.setRecordKey(cursor.getLong(cursor.getColumnIndex("recKey")));
                    tempDataList.add(tempData);

                } while (cursor.moveToNext());
            }
        } catch (Exception e) {

        } finally {
            cursor.close();
        }
        deleteAllTempData();
        return tempDataList;
    }
    /**
     * Looks up the newest row for one node without deleting anything. NdTs is a TEXT column, so
     * DESC orders by string comparison of the stored timestamps. When nothing matches, the method
     * returns a new TempData with no fields set, never null.
     */
    public TempData getRecentTempData(String nodeId) {
        String selectQuery = "SELECT  * FROM " + TABLE_TEMP_DATA + " WHERE " + KEY_NODE_ID + " = ?" + " ORDER BY " + "NdTs" + " DESC LIMIT  1";
        TempData tempData = new TempData();

        Cursor cursor = mDb.rawQuery(selectQuery, new String[]{String.valueOf(nodeId)});

        if (cursor.moveToFirst()) {
            // With LIMIT 1 this loop runs at most once; it fills the same object rather than
            // building a list.
            while (!cursor.isAfterLast()) {
                tempData.setDeviceAddress(cursor.getString(cursor.getColumnIndex(KEY_NODE_ID)));
                tempData.setTempData(cursor.getString(cursor.getColumnIndex("Temp")));
                tempData.setTimestamp(cursor.getString(cursor.getColumnIndex("NdTs")));
                tempData.setBatteryLevel(cursor.getString(cursor.getColumnIndex("NdBat")));
                tempData.setHumidity(cursor.getString(cursor.getColumnIndex("Hum")));
                tempData.setRssi(cursor.getString(cursor.getColumnIndex("NdRssi")));
                tempData.setRecordKey(cursor.getLong(cursor.getColumnIndex("recKey")));
                cursor.moveToNext();
            }
        }
        cursor.close();
        return tempData;
    }

    /**
     * Read-then-clear for the MX temp table. There is no battery column, so no battery value is
     * set.
     */
    public List<MXTempData> getAllMXTEmpData() {
        String selectQuery = "SELECT  * FROM " + TABLE_MX_TEMP_DATA;
        List<MXTempData> mxTempDataList = new ArrayList<>();
        Cursor cursor = mDb.rawQuery(selectQuery, null);
        try {
            if (cursor.moveToFirst()) {
                do {
                    MXTempData mxTempData = new MXTempData();
                    mxTempData.setDeviceAddress(cursor.getString(cursor.getColumnIndex(KEY_NODE_ID)));
                    mxTempData.setTempData(cursor.getString(cursor.getColumnIndex("Temp")));
                    mxTempData.setTimestamp(cursor.getString(cursor.getColumnIndex("NdTs")));
                    mxTempData.setHumidity(cursor.getString(cursor.getColumnIndex("Hum")));
                    mxTempData.setRssi(cursor.getString(cursor.getColumnIndex("NdRssi")));
                    mxTempData.setRecordKey(cursor.getLong(cursor.getColumnIndex("recKey")));
                    mxTempDataList.add(mxTempData);

                } while (cursor.moveToNext());
            }
        } catch (Exception e) {

        } finally {
            cursor.close();
        }
        deleteAllMXTempData();
        return mxTempDataList;
    }

    /**
     * Newest MX temp row for a node, ordered by the text of NdTs. The table is left unchanged, and
     * an empty MXTempData is returned when no row matches.
     */
    public MXTempData getRecentMxTempData(String nodeId) {
        String selectQuery = "SELECT  * FROM " + TABLE_MX_TEMP_DATA + " WHERE " + KEY_NODE_ID + " = ?" + " ORDER BY " + "NdTs" + " DESC LIMIT  1";
        MXTempData mxTempData = new MXTempData();

        Cursor cursor = mDb.rawQuery(selectQuery, new String[]{String.valueOf(nodeId)});

        if (cursor.moveToFirst()) {
            while (!cursor.isAfterLast()) {
                mxTempData.setDeviceAddress(cursor.getString(cursor.getColumnIndex(KEY_NODE_ID)));
                mxTempData.setTempData(cursor.getString(cursor.getColumnIndex("Temp")));
                mxTempData.setTimestamp(cursor.getString(cursor.getColumnIndex("NdTs")));
                mxTempData.setHumidity(cursor.getString(cursor.getColumnIndex("Hum")));
                mxTempData.setRssi(cursor.getString(cursor.getColumnIndex("NdRssi")));
                mxTempData.setRecordKey(cursor.getLong(cursor.getColumnIndex("recKey")));
                cursor.moveToNext();
            }
        }
        cursor.close();
        return mxTempData;
    }

    /**
     * Read-then-clear for the BMP table, including Pressure.
     */
    public List<BMPData> getAllBMPData() {
        String selectQuery = "SELECT  * FROM " + TABLE_MX_BMP_DATA;
        List<BMPData> bmpDataList = new ArrayList<>();
        Cursor cursor = mDb.rawQuery(selectQuery, null);
        try {
            if (cursor.moveToFirst()) {
                do {
                    BMPData bmpData = new BMPData();
                    bmpData.setDeviceAddress(cursor.getString(cursor.getColumnIndex(KEY_NODE_ID)));
                    bmpData.setTempData(cursor.getString(cursor.getColumnIndex("Temp")));
                    bmpData.setTimestamp(cursor.getString(cursor.getColumnIndex("NdTs")));
                    bmpData.setHumidity(cursor.getString(cursor.getColumnIndex("Hum")));
                    bmpData.setPressure(cursor.getString(cursor.getColumnIndex("Pressure")));
                    bmpData.setRssi(cursor.getString(cursor.getColumnIndex("NdRssi")));
                    bmpData.setRecordKey(cursor.getLong(cursor.getColumnIndex("recKey")));
                    bmpDataList.add(bmpData);
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {

        } finally {
            cursor.close();
        }
        deleteAllBMPData();
        return bmpDataList;
    }



    /**
     * Read-then-clear for the energy table. The three clamp currents come back as strings.
     */
    public List<EMONData> getAllEMONData() {
        String selectQuery = "SELECT  * FROM " + TABLE_EMON_DATA;
        List<EMONData> emonDataList = new ArrayList<>();
        Cursor cursor = mDb.rawQuery(selectQuery, null);
        try {
            if (cursor.moveToFirst()) {
                do {
                    EMONData emonData = new EMONData();
                    emonData.setDeviceAddress(cursor.getString(cursor.getColumnIndex(KEY_NODE_ID)));
                    emonData.setTimestamp(cursor.getString(cursor.getColumnIndex("NdTs")));
                    emonData.setClampCurrent1(cursor.getString(cursor.getColumnIndex("ClAmp1")));
                    emonData.setClampCurrent2(cursor.getString(cursor.getColumnIndex("ClAmp2")));
                    emonData.setClampCurrent3(cursor.getString(cursor.getColumnIndex("ClAmp3")));
                    emonData.setRssi(cursor.getString(cursor.getColumnIndex("NdRssi")));
                    emonData.setRecordKey(cursor.getLong(cursor.getColumnIndex("recKey")));
                    emonDataList.add(emonData);
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {

        } finally {
            cursor.close();
        }
        deleteAllEMONData();
        return emonDataList;
    }

    /**
     * Read-then-clear for the probe table. It sets the same fields as the MX temp read.
     */
    public List<ProbeData> getAllProbeData() {
        String selectQuery = "SELECT  * FROM " + TABLE_PROBE_DATA;
        List<ProbeData> probeDataList = new ArrayList<>();
        Cursor cursor = mDb.rawQuery(selectQuery, null);
        try {
            if (cursor.moveToFirst()) {
                do {
                    ProbeData probeData = new ProbeData();
                    probeData.setDeviceAddress(cursor.getString(cursor.getColumnIndex(KEY_NODE_ID)));
                    probeData.setTempData(cursor.getString(cursor.getColumnIndex("Temp")));
                    probeData.setTimestamp(cursor.getString(cursor.getColumnIndex("NdTs")));
                    probeData.setHumidity(cursor.getString(cursor.getColumnIndex("Hum")));
                    probeData.setRssi(cursor.getString(cursor.getColumnIndex("NdRssi")));
                    probeData.setRecordKey(cursor.getLong(cursor.getColumnIndex("recKey")));
                    probeDataList.add(probeData);
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {

        } finally {
            cursor.close();
        }
        deleteAllProbeData();
        return probeDataList;
    }

    /**
     * Read-then-clear for the internal temp table. It includes battery but no humidity.
     */
    public List<InternalTempData> getAllInternalTempData() {
        String selectQuery = "SELECT  * FROM " + TABLE_INTERNAL_TEMP_DATA;
        List<InternalTempData> internalTempDataList = new ArrayList<>();
        Cursor cursor = mDb.rawQuery(selectQuery, null);
        try {
            if (cursor.moveToFirst()) {
                do {
                    InternalTempData internalTempData = new InternalTempData();
                    internalTempData.setDeviceAddress(cursor.getString(cursor.getColumnIndex(KEY_NODE_ID)));
                    internalTempData.setTempData(cursor.getString(cursor.getColumnIndex("Temp")));
                    internalTempData.setTimestamp(cursor.getString(cursor.getColumnIndex("NdTs")));
                    internalTempData.setBatteryLevel(cursor.getString(cursor.getColumnIndex("NdBat")));
                    internalTempData.setRssi(cursor.getString(cursor.getColumnIndex("NdRssi")));
                    internalTempData.setRecordKey(cursor.getLong(cursor.getColumnIndex("recKey")));
                    internalTempDataList.add(internalTempData);
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {

        } finally {
            cursor.close();
        }
        deleteAllInternalTempData();
        return internalTempDataList;
    }


    /**
     * Read-then-clear for the tag scan table. Motion, latitude and longitude are read only when
     * their columns are not NULL, so a NULL leaves the model's own default in place instead of
     * setting a value.
     */
    public List<MTagData> getAllMTagData() {
        String selectQuery = "SELECT  * FROM " + TABLE_MTAG_DATA;
        List<MTagData> mTagDataList = new ArrayList<>();

        Cursor cursor = mDb.rawQuery(selectQuery, null);
        try {
            if (cursor.moveToFirst()) {
                do {
                    MTagData mTagData = new MTagData();
                    mTagData.set_devAddress(cursor.getString(cursor.getColumnIndex(KEY_NODE_ID)));
                    mTagData.setTemperature(cursor.getString(cursor.getColumnIndex("Temp")));
                    mTagData.set_dateTime(cursor.getString(cursor.getColumnIndex("NdTs")));
                    mTagData.set_battery(cursor.getString(cursor.getColumnIndex("NdBat")));
                    if (!cursor.isNull(cursor.getColumnIndex(Constants.KEY_MOTION))) {
                        mTagData.setMotion(cursor.getLong(cursor.getColumnIndex(Constants.KEY_MOTION)));
                    }
                    if (!cursor.isNull(cursor.getColumnIndex("Lat"))) {
                        mTagData.setLatitude(cursor.getDouble(cursor.getColumnIndex("Lat")));
                    }
                    if (!cursor.isNull(cursor.getColumnIndex("Long"))) {
                        mTagData.setLongitude(cursor.getDouble(cursor.getColumnIndex("Long")));
                    }
                    mTagData.set_rssi(cursor.getString(cursor.getColumnIndex("NdRssi")));
                    mTagData.setRecordKey(cursor.getLong(cursor.getColumnIndex("recKey")));
                    mTagDataList.add(mTagData);
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {

        } finally {
            cursor.close();
        }
        deleteAllMTagData();
        return mTagDataList;
    }


    /**
     * Newest scan row for one node, with the same text ordering on NdTs as the other recent
     * lookups. It reads latitude and longitude with NULL checks, but not motion. An empty MTagData
     * is returned when no row matches.
     */
    public MTagData getRecentScanData(String nodeId){
        MTagData mTagData = new MTagData();

        String selectQuery = "SELECT  * FROM " + TABLE_MTAG_DATA + " WHERE " + KEY_NODE_ID + " = ?" + " ORDER BY " + "NdTs" + " DESC LIMIT  1";

        Cursor cursor = mDb.rawQuery(selectQuery, new String[]{String.valueOf(nodeId)});

        if (cursor.moveToFirst()) {
            while (!cursor.isAfterLast()) {
                mTagData.set_devAddress(cursor.getString(cursor.getColumnIndex(KEY_NODE_ID)));
                mTagData.setTemperature(cursor.getString(cursor.getColumnIndex("Temp")));
                mTagData.set_dateTime(cursor.getString(cursor.getColumnIndex("NdTs")));
                mTagData.set_battery(cursor.getString(cursor.getColumnIndex("NdBat")));
                mTagData.set_rssi(cursor.getString(cursor.getColumnIndex("NdRssi")));
                mTagData.setRecordKey(cursor.getLong(cursor.getColumnIndex("recKey")));
                if(!cursor.isNull(cursor.getColumnIndex("Lat"))) {
                    mTagData.setLatitude(cursor.getDouble(cursor.getColumnIndex("Lat")));
                }
                if (!cursor.isNull(cursor.getColumnIndex("Long"))) {
                    mTagData.setLongitude(cursor.getDouble(cursor.getColumnIndex("Long")));
                }
                cursor.moveToNext();
            }
        }
        cursor.close();
      return mTagData;
    }

    /**
     * Newest location row across all rows, since the location table has no node column. It returns
     * an empty LocationData when the table is empty and deletes nothing.
     */
    public LocationData getRecentLocationData(){
        LocationData locationData = new LocationData();

        String selectQuery = "SELECT  * FROM " + TABLE_LOCATION_DATA + " ORDER BY " + "NdTs" + " DESC LIMIT  1";

        Cursor cursor = mDb.rawQuery(selectQuery,null);

        if (cursor.moveToFirst()) {
            while (!cursor.isAfterLast()) {
                locationData.setLatitude(cursor.getString(cursor.getColumnIndex("Lat")));
                locationData.setLongitude(cursor.getString(cursor.getColumnIndex("Long")));
                locationData.setTimestamp(cursor.getString(cursor.getColumnIndex("NdTs")));
                locationData.set_accuracy(cursor.getString(cursor.getColumnIndex("Accu")));
                locationData.set_provider(cursor.getString(cursor.getColumnIndex("Prov")));
                cursor.moveToNext();
            }
        }
        cursor.close();
        return locationData;
    }



    //Method to get All mTag raw data
    public List<MTagRawData> getAllMTagRawData() {
        // Read-then-clear for the raw tag table. Ticks and gateway epoch are read as longs from
        // their INTEGER columns.
        String selectQuery = "SELECT  * FROM " + TABLE_MTAG_RAW_DATA;
        List<MTagRawData> mTagRawDataList = new ArrayList<>();

        Cursor cursor = mDb.rawQuery(selectQuery, null);
        try {
            if (cursor.moveToFirst()) {
                do {
                    MTagRawData mTagRawData = new MTagRawData();
                    mTagRawData.set_devAddress(cursor.getString(cursor.getColumnIndex(KEY_NODE_ID))); // device address
                    mTagRawData.setTicks(cursor.getLong(cursor.getColumnIndex("NdTk")));// ticks
                    mTagRawData.setGwEpoch(cursor.getLong(cursor.getColumnIndex("GwEp"))); // gateway epoch
                    mTagRawData.setTagType(cursor.getString(cursor.getColumnIndex("TgTp"))); // tag type
                    mTagRawData.setRawData(cursor.getString(cursor.getColumnIndex("NdRw"))); // raw data
                    mTagRawData.set_dateTime(cursor.getString(cursor.getColumnIndex("NdTs")));
                    mTagRawDataList.add(mTagRawData);
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {

        } finally {
            cursor.close();
        }
        deleteAllMTagRawData();
        return mTagRawDataList;
    }




    //Getting list of light data
    public List<LightData> getAllLightData() {
        // Read-then-clear for the light table. It sets range from the Vth column and then from the
        // range column, so the range column's value is the one kept.
        String selectQuery = "SELECT  * FROM " + TABLE_LIGHT_DATA;
        List<LightData> lightDataList = new ArrayList<>();

        Cursor cursor = mDb.rawQuery(selectQuery, null);
        try {
            if (cursor.moveToFirst()) {
                do {
                    LightData lightData = new LightData();
                    lightData.setDeviceAddress(cursor.getString(cursor.getColumnIndex(KEY_NODE_ID)));
                    lightData.setIntensity(cursor.getString(cursor.getColumnIndex("Intensity")));
                    lightData.setVoltage(cursor.getString(cursor.getColumnIndex("Vth")));
                    lightData.setTrigger(cursor.getString(cursor.getColumnIndex("trigger")));
                    lightData.setIsEvent(cursor.getString(cursor.getColumnIndex("isEvt")));
                    lightData.setTimestamp(cursor.getString(cursor.getColumnIndex("NdTs")));
                    lightData.setBatteryLevel(cursor.getString(cursor.getColumnIndex("NdBat")));
                    lightData.setRssi(cursor.getString(cursor.getColumnIndex("NdRssi")));
                    lightData.setRange(cursor.getString(cursor.getColumnIndex("Vth")));
                    lightData.setRange(cursor.getString(cursor.getColumnIndex("range")));
                    lightData.setRecordKey(cursor.getLong(cursor.getColumnIndex("recKey")));
                    lightDataList.add(lightData);
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {


        } finally {
            cursor.close();
        }
        deleteAllLightData();
        return lightDataList;
    }

    //Getting the list of accelerometer data
    public List<AccelerometerData> getAllAccelerometerData() {
        // Read-then-clear for the accelerometer table. No record key is read, because the table
        // has none.
        String selectQuery = "SELECT  * FROM " + TABLE_ACCELEROMETER_DATA;
        List<AccelerometerData> accelerometerDataList = new ArrayList<>();

        Cursor cursor = mDb.rawQuery(selectQuery, null);
        try {
            if (cursor.moveToFirst()) {
                do {
                    AccelerometerData accelerometerData = new AccelerometerData();
                    accelerometerData.setDeviceAddress(cursor.getString(cursor.getColumnIndex(KEY_NODE_ID)));
                    accelerometerData.setAccX(cursor.getString(cursor.getColumnIndex("AccX")));
                    accelerometerData.setAccY(cursor.getString(cursor.getColumnIndex("AccY")));
                    accelerometerData.setAccZ(cursor.getString(cursor.getColumnIndex("AccZ")));
                    accelerometerData.setTimestamp(cursor.getString(cursor.getColumnIndex("NdTs")));
                    accelerometerData.setBatteryLevel(cursor.getString(cursor.getColumnIndex("NdBat")));
                    accelerometerData.setRssi(cursor.getString(cursor.getColumnIndex("NdRssi")));
                    accelerometerDataList.add(accelerometerData);
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {

        } finally {
            cursor.close();
        }
        deleteAllAccelerometerData();
        return accelerometerDataList;
    }


    //Getting the list of tag log data
    public List<TagLogData> getAllTagLogData() {
        // Returns every tag log row and does not delete them. These rows are the per-node state
        // that addTagLogData updates in place, so they stay between calls.
        String selectQuery = "SELECT  * FROM " + TABLE_TAG_LOG_DATA;
        List<TagLogData> tagLogDataList = new ArrayList<>();

        Cursor cursor = mDb.rawQuery(selectQuery, null);
        try {
            if (cursor.moveToFirst()) {
                do {
                    TagLogData tagLogData = new TagLogData();
                    tagLogData.setNodeId(cursor.getString(cursor.getColumnIndex(KEY_NODE_ID)));
                    // Values are parsed from their text form. A NULL or non-numeric column throws
                    // NumberFormatException, which ends the loop and returns only the rows read so
                    // far. lastCounter is read as the long that addTagLogData stores.
                    tagLogData.setLastCounter(Long.parseLong(cursor.getString(cursor.getColumnIndex(KEY_LAST_COUNTER))));
                    tagLogData.setUploadTimestamp(Long.parseLong(cursor.getString(cursor.getColumnIndex(KEY_UPLOAD_TIMESTAMP))));
                    tagLogData.setTagUploadFlag(Integer.parseInt(cursor.getString(cursor.getColumnIndex(KEY_TAG_FLAG))));
                    tagLogDataList.add(tagLogData);
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            // The logged size is the number of rows read before the exception. The same count is
            // returned.
            Log.d("taglistEx", "" + tagLogDataList.size());
        } finally {
            Log.d("taglist", "" + tagLogDataList.size());
            cursor.close();
        }

        return tagLogDataList;
    }

    /**
     * queryNumEntries counts the rows and never returns a negative number, so the branch returns
     * that count. For example, an empty table gives 0.
     */
    public long getSenseDataCount() {
        long count = DatabaseUtils.queryNumEntries(mDb, TABLE_SENSOR_DATA);
        if (count > 0) {
            return count;
        }
        return 0;
    }


    /**
     * Returns null when no row matches the node, unlike the getRecent lookups, which return empty
     * objects. Numbers are read with getLong and getInt instead of being parsed from text. If
     * several rows match, only the first one the cursor returns is used.
     */
    public TagLogData getTagLogData(String nodeId) {
        // Getting TagLog data based on the node id (01:23:45:67:89)
        String query = "SELECT * FROM " + TABLE_TAG_LOG_DATA + " WHERE " + KEY_NODE_ID + " = ?";
        TagLogData tagLogData = null;
        Cursor cursor = mDb.rawQuery(query, new String[]{String.valueOf(nodeId)});
        try {
            if (cursor.moveToFirst()) {
                tagLogData = new TagLogData();

                tagLogData.setNodeId(cursor.getString(cursor.getColumnIndex(KEY_NODE_ID)));
                tagLogData.setLastCounter(cursor.getLong(cursor.getColumnIndex(KEY_LAST_COUNTER)));
                tagLogData.setUploadTimestamp(cursor.getLong(cursor.getColumnIndex(KEY_UPLOAD_TIMESTAMP)));
                tagLogData.setTagUploadFlag(cursor.getInt(cursor.getColumnIndex(KEY_TAG_FLAG)));
            }
        } catch (SQLException e) {
            Log.d("db exception", e.toString());
        } finally {
            cursor.close();
        }
        return tagLogData;
    }


    // Deleting all entries of a table

    public void deleteAllSensorData() {
        // A delete with no where clause removes every row. AUTOINCREMENT keeps its counter in
        // sqlite_sequence, so ids of later rows continue after the old maximum instead of
        // restarting at 1.
        try {
            mDb.delete(TABLE_SENSOR_DATA, null, null);
        } catch (Exception e) {
            Log.d("Exception", e.toString());
        }
    }
    public void deleteAllTempData() {
        // Called by getAllTempData after reading. Failures are logged and swallowed, so the caller
        // cannot tell whether the rows are gone.
        try {
            mDb.delete(TABLE_TEMP_DATA, null, null);
        } catch (Exception e) {
            Log.d("Exception", e.toString());
        }
    }
    public void deleteAllProbeData() {
        // Called by getAllProbeData after reading. Failures are logged and swallowed.
        try {
            mDb.delete(TABLE_PROBE_DATA, null, null);
        } catch (Exception e) {
            Log.d("Exception", e.toString());
        }
    }
    public void deleteAllMXTempData() {
        // Called by getAllMXTEmpData after reading. Failures are logged and swallowed.
        try {
            mDb.delete(TABLE_MX_TEMP_DATA, null, null);
        } catch (Exception e) {
            Log.d("Exception", e.toString());
        }
    }
    public void deleteAllBMPData() {
        // Called by getAllBMPData after reading. Failures are logged and swallowed.
        try {
            mDb.delete(TABLE_MX_BMP_DATA, null, null);
        } catch (Exception e) {
            Log.d("Exception", e.toString());
        }
    }
    public void deleteAllEMONData() {
        // Called by getAllEMONData after reading. Failures are logged and swallowed.
        try {
            mDb.delete(TABLE_EMON_DATA, null, null);
        } catch (Exception e) {
            Log.d("Exception", e.toString());
        }
    }


    public void deleteAllInternalTempData(){
        // Called by getAllInternalTempData after reading. Failures are logged and swallowed.
        try {
            mDb.delete(TABLE_INTERNAL_TEMP_DATA,null,null);
        } catch (Exception e) {
            Log.d("Exception", e.toString());
        }
    }
    public void deleteAllMTagData() {
        // Called by getAllMTagData after reading. Failures are logged and swallowed.
        try {
            mDb.delete(TABLE_MTAG_DATA, null, null);
        } catch (Exception e) {
            Log.d("Exception", e.toString());
        }
    }

    //Method to delete all mTag raw data
    public void deleteAllMTagRawData() {
        // Called by getAllMTagRawData after reading. Failures are logged and swallowed.
        try {
            mDb.delete(TABLE_MTAG_RAW_DATA, null, null);
        } catch (Exception e) {
            Log.d("Exception", e.toString());
        }
    }

    public void deleteAllLightData() {
        // Called by getAllLightData after reading. Failures are logged and swallowed.
        try {
            mDb.delete(TABLE_LIGHT_DATA, null, null);
        } catch (Exception e) {
            Log.d("Exception", e.toString());
        }
    }

    public void deleteAllAccelerometerData() {
        // Called by getAllAccelerometerData after reading. Failures are logged and swallowed.
        try {
            mDb.delete(TABLE_ACCELEROMETER_DATA, null, null);
        } catch (Exception e) {
            Log.d("Exception", e.toString());
        }
    }


    /**
     * Owns the analytics database file. getInstance builds one instance and caches it. The
     * constructor opens the file at once and runs every create method; with IF NOT EXISTS, that
     * only adds tables that are missing. onCreate runs the same set for a new file, and onUpgrade
     * drops every table and rebuilds it, which loses all stored rows.
     */
    public static class DatabaseManager extends SQLiteOpenHelper {
        // Database Version
        private static final int DATABASE_VERSION = 37;
        // Database Name
        private static final String DATABASE_NAME = "iotAnalyticsData";

        /**
         * Cached singleton. Nothing here clears it, not even close(), so later getInstance calls
         * return this object and reopen its file on demand.
         */
        private static DatabaseManager mInstance;

        /**
         * getWritableDatabase runs before the creates below. On a new file it triggers onCreate;
         * when the stored version differs from DATABASE_VERSION it triggers onUpgrade. The creates
         * then only add tables missing from a file already at the current version. onDowngrade is
         * not overridden, so a file with a higher version makes this call throw.
         */
        public DatabaseManager(Context context, String dbName) {
            super(context, dbName, null, DATABASE_VERSION);
            SQLiteDatabase writeDb = getWritableDatabase();
            // The order here differs from onCreate, which is fine because no table refers to
            // another.
            createSensorDataTable(writeDb);
            createShockDataTable(writeDb);
            createMXShockDataTable(writeDb);
            createLocationTable(writeDb);
            createDoorStatusTable(writeDb);
            createPostMessageTable(writeDb);
            createTagLogTable(writeDb);
            createAccelerometerDataTable(writeDb);
            createInternalTempDataTable(writeDb);
            createEMONDataTable(writeDb);
            createMTagDataTable(writeDb);
            createMTagRawDataTable(writeDb);
            createTempDataTable(writeDb);
            createProbeDataTable(writeDb);
            createMXTempDataTable(writeDb);
            createBMPDataTable(writeDb);
            createLightDataTable(writeDb);
            createMXExceptionTable(writeDb);
            createRawShockTable(writeDb);
        }

        /**
         * Synchronized so two threads cannot each build a helper. The database name setting is
         * read only on the first call; later changes to the setting have no effect while this
         * instance is cached.
         */
        public static synchronized DatabaseManager getInstance(Context context) {

            if (mInstance == null) {
                String dbName = new ApplicationSettings(context).getAppSettingString(ApplicationSettings.STRING_ANALYTICS_DATABASE_NAME);
                // A null or empty setting falls back to the default name. For example, the setting
                // "" opens the file iotAnalyticsData.
                if (dbName != null && !dbName.equals("")) {
                    // Passes the application context, so the cached helper keeps that context
                    // rather than the one the caller passed in.
                    mInstance = new DatabaseManager(context.getApplicationContext(), dbName);
                } else {
                    mInstance = new DatabaseManager(context.getApplicationContext(), DATABASE_NAME);
                }
            }
            return mInstance;
        }

        // Creating Tables
        @Override
        public void onCreate(SQLiteDatabase db) {

            // Creating Tables
            createSensorDataTable(db);
            // Runs from getWritableDatabase when the file has no schema version yet. It creates
            // the same tables as the constructor.
            createShockDataTable(db);
            createBMPDataTable(db);
            createMXShockDataTable(db);
            createLocationTable(db);
            createDoorStatusTable(db);
            createPostMessageTable(db);
            createTagLogTable(db);
            createMTagDataTable(db);
            createMTagRawDataTable(db);
            createAccelerometerDataTable(db);
            createInternalTempDataTable(db);
            createTempDataTable(db);
            createLightDataTable(db);
            createEMONDataTable(db);
            createProbeDataTable(db);
            createMXExceptionTable(db);
            createMXTempDataTable(db);
            createRawShockTable(db);


        }

        // Upgrading database
        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            // Drop older table if existed
            db.execSQL("DROP TABLE IF EXISTS " + TABLE_SENSOR_DATA);
            // Every table is dropped whatever oldVersion is. Any change to DATABASE_VERSION
            // therefore discards all buffered readings, tag logs and post messages before onCreate
            // rebuilds the tables empty.
            db.execSQL("DROP TABLE IF EXISTS " + TABLE_SHOCK_DATA);
            db.execSQL("DROP TABLE IF EXISTS " + TABLE_MXSHOCK_DATA);
            db.execSQL("DROP TABLE IF EXISTS " + TABLE_LOCATION_DATA);
            db.execSQL("DROP TABLE IF EXISTS " + TABLE_DOOR_STATUS_DATA);
            db.execSQL("DROP TABLE IF EXISTS " + TABLE_POST_MESSAGE_DATA);
            db.execSQL("DROP TABLE IF EXISTS " + TABLE_ACCELEROMETER_DATA);
            db.execSQL("DROP TABLE IF EXISTS " + TABLE_TAG_LOG_DATA);
            db.execSQL("DROP TABLE IF EXISTS " + TABLE_LIGHT_DATA);
            db.execSQL("DROP TABLE IF EXISTS " + TABLE_TEMP_DATA);
            db.execSQL("DROP TABLE IF EXISTS " + TABLE_INTERNAL_TEMP_DATA);
            db.execSQL("DROP TABLE IF EXISTS " + TABLE_MTAG_DATA);
            db.execSQL("DROP TABLE IF EXISTS " + TABLE_PROBE_DATA);
            db.execSQL("DROP TABLE IF EXISTS " + TABLE_MX_TEMP_DATA);
            db.execSQL("DROP TABLE IF EXISTS " + TABLE_MXEXCEPTION);
            db.execSQL("DROP TABLE IF EXISTS " + TABLE_MX_BMP_DATA);
            db.execSQL("DROP TABLE IF EXISTS " + TABLE_MTAG_RAW_DATA);
            db.execSQL("DROP TABLE IF EXISTS " + TABLE_EMON_DATA);
            db.execSQL("DROP TABLE IF EXISTS " + TABLE_RAW_SHOCK);

            // Create tables again
            onCreate(db);
        }

        //creating sensor tables
        private void createSensorDataTable(SQLiteDatabase db) {
            // These column names must match the keys used by addSenseData and getAllSenseData.
            // Most columns have TEXT affinity, so numeric values put by the add methods are stored
            // as text and read back with getString.
            String CREATE_SENSOR_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE_SENSOR_DATA + "("
                    + KEY_SENSOR_ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
                    + KEY_NODE_ID + " TEXT,"
                    + "recKey" + " INTEGER,"
                    + "Temp" + " TEXT,"
                    + "Hum" + " TEXT,"
                    + "NdTs" + " TEXT,"
                    + "NdBat" + " TEXT,"
                    + "NdRssi" + " TEXT)";
            db.execSQL(CREATE_SENSOR_TABLE);
        }


        //Creating light data tables
        private void createLightDataTable(SQLiteDatabase db) {
            // Column set read and written by addLightData and getAllLightData, including the range
            // and Vth columns.
            String CREATE_LIGHT_DATA_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE_LIGHT_DATA + "("
                    + KEY_SENSOR_ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
                    + KEY_NODE_ID + " TEXT,"
                    + "range" + " TEXT,"
                    + "NdTs" + " TEXT,"
                    + "recKey" + " INTEGER,"
                    + "Vth" + " TEXT,"
                    + "Intensity" + " TEXT,"
                    + "isEvt" + " TEXT,"
                    + "trigger" + " TEXT,"
                    + "NdBat" + " TEXT,"
                    + "NdRssi" + " TEXT)";
            db.execSQL(CREATE_LIGHT_DATA_TABLE);
        }

        //creating table for temp sensor data
        private void createTempDataTable(SQLiteDatabase db) {
            // The temp table has humidity and battery. getRecentTempData orders by its TEXT NdTs
            // column.
            String CREATE_TEMP_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE_TEMP_DATA + "("
                    + KEY_SENSOR_ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
                    + KEY_NODE_ID + " TEXT,"
                    + "Hum" + " TEXT,"
                    + "recKey" + " INTEGER,"
                    + "Temp" + " TEXT,"
                    + "NdTs" + " TEXT,"
                    + "NdBat" + " TEXT,"
                    + "NdRssi" + " TEXT)";
            db.execSQL(CREATE_TEMP_TABLE);
        }
        //creating table for probe sensor data
        private void createProbeDataTable(SQLiteDatabase db) {
            // The probe table has no NdBat column, which matches addProbeData.
            String CREATE_PROBE_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE_PROBE_DATA + "("
                    + KEY_SENSOR_ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
                    + KEY_NODE_ID + " TEXT,"
                    + "Hum" + " TEXT,"
                    + "recKey" + " INTEGER,"
                    + "Temp" + " TEXT,"
                    + "NdTs" + " TEXT,"
                    + "NdRssi" + " TEXT)";
            db.execSQL(CREATE_PROBE_TABLE);
        }
        //creating table for mxTemp sensor data
        private void createMXTempDataTable(SQLiteDatabase db) {
            // Same columns as the probe table but a separate table. It is filled by addMXTempData
            // and drained by getAllMXTEmpData.
            String CREATE_MX_TEMP_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE_MX_TEMP_DATA + "("
                    + KEY_SENSOR_ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
                    + KEY_NODE_ID + " TEXT,"
                    + "Hum" + " TEXT,"
                    + "recKey" + " INTEGER,"
                    + "Temp" + " TEXT,"
                    + "NdTs" + " TEXT,"
                    + "NdRssi" + " TEXT)";
            db.execSQL(CREATE_MX_TEMP_TABLE);
        }
        //creating table for BMP sensor data
        private void createBMPDataTable(SQLiteDatabase db) {
            // The only table with a Pressure column. It is filled by addBMPData.
            String CREATE_MX_BMP_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE_MX_BMP_DATA + "("
                    + KEY_SENSOR_ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
                    + KEY_NODE_ID + " TEXT,"
                    + "Hum" + " TEXT,"
                    + "recKey" + " INTEGER,"
                    + "Pressure" + " TEXT,"
                    + "Temp" + " TEXT,"
                    + "NdTs" + " TEXT,"
                    + "NdRssi" + " TEXT)";
            db.execSQL(CREATE_MX_BMP_TABLE);
        }
        //creating table for EMON sensor data
        private void createEMONDataTable(SQLiteDatabase db) {
            // Three clamp-current columns and no temperature or battery. Used by addEMONData and
            // getAllEMONData.
            String CREATE_EMON_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE_EMON_DATA + "("
                    + KEY_SENSOR_ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
                    + KEY_NODE_ID + " TEXT,"
                    + "recKey" + " INTEGER,"
                    + "NdTs" + " TEXT,"
                    + "ClAmp1" + " TEXT,"
                    + "ClAmp2" + " TEXT,"
                    + "ClAmp3" + " TEXT,"
                    + "NdRssi" + " TEXT)";
            db.execSQL(CREATE_EMON_TABLE);
        }

        //creating internal temp data table
        private void createInternalTempDataTable(SQLiteDatabase db) {
            // Internal temperature rows keep battery but not humidity.
            String CREATE_INTERNAL_TEMP_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE_INTERNAL_TEMP_DATA + "("
                    + KEY_SENSOR_ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
                    + KEY_NODE_ID + " TEXT,"
                    + "Temp" + " TEXT,"
                    + "NdTs" + " TEXT,"
                    + "recKey" + " INTEGER,"
                    + "NdBat" + " TEXT,"
                    + "NdRssi" + " TEXT)";

            db.execSQL(CREATE_INTERNAL_TEMP_TABLE);
        }

        // creating mTag data table
        private void createMTagDataTable(SQLiteDatabase db) {
            // Lat and Long are REAL here, so getDouble reads them directly. The motion column name
            // comes from Constants and is read only when it is not NULL.
            String CREATE_MTAG_DATA_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE_MTAG_DATA + "("
                    + "id" + " INTEGER PRIMARY KEY AUTOINCREMENT,"
                    + KEY_NODE_ID + " TEXT,"
                    + "Temp" + " TEXT,"
                    + "NdTs" + " TEXT,"
                    + "recKey" + " INTEGER,"
                    + Constants.KEY_MOTION + " INTEGER,"
                    + "Long" + " REAL,"
                    + "Lat" + " REAL,"
                    + "NdBat" + " TEXT,"
                    + "NdRssi" + " TEXT)";

            db.execSQL(CREATE_MTAG_DATA_TABLE);
        }

        // creating mTag raw data table
        private void createMTagRawDataTable(SQLiteDatabase db) {
            // Raw tag frames: ticks and gateway epoch are INTEGER, and the payload and tag type
            // are TEXT. There is no record key.
            String CREATE_MTAG_RAW_DATA_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE_MTAG_RAW_DATA + "("
                    + "id" + " INTEGER PRIMARY KEY AUTOINCREMENT,"
                    + KEY_NODE_ID + " TEXT,"
                    + "NdTk" + " INTEGER,"
                    + "GwEp" + " INTEGER,"
                    + "TgTp" + " TEXT,"
                    + "NdTs" + " TEXT,"
                    + "NdRw" + " TEXT)";

            db.execSQL(CREATE_MTAG_RAW_DATA_TABLE);
        }


        //creating accelerometer data table
        private void createAccelerometerDataTable(SQLiteDatabase db) {
            // Accelerometer rows have three axis columns and no record key.
            String CREATE_ACCELEROMETER_DATA_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE_ACCELEROMETER_DATA + "("
                    + "id" + " INTEGER PRIMARY KEY AUTOINCREMENT,"
                    + KEY_NODE_ID + " TEXT,"
                    + "AccX" + " TEXT,"
                    + "AccY" + " TEXT,"
                    + "AccZ" + " TEXT,"
                    + "NdTs" + " TEXT,"
                    + "NdBat" + " TEXT,"
                    + "NdRssi" + " TEXT)";
            db.execSQL(CREATE_ACCELEROMETER_DATA_TABLE);
        }


        //creating Tag log table
        private void createTagLogTable(SQLiteDatabase db) {
            // Counter, upload timestamp and flag are INTEGER. getTagLogData reads them with
            // getLong and getInt, while getAllTagLogData parses them from their text form.
            String CREATE_TAG_LOG_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE_TAG_LOG_DATA + "("
                    + KEY_TAG_LOG_ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
                    + KEY_NODE_ID + " TEXT,"
                    + KEY_TAG_NAME + " TEXT,"
                    + KEY_LAST_COUNTER + " INTEGER,"
                    + KEY_UPLOAD_TIMESTAMP + " INTEGER,"
                    + KEY_TAG_FLAG + " INTEGER)";

            db.execSQL(CREATE_TAG_LOG_TABLE);
        }

        //Creating Location table
        private void createLocationTable(SQLiteDatabase db) {
            // Lat and Long are TEXT here, unlike the REAL columns of the tag scan table.
            // LocationData sets them from strings.
            String CREATE_LOCATION_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE_LOCATION_DATA + "("
                    + KEY_LOCATION_ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
                    + "Lat" + " TEXT,"
                    + "Accu" + " TEXT,"
                    + "Prov" + " TEXT,"
                    + "Long" + " TEXT,"
                    + "NdTs" + " TEXT)";

            db.execSQL(CREATE_LOCATION_TABLE);
        }


        //Creating Door Status Table
        private void createDoorStatusTable(SQLiteDatabase db) {
            // DoorSts is TEXT, and getAllDoorStatusData parses it with Long.parseLong. A stored
            // value that is not numeric ends that read early.
            String CREATE_DOOR_STATUS_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE_DOOR_STATUS_DATA + "("
                    + KEY_DOOR_STATUS_ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
                    + KEY_NODE_ID + " TEXT,"
                    + "DoorSts" + " TEXT,"
                    + "NdTs" + " TEXT)";
            db.execSQL(CREATE_DOOR_STATUS_TABLE);
        }

        //Creating Post message table
        private void createPostMessageTable(SQLiteDatabase db) {
            // INTEGER PRIMARY KEY without AUTOINCREMENT makes the hash code the rowid itself. A
            // second insert with the same code conflicts, and addPostMessage ignores that
            // conflict.
            String CREATE_POST_MESSAGE_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE_POST_MESSAGE_DATA + "("
                    + KEY_HASH_CODE + " INTEGER PRIMARY KEY,"
                    + KEY_POST_MESSAGE + " TEXT)";
            db.execSQL(CREATE_POST_MESSAGE_TABLE);
        }

        //Creating shock data table
        private void createShockDataTable(SQLiteDatabase db) {
            // Columns for summarized shock events: sample count, standard deviations, jerk
            // amplitudes, and start and end acceleration per axis. Used by addShockData and
            // getAllShockData.
            String CREATE_SHOCK_DATA_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE_SHOCK_DATA + "("
                    + KEY_SENSOR_ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
                    + KEY_NODE_ID + " TEXT,"
                    + "Samples" + " TEXT,"
                    + "isEvt" + " TEXT,"
                    + "StdDev" + " TEXT,"
                    + "StdDevX" + " TEXT,"
                    + "StdDevY" + " TEXT,"
                    + "StdDevZ" + " TEXT,"
                    + "AmpJerkX" + " TEXT,"
                    + "AmpJerkY" + " TEXT,"
                    + "AmpJerkZ" + " TEXT,"
                    + "NdTs" + " TEXT,"
                    + "recKey" + " INTEGER,"
                    + "NdBat" + " TEXT,"
                    + "NdRssi" + " TEXT,"
                    + "StAccX" + " TEXT,"
                    + "StAccY" + " TEXT,"
                    + "StAccZ" + " TEXT,"
                    + "EnAccX" + " TEXT,"
                    + "EnAccY" + " TEXT,"
                    + "EnAccZ" + " TEXT)";
            db.execSQL(CREATE_SHOCK_DATA_TABLE);
        }

        //Creating MX shock data table
        private void createMXShockDataTable(SQLiteDatabase db) {
            // Same columns as the shock table, in a separate table filled by addMXShockData.
            String CREATE_MXSHOCK_DATA_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE_MXSHOCK_DATA + "("
                    + KEY_SENSOR_ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
                    + KEY_NODE_ID + " TEXT,"
                    + "Samples" + " TEXT,"
                    + "isEvt" + " TEXT,"
                    + "StdDev" + " TEXT,"
                    + "StdDevX" + " TEXT,"
                    + "StdDevY" + " TEXT,"
                    + "StdDevZ" + " TEXT,"
                    + "AmpJerkX" + " TEXT,"
                    + "AmpJerkY" + " TEXT,"
                    + "AmpJerkZ" + " TEXT,"
                    + "NdTs" + " TEXT,"
                    + "recKey" + " INTEGER,"
                    + "NdBat" + " TEXT,"
                    + "NdRssi" + " TEXT,"
                    + "StAccX" + " TEXT,"
                    + "StAccY" + " TEXT,"
                    + "StAccZ" + " TEXT,"
                    + "EnAccX" + " TEXT,"
                    + "EnAccY" + " TEXT,"
                    + "EnAccZ" + " TEXT)";
            db.execSQL(CREATE_MXSHOCK_DATA_TABLE);
        }

        private void createMXExceptionTable (SQLiteDatabase db){
            // The exception value is stored as INTEGER and read back with getLong in
            // getAllMXException.
            String CREATE_MXEXCEPTION_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE_MXEXCEPTION + "("
                    + KEY_SENSOR_ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
                    + KEY_NODE_ID + " TEXT,"
                    + "NdTs" + " TEXT,"
                    + "recKey" + " INTEGER,"
                    + "Exception" + " INTEGER)";
            db.execSQL(CREATE_MXEXCEPTION_TABLE);

        }

        //Creating raw shock data table
        private void createRawShockTable(SQLiteDatabase db) {
            // Raw shock rows keep encoded acceleration and line data as TEXT, next to the per-axis
            // amplitude and start and end acceleration columns.
            String CREATE_RAWSHOCK_DATA_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE_RAW_SHOCK + "("
                    + KEY_SENSOR_ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
                    + KEY_NODE_ID + " TEXT,"
                    + "NdTs" + " TEXT,"
                    + "Samples" + " TEXT,"
                    + "isEvt" + " TEXT,"
                    + "StdDevAccel" + " TEXT,"
                    + "AmpAccelX" + " TEXT,"
                    + "AmpAccelY" + " TEXT,"
                    + "AmpAccelZ" + " TEXT,"
                    + "recKey" + " INTEGER,"
                    + "StAccX" + " TEXT,"
                    + "StAccY" + " TEXT,"
                    + "StAccZ" + " TEXT,"
                    + "EnAccX" + " TEXT,"
                    + "EnAccY" + " TEXT,"
                    + "EnAccZ" + " TEXT,"

                    + "LnEnc" + " TEXT,"


                    + "AccEnc" + " TEXT)";
            db.execSQL(CREATE_RAWSHOCK_DATA_TABLE);
        }
    }

    /**
     * Adding new Location Data
     */

    public void addLocationData(LocationData locationData) {

        // Takes no Context and has no reopen branch. After close(), the null mDb throws inside the
        // try, the exception is logged, and no row is stored.
        try {
            ContentValues values = new ContentValues();
            values.put("Lat", locationData.getLatitude()); // latitude
            values.put("Long", locationData.getLongitude()); // longitude
            values.put("NdTs", locationData.getTimestamp());// timestamp
            values.put("Accu", locationData.get_accuracy());// accuracy
            values.put("Prov", locationData.get_provider());// provider

            mDb.insert(TABLE_LOCATION_DATA, null, values);
        } catch (Exception e) {
            Log.d("Exception", e.toString());

        }
    }
    /**
     * Getting the data from DB
     */
// Getting the list of location data
    public List<LocationData> getAllLocationData()
    {
        // Read-then-clear for the location table. Latitude, longitude, accuracy and provider come
        // back as strings.
        String selectQuery = "SELECT  * FROM " + TABLE_LOCATION_DATA;
        List<LocationData> locationDataList = new ArrayList<>();

        Cursor cursor = mDb.rawQuery(selectQuery, null);
        try {
            if (cursor.moveToFirst()) {
                do {
                    LocationData locationData = new LocationData();
                    locationData.setLatitude(cursor.getString(cursor.getColumnIndex("Lat")));
                    locationData.setLongitude(cursor.getString(cursor.getColumnIndex("Long")));
                    locationData.setTimestamp(cursor.getString(cursor.getColumnIndex("NdTs")));
                    locationData.set_accuracy(cursor.getString(cursor.getColumnIndex("Accu")));
                    locationData.set_provider(cursor.getString(cursor.getColumnIndex("Prov")));
                    locationDataList.add(locationData);
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {

        } finally {
            cursor.close();
        }
        // Removes all location rows, including any added after the query ran.
        deleteAllLocationData();
        return locationDataList;
    }

    public void addShockData(ShockData shockData, Context context) {

        // Copies every shock field into its column of the same name, then inserts with the same
        // reopen path as the other Context-taking add methods. Failures are logged and swallowed.
        try {
            ContentValues values = new ContentValues();
            values.put(KEY_NODE_ID, shockData.getTagAddress()); // device address
            values.put("Samples", shockData.getSamples());
            values.put("isEvt", shockData.getIsEvent());
            values.put("StdDev", shockData.getStdDev());
            values.put("StdDevX", shockData.getStdDevX());
            values.put("StdDevY", shockData.getStdDevY());
            values.put("StdDevZ", shockData.getStdDevZ());
            values.put("AmpJerkX", shockData.getAmpJerkX());
            values.put("AmpJerkY", shockData.getAmpJerkY());
            values.put("AmpJerkZ", shockData.getAmpJerkZ());
            values.put("NdTs", shockData.getDate_time());// timestamp
            values.put("NdBat", shockData.getBattery());
            values.put("NdRssi", shockData.getRssi());

            values.put("StAccX", shockData.getStartAccX());
            values.put("StAccY", shockData.getStartAccY());
            values.put("StAccZ", shockData.getStartAccZ());

            values.put("EnAccX", shockData.getEndAccX());
            values.put("EnAccY", shockData.getEndAccY());
            values.put("EnAccZ", shockData.getEndAccZ());
            values.put("recKey", shockData.getRecordKey());


            if (mDb != null) {
                mDb.insert(TABLE_SHOCK_DATA, null, values);
            } else {
                LOG.error("exceptionMtag Recreating DB");
                mDbManager = DatabaseManager.getInstance(context);
                mDb = mDbManager.getWritableDatabase();
                mDb.insert(TABLE_SHOCK_DATA, null, values);
            }

        } catch (Exception e) {
            Log.e("ExceptionMtag", e.toString() + " shock");
            LOG.error("exceptionMtag" + e.toString());
        }
    }

    public void addMXShockData(MXShockData mxShockData, Context context) {
        // Same fields as addShockData, written to the MX shock table.
        try {
            ContentValues values = new ContentValues();
            values.put(KEY_NODE_ID, mxShockData.getTagAddress()); // device address
            values.put("Samples", mxShockData.getSamples());
            values.put("isEvt", mxShockData.getIsEvent());
            values.put("StdDev", mxShockData.getStdDev());
            values.put("StdDevX", mxShockData.getStdDevX());
            values.put("StdDevY", mxShockData.getStdDevY());
            values.put("StdDevZ", mxShockData.getStdDevZ());
            values.put("AmpJerkX", mxShockData.getAmpJerkX());
            values.put("AmpJerkY", mxShockData.getAmpJerkY());
            values.put("AmpJerkZ", mxShockData.getAmpJerkZ());
            values.put("NdTs", mxShockData.getDate_time());// timestamp
            values.put("NdBat", mxShockData.getBattery());
            values.put("NdRssi", mxShockData.getRssi());

            values.put("StAccX", mxShockData.getStartAccX());
            values.put("StAccY", mxShockData.getStartAccY());
            values.put("StAccZ", mxShockData.getStartAccZ());

            values.put("EnAccX", mxShockData.getEndAccX());
            values.put("EnAccY", mxShockData.getEndAccY());
            values.put("EnAccZ", mxShockData.getEndAccZ());
            values.put("recKey", mxShockData.getRecordKey());
            values.put("NdRssi", mxShockData.getRssi());


            if (mDb != null) {
                mDb.insert(TABLE_MXSHOCK_DATA, null, values);
            } else {
                LOG.error("exceptionMtag Recreating DB");
                mDbManager = DatabaseManager.getInstance(context);
                mDb = mDbManager.getWritableDatabase();
                mDb.insert(TABLE_MXSHOCK_DATA, null, values);
            }

        } catch (Exception e) {
            Log.e("ExceptionMtag", e.toString() + " mxshock");
            LOG.error("exceptionMtag" + e.toString());
        }
    }

    public void addMXException(MXException mxException, Context context) {
        // Stores node, timestamp, record key and the exception value. Uses the same reopen path
        // and the same logging on failure.
        try {
            ContentValues values = new ContentValues();
            values.put("NdTs", mxException.getDate_time()); // timestamp
            values.put("Exception", mxException.getExceptionValue());
            values.put("recKey", mxException.getRecordKey());
            values.put(KEY_NODE_ID, mxException.getTagAddress()); // device address

            // Inserting Row
            if (mDb != null) {
                mDb.insert(TABLE_MXEXCEPTION, null, values);
            } else {
                LOG.error("exceptionMtag Recreating DB");
                mDbManager = DatabaseManager.getInstance(context);
                mDb = mDbManager.getWritableDatabase();
                mDb.insert(TABLE_MXEXCEPTION, null, values);
            }

        } catch (Exception e) {
            Log.e("ExceptionMtag", e.toString() + " mxException");
            LOG.error("exceptionMtag" + e.toString());
        }

    }

    public void addRawShockData(RawShock rawshock, Context context) {


            // Copies the summary statistics and encoded payloads of one raw shock event into its
            // row. Uses the same reopen path and swallows failures.
            try {
                ContentValues values = new ContentValues();

                values.put("NdTs", rawshock.getDate_time()); // timestamp
                values.put("AccEnc", rawshock.getAccelEncodedData());
                values.put("recKey", rawshock.getRecordKey());
                values.put(KEY_NODE_ID, rawshock.getTagAddress()); // device address
                values.put("Samples", rawshock.getSamples());
                values.put("isEvt", rawshock.getIsEvent());

                values.put("StdDevAccel", rawshock.getStdDevAccel());
                values.put("AmpAccelX", rawshock.getAmpAccelX());
                values.put("AmpAccelY", rawshock.getAmpAccelY());
                values.put("AmpAccelZ", rawshock.getAmpAccelZ());
                values.put("NdTs", rawshock.getDate_time());// timestamp

                values.put("LnEnc", rawshock.getLnEncoded());

                values.put("StAccX", rawshock.getStartAccX());
                values.put("StAccY", rawshock.getStartAccY());
                values.put("StAccZ", rawshock.getStartAccZ());

                values.put("EnAccX", rawshock.getEndAccX());
                values.put("EnAccY", rawshock.getEndAccY());
                values.put("EnAccZ", rawshock.getEndAccZ());

                // Inserting Row

                if (mDb != null) {
                    mDb.insert(TABLE_RAW_SHOCK, null, values);
                } else {
                    LOG.error("exceptionMtag Recreating DB");
                    mDbManager = DatabaseManager.getInstance(context);
                    mDb = mDbManager.getWritableDatabase();
                    mDb.insert(TABLE_RAW_SHOCK, null, values);
                }

            } catch (Exception e) {
                Log.e("ExceptionMtag", e.toString() + " mxException");
                LOG.error("exceptionMtag" + e.toString());
            }


    }

    public long getLocationDataCount(){
        // Row count of the location table. queryNumEntries is never negative, so the count is
        // returned as is.
        long count = DatabaseUtils.queryNumEntries(mDb, TABLE_LOCATION_DATA);
        if (count > 0) {
            return count;
        }
        return 0;
    }
    //deleting the location data after uploading
    public void deleteAllLocationData() {
        // Called by getAllLocationData after reading. Failures are logged and swallowed.
        try {
            mDb.delete(TABLE_LOCATION_DATA, null, null);
        } catch (Exception e) {
            Log.d("Exception", e.toString());
        }
    }

    /**
     * Adding Door Status Data
     */

    public void addDoorStatusData(DoorStatus doorStatus) {
        // Not wrapped in a try. Any exception, including the one from a null mDb after close(),
        // reaches the caller.
        ContentValues values = new ContentValues();
        values.put(KEY_NODE_ID, doorStatus.getTagAddress()); // device address
        values.put("DoorSts", doorStatus.getDoorStatus());
        values.put("NdTs", doorStatus.getTimestamp());// timestamp
        // Inserting Row
        mDb.insert(TABLE_DOOR_STATUS_DATA, null, values);
    }
    /**
     * Getting the data from DB
     */
        // Getting the list of door status data
    public List<DoorStatus> getAllDoorStatusData()
    {
        // Read-then-clear for door status rows. A NULL or non-numeric DoorSts makes parseLong
        // throw; the empty catch then ends the loop, and the table is still cleared afterwards.
        String selectQuery = "SELECT  * FROM " + TABLE_DOOR_STATUS_DATA;
        List<DoorStatus> allDoorStatusList = new ArrayList<>();

        Cursor cursor = mDb.rawQuery(selectQuery, null);
        try {
            if (cursor.moveToFirst()) {
                do {
                    DoorStatus doorStatus = new DoorStatus();
                    doorStatus.setDoorStatus(Long.parseLong(cursor.getString(cursor.getColumnIndex("DoorSts"))));
                    doorStatus.setTagAddress(cursor.getString(cursor.getColumnIndex(KEY_NODE_ID)));
                    doorStatus.setTimestamp(cursor.getString(cursor.getColumnIndex("NdTs")));
                    allDoorStatusList.add(doorStatus);
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
        } finally {
            cursor.close();
        }
        deleteAllDoorStatusData();
        return allDoorStatusList;
    }


    //deleting the door status data after uploading
    public void deleteAllDoorStatusData() {
        // Not wrapped in a try, so a failed delete propagates to the caller, including out of
        // getAllDoorStatusData.
        mDb.delete(TABLE_DOOR_STATUS_DATA, null, null);
    }
    /**
     * Adding Post Message
     */
    public void addPostMessage(PostMessageData postMessageData, Context context) {

        // Uses CONFLICT_IGNORE on the hash-code primary key. If a message with hash 42 is already
        // stored, a second message with hash 42 is skipped and the first text is kept. Other
        // failures are logged and swallowed.
        try {
            ContentValues values = new ContentValues();
            values.put(KEY_POST_MESSAGE, postMessageData.getPostMessage());
            values.put(KEY_HASH_CODE, postMessageData.getHashCode());
            if (mDb != null) {
                mDb.insertWithOnConflict(TABLE_POST_MESSAGE_DATA, null, values
                        , SQLiteDatabase.CONFLICT_IGNORE);
            } else {
                LOG.error("exceptionMtag Recreating DB");
                mDbManager = DatabaseManager.getInstance(context);
                mDb = mDbManager.getWritableDatabase();
                mDb.insertWithOnConflict(TABLE_POST_MESSAGE_DATA, null, values
                        , SQLiteDatabase.CONFLICT_IGNORE);
            }

        } catch (Exception e) {
            Log.d("Exception", e.toString());
        }
    }

    // Getting a batch of post messages and deleting them afterwards
    public List<PostMessageData> getAllPostMessageData() {
        // Takes at most 100 rows per call, with no ORDER BY. The rest stay stored for later calls.
        String selectQuery = "SELECT  * FROM " + TABLE_POST_MESSAGE_DATA + " LIMIT " + "100";
        List<PostMessageData> allPostMessages = new ArrayList<>();

        Cursor cursor = mDb.rawQuery(selectQuery, null);
        // Collects the hash codes of the rows read, so the delete below removes exactly the
        // returned messages and nothing more.
        String ids = "";
        try {
            if (cursor.moveToFirst()) {

                do {
                    PostMessageData postMessageData = new PostMessageData();
                    postMessageData.setPostMessage(cursor.getString(cursor.getColumnIndex(KEY_POST_MESSAGE)));
                    postMessageData.setHashCode(cursor.getInt(cursor.getColumnIndex(KEY_HASH_CODE)));
                    // Adding Message to list
                    allPostMessages.add(postMessageData);
                    // The message is added to the list and its hash code to ids before this
                    // parse. A row whose text is not JSON is therefore returned and deleted, the
                    // loop stops at that row, and later rows wait for the next call.
                    if (!ids.trim().equals("")){
                        // A comma is added only before the second and later codes. Rows with codes
                        // 5, -3 and 9 give "5,-3,9".
                        ids += ",";
                    }
                    // getInt reads the stored 32-bit code. Long.toString only formats it as
                    // decimal text for the IN list.
                    ids +=  Long.toString(cursor.getInt(cursor.getColumnIndex(KEY_HASH_CODE)));
                    JSONObject msgObj = new JSONObject(postMessageData.getPostMessage());
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            Log.e("backUpRead", e.toString());

        } finally {
            cursor.close();
        }
        // Runs even when reading stopped on an exception. It removes the codes gathered so far,
        // which are exactly the messages in the returned list.
        deletePostMessageData(ids);

        return allPostMessages;
    }
    // Getting the list of post message on Stop
    public List<PostMessageData> getAllPostMessagesOnStop() {
        // Returns every stored message, with no limit, and deletes nothing. The rows stay for the
        // next getAllPostMessageData or deleteAllPostMessageData.
        String selectQuery = "SELECT  * FROM " + TABLE_POST_MESSAGE_DATA ;
        List<PostMessageData> allPostMessages = new ArrayList<>();

        Cursor cursor = mDb.rawQuery(selectQuery, null);
        try {
            if (cursor.moveToFirst()) {
                do {
                    PostMessageData postMessageData = new PostMessageData();
                    postMessageData.setPostMessage(cursor.getString(cursor.getColumnIndex(KEY_POST_MESSAGE)));
                    postMessageData.setHashCode(cursor.getInt(cursor.getColumnIndex(KEY_HASH_CODE)));
                    // Adding Message to list
                    allPostMessages.add(postMessageData);
                    // The parse only feeds the log line, so a row that is not JSON is still
                    // returned and the rows after it are read too.
                    try {
                        JSONObject msgObj = new JSONObject(postMessageData.getPostMessage());
                        Log.d("jsonStop",""+msgObj);
                    } catch (JSONException e) {
                        Log.e("backUpRead", e.toString());
                    }
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            Log.e("backUpRead", e.toString());
        } finally {
            cursor.close();
        }
        return allPostMessages;
    }
 /**
  * Getting the data from DB and delete after reading
  */

    public List<ShockData> getAllShockData() {
        // Read-then-clear for the shock table. Every column except id is copied into the model.
        String selectQuery = "SELECT  * FROM " + TABLE_SHOCK_DATA;
        List<ShockData> shockDataList = new ArrayList<>();
        Cursor cursor = mDb.rawQuery(selectQuery, null);
        try {
            if (cursor.moveToFirst()) {
                do {
                    ShockData shockData = new ShockData();
                    shockData.setTagAddress(cursor.getString(cursor.getColumnIndex(KEY_NODE_ID)));
                    shockData.setSamples(cursor.getString(cursor.getColumnIndex("Samples")));
                    shockData.setIsEvent(cursor.getString(cursor.getColumnIndex("isEvt")));
                    shockData.setStdDev(cursor.getString(cursor.getColumnIndex("StdDev")));
                    shockData.setStdDevX(cursor.getString(cursor.getColumnIndex("StdDevX")));
                    shockData.setStdDevY(cursor.getString(cursor.getColumnIndex("StdDevY")));
                    shockData.setStdDevZ(cursor.getString(cursor.getColumnIndex("StdDevZ")));
                    shockData.setAmpJerkX(cursor.getString(cursor.getColumnIndex("AmpJerkX")));
                    shockData.setAmpJerkY(cursor.getString(cursor.getColumnIndex("AmpJerkY")));
                    shockData.setAmpJerkZ(cursor.getString(cursor.getColumnIndex("AmpJerkZ")));
                    shockData.setDate_time(cursor.getString(cursor.getColumnIndex("NdTs")));
                    shockData.setBattery(cursor.getString(cursor.getColumnIndex("NdBat")));
                    shockData.setRssi(cursor.getString(cursor.getColumnIndex("NdRssi")));
                    shockData.setStartAccX(cursor.getString(cursor.getColumnIndex("StAccX")));
                    shockData.setStartAccY(cursor.getString(cursor.getColumnIndex("StAccY")));
                    shockData.setStartAccZ(cursor.getString(cursor.getColumnIndex("StAccZ")));
                    shockData.setEndAccX(cursor.getString(cursor.getColumnIndex("EnAccX")));
                    shockData.setEndAccY(cursor.getString(cursor.getColumnIndex("EnAccY")));
                    shockData.setEndAccZ(cursor.getString(cursor.getColumnIndex("EnAccZ")));
                    shockData.setRecordKey(cursor.getLong(cursor.getColumnIndex("recKey")));
                    shockDataList.add(shockData);
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {

        } finally {
            cursor.close();
        }
        // deleteAllShockData has no try, so a failed delete propagates after the list has been
        // built.
        deleteAllShockData();

        return shockDataList;
    }

    //Getting Mx Shock data
   public List<MXShockData> getAllMXShockData() {
    // Read-then-clear for the MX shock table, using the same column set as getAllShockData.
    String selectQuery = "SELECT  * FROM " + TABLE_MXSHOCK_DATA;
    List<MXShockData> mxShockDataList = new ArrayList<>();
    Cursor cursor = mDb.rawQuery(selectQuery, null);
    try {
        if (cursor.moveToFirst()) {
            do {
                MXShockData mxShockData = new MXShockData();
                mxShockData.setTagAddress(cursor.getString(cursor.getColumnIndex(KEY_NODE_ID)));
                mxShockData.setSamples(cursor.getString(cursor.getColumnIndex("Samples")));
                mxShockData.setIsEvent(cursor.getString(cursor.getColumnIndex("isEvt")));
                mxShockData.setStdDev(cursor.getString(cursor.getColumnIndex("StdDev")));
                mxShockData.setStdDevX(cursor.getString(cursor.getColumnIndex("StdDevX")));
                mxShockData.setStdDevY(cursor.getString(cursor.getColumnIndex("StdDevY")));
                mxShockData.setStdDevZ(cursor.getString(cursor.getColumnIndex("StdDevZ")));
                mxShockData.setAmpJerkX(cursor.getString(cursor.getColumnIndex("AmpJerkX")));
                mxShockData.setAmpJerkY(cursor.getString(cursor.getColumnIndex("AmpJerkY")));
                mxShockData.setAmpJerkZ(cursor.getString(cursor.getColumnIndex("AmpJerkZ")));
                mxShockData.setDate_time(cursor.getString(cursor.getColumnIndex("NdTs")));
                mxShockData.setBattery(cursor.getString(cursor.getColumnIndex("NdBat")));
                mxShockData.setRssi(cursor.getString(cursor.getColumnIndex("NdRssi")));
                mxShockData.setStartAccX(cursor.getString(cursor.getColumnIndex("StAccX")));
                mxShockData.setStartAccY(cursor.getString(cursor.getColumnIndex("StAccY")));
                mxShockData.setStartAccZ(cursor.getString(cursor.getColumnIndex("StAccZ")));
                mxShockData.setEndAccX(cursor.getString(cursor.getColumnIndex("EnAccX")));
                mxShockData.setEndAccY(cursor.getString(cursor.getColumnIndex("EnAccY")));
                mxShockData.setEndAccZ(cursor.getString(cursor.getColumnIndex("EnAccZ")));
                mxShockData.setRecordKey(cursor.getLong(cursor.getColumnIndex("recKey")));
                mxShockDataList.add(mxShockData);
            } while (cursor.moveToNext());
        }
    } catch (Exception e) {

    } finally {
        cursor.close();
    }
    deleteAllMXShockData();

    return mxShockDataList;
}

    public List<MXException> getAllMXException() {
        // Read-then-clear for MX exception rows. The exception value is read as a long.
        String selectQuery = "SELECT  * FROM " + TABLE_MXEXCEPTION;
        List<MXException> mxExceptionList = new ArrayList<>();
        Cursor cursor = mDb.rawQuery(selectQuery, null);
        try {
            if (cursor.moveToFirst()) {
                do {
                    MXException mxException = new MXException();

                    mxException.setTagAddress(cursor.getString(cursor.getColumnIndex(KEY_NODE_ID)));
                    mxException.setExceptionValue(cursor.getLong(cursor.getColumnIndex("Exception")));
                    mxException.setDate_time(cursor.getString(cursor.getColumnIndex("NdTs")));
                    mxException.setRecordKey(cursor.getLong(cursor.getColumnIndex("recKey")));

                    // Adding to list
                    mxExceptionList.add(mxException);
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {

        } finally {
            cursor.close();
        }
        deleteAllMXExceptionData();

        return mxExceptionList;
    }

    ///RawShock data
    public List<RawShock> getAllRawShock() {
        // Read-then-clear for raw shock rows. Unlike most reads here, an exception is logged
        // before the table is cleared.
        String selectQuery = "SELECT  * FROM " + TABLE_RAW_SHOCK;
        List<RawShock> rawShockList = new ArrayList<>();
        Cursor cursor = mDb.rawQuery(selectQuery, null);
        try {
            if (cursor.moveToFirst()) {
                do {
                    RawShock rawshock = new RawShock();
                    rawshock.setTagAddress(cursor.getString(cursor.getColumnIndex(KEY_NODE_ID)));
                    rawshock.setAccelEncodedData(cursor.getString(cursor.getColumnIndex("AccEnc")));
                    rawshock.setDate_time(cursor.getString(cursor.getColumnIndex("NdTs")));
                    rawshock.setRecordKey(cursor.getLong(cursor.getColumnIndex("recKey")));
                    rawshock.setSamples(cursor.getString(cursor.getColumnIndex("Samples")));
                    rawshock.setIsEvent(cursor.getString(cursor.getColumnIndex("isEvt")));
                    rawshock.setStdDevAccel(cursor.getString(cursor.getColumnIndex("StdDevAccel")));
                    rawshock.setAmpAccelX(cursor.getString(cursor.getColumnIndex("AmpAccelX")));
                    rawshock.setAmpAccelY(cursor.getString(cursor.getColumnIndex("AmpAccelY")));
                    rawshock.setAmpAccelZ(cursor.getString(cursor.getColumnIndex("AmpAccelZ")));
                    rawshock.setStartAccX(cursor.getString(cursor.getColumnIndex("StAccX")));
                    rawshock.setStartAccY(cursor.getString(cursor.getColumnIndex("StAccY")));
                    rawshock.setStartAccZ(cursor.getString(cursor.getColumnIndex("StAccZ")));
                    rawshock.setEndAccX(cursor.getString(cursor.getColumnIndex("EnAccX")));
                    rawshock.setEndAccY(cursor.getString(cursor.getColumnIndex("EnAccY")));
                    rawshock.setEndAccZ(cursor.getString(cursor.getColumnIndex("EnAccZ")));

                    rawshock.setLnEncoded(cursor.getString(cursor.getColumnIndex("LnEnc")));

                    rawShockList.add(rawshock);
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            Log.d("rawExc", e.toString());
        } finally {
            cursor.close();
        }
        deleteAllRawShockData();

        return rawShockList;
    }
/**
* Deleting data
 */
    public void deleteAllShockData() {
        // Not wrapped in a try. Failures propagate to the caller.
        mDb.delete(TABLE_SHOCK_DATA, null, null);
    }

    public void deleteAllMXShockData() {
        // Not wrapped in a try. Failures propagate to the caller.
        mDb.delete(TABLE_MXSHOCK_DATA, null, null);
    }
    public void deleteAllMXExceptionData() {
    // Not wrapped in a try. Failures propagate to the caller.
    mDb.delete(TABLE_MXEXCEPTION, null, null);
}

    public void deleteAllRawShockData() {
        // Not wrapped in a try. Failures propagate to the caller.
        mDb.delete(TABLE_RAW_SHOCK, null, null);
    }
    //delete the post message data; hashCode is a comma separated list of hash codes
    public void deletePostMessageData(String hashCode) {
        try {
            // The argument is placed into the statement text as the IN list, so it must be a
            // comma-separated list of integers, as getAllPostMessageData builds it. For example,
            // "5,7" gives DELETE FROM postMessageData WHERE hashCode IN (5,7). An SQL error is
            // logged and swallowed.
            String querydel = "DELETE FROM " +TABLE_POST_MESSAGE_DATA+ " WHERE " + KEY_HASH_CODE + " IN (" + hashCode + ")";
            Log.d("delete query", "" + querydel);
            mDb.execSQL(querydel);
        } catch (Exception e) {
            Log.d("Exception", e.toString());
        }
    }
    public void deleteAllPostMessageData(){
        try{
        // Removes every post message, including any not yet returned by a batch read. Failures are
        // logged and swallowed.
        mDb.delete(TABLE_POST_MESSAGE_DATA,null,null);
    }catch (Exception e) {
        Log.d("Exception", e.toString());
    }
}

}
