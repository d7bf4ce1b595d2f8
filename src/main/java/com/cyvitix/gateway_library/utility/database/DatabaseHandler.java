/*
 * Buffers gateway sensor readings in a local SQLite database and hands them back in batches. Each
 * add method copies one model object's getters into named columns and inserts a row. Most getAll
 * methods read a whole table into model objects and then empty it, so each reading is returned
 * once. The nested DatabaseManager is one shared SQLiteOpenHelper that picks the database name,
 * creates every table and rebuilds them all on a version change. Handlers share that helper
 * through a static field, while each handler keeps its own connection reference from the
 * constructor until close(); add methods that take a Context reopen the connection when close()
 * has left it null.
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
import com.cyvitix.gateway_library.models.CharFeedback;
import com.cyvitix.gateway_library.models.DoorStatus;
import com.cyvitix.gateway_library.models.EMONData;
import com.cyvitix.gateway_library.models.GyroData;
import com.cyvitix.gateway_library.models.HopData;
import com.cyvitix.gateway_library.models.HopPowerData;
import com.cyvitix.gateway_library.models.HopScanData;
import com.cyvitix.gateway_library.models.InternalTempData;
import com.cyvitix.gateway_library.models.LightData;
import com.cyvitix.gateway_library.models.LocationData;
import com.cyvitix.gateway_library.models.MTagData;
import com.cyvitix.gateway_library.models.MTagRawData;
import com.cyvitix.gateway_library.models.MXException;
import com.cyvitix.gateway_library.models.MXShockData;
import com.cyvitix.gateway_library.models.MXTempData;
import com.cyvitix.gateway_library.models.MotionData;
import com.cyvitix.gateway_library.models.PostMessageData;
import com.cyvitix.gateway_library.models.ProbeData;
import com.cyvitix.gateway_library.models.RawShock;
import com.cyvitix.gateway_library.models.SensorData;
import com.cyvitix.gateway_library.models.ShockData;
import com.cyvitix.gateway_library.models.TagLogData;
import com.cyvitix.gateway_library.models.TempData;
import com.cyvitix.gateway_library.models.ZModData;
import com.cyvitix.gateway_library.models.ZoneData;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Database handler to handle the database calls between different threads, to deliver data
 * Between different activities.
 *
 */
public class DatabaseHandler  {
    // Tag Log table name
    private static final String TABLE_TAG_LOG_DATA = "tagLogData";
    /**
     * Table names used in the handler's queries. DatabaseManager's CREATE statements spell the
     * same names as string literals, so renaming a constant here without editing the matching
     * CREATE statement points the queries at a table that is never created.
     */
    private static final String TABLE_SENSOR_DATA = "sensorData";
    private static final String TABLE_SHOCK_DATA = "shockData";
    private static final String TABLE_MXSHOCK_DATA = "MXShockData";
    private static final String TABLE_ACCELEROMETER_DATA = "accelerometerData";
    private static final String TABLE_LIGHT_DATA = "lightData";
    private static final String TABLE_TEMP_DATA = "tempData";
    private static final String TABLE_PROBE_DATA = "probeData";
    private static final String TABLE_MX_TEMP_DATA = "mxTempData";
    private static final String TABLE_MX_BMP_DATA = "mxBMPData";
    private static final String TABLE_INTERNAL_TEMP_DATA = "internalTempData";
    private static final String TABLE_EMON_DATA = "emonData";
    private static final String TABLE_GYRO_DATA = "gyroData";
    private static final String TABLE_ZMOD_TABLE = "zmodData";
    private static final String TABLE_LOCATION_DATA = "locationData";
    private static final String TABLE_MTAG_DATA = "mTagScanData";  
    private static final String TABLE_HOP_SCAN_DATA = "hopScanData";
    private static final String TABLE_MXHOP = "MXHop";
    private static final String TABLE_MXHOP_POWER = "MXHopPw";
    private static final String TABLE_MOTION_DATA = "MotionData";
    private static final String TABLE_MXZONE = "MXZone";
    private static final String TABLE_DOOR_STATUS_DATA = "doorStatusData";
    private static final String TABLE_POST_MESSAGE_DATA = "postMessageData";
    private static final String TABLE_MXEXCEPTION = "MXException";
    private static final String TABLE_RAW_SHOCK = "RawShockData";
    private static final String TABLE_CHAR_FEED_DATA = "charFeedData";
    
    /**
     * Unlike the other reading tables, this one is read in pages of 100 by getAllMTagRawData and
     * removed by row id through deleteRawDataByIds, so its rows stay until the caller deletes
     * them.
     */
    private static final String TABLE_MTAG_RAW_DATA = "mTagRawData";


    /**
     * Column that is the INTEGER PRIMARY KEY of postMessageData; addPostMessage skips a row whose
     * hash code is already stored, and deletePostMessageData removes rows by a list of these
     * values.
     */
    private static final String KEY_HASH_CODE = "hashCode";
    private static final String KEY_POST_MESSAGE = "postMessage";
    private static final String KEY_NODE_ID = "nodeId";
    private static final String KEY_LAST_COUNTER = "lastCounter";
    private static final String KEY_UPLOAD_TIMESTAMP = "uploadTimestamp";
    private static final String KEY_TAG_FLAG = "tagUploadFlag";
    private static final String KEY_TAG_NAME = "friendlyName";
    /**
     * The id keys here and below all hold the column name id, the AUTOINCREMENT primary key of
     * every table except postMessageData; the tag log key is the one addTagLogData reads to
     * address the row it updates.
     */
    private static final String KEY_DOOR_STATUS_ID = "id";
    private static final String KEY_TAG_LOG_ID = "id";
    private static final String KEY_SENSOR_ID = "id";
    /**
     * Column names of charFeedData; the same names appear as literals in that table's CREATE
     * statement, so both places must change together.
     */
    private static final String KEY_CHAR_UUID = "char_uuid";
    private static final String KEY_CHAR_VALUE = "char_value";
    private static final String KEY_ACTION_NAME = "actionName";
    private static final String KEY_ACTION_TYPE = "actionType";
    private static final String KEY_LOCATION_ID = "id";
    /**
     * status and code hold the outcome text and the integer code that addCharFeedData stores with
     * each characteristic action.
     */
    private static final String KEY_STATUS = "status";
    private static final String KEY_STATUS_CODE = "code";
    private static final String KEY_POST_MESSAGE_ID = "id";
    /**
     * Static, so every handler in the process shares one helper reference; a close() on any
     * handler sets it to null for all of them, and an add method's reopen branch sets it again.
     */
    private static DatabaseManager mDbManager;
    /**
     * Connection used by this handler. It is null after this handler's close(); the add methods
     * taking a Context test for that null, while the other methods dereference it directly and so
     * must only run on an open handler.
     */
    private SQLiteDatabase mDb;

    /**
     * SLF4J logger used for errors in the constructor and the add methods; other paths log through
     * android.util.Log instead.
     */
    private final static Logger LOG = LoggerFactory.getLogger(DatabaseHandler.class);

    /**
     * Gets the shared helper, opens the writable database and tries to switch on write-ahead
     * logging. Building the helper for the first time also creates the tables, so a new handler is
     * ready for any add or getAll call.
     */
    public DatabaseHandler(Context ctx) {
        mDbManager  = DatabaseManager.getInstance(ctx);
        // SQLiteOpenHelper keeps the connection it opened and returns it again while it stays
        // open, so handlers built one after another work on the same SQLiteDatabase object.
        this.mDb = mDbManager.getWritableDatabase();
        // This handler's own reference, released by its close(), so closing one handler leaves
        // the connection open for the others.
        mDb.acquireReference();
        try {
            // Write-ahead logging lets the shared database object serve reads on other threads
            // while one thread writes; it is a setting of the database object, so once one handler
            // turns it on the later handlers skip this branch.
            if (!mDb.isWriteAheadLoggingEnabled()) {
                // enableWriteAheadLogging throws IllegalStateException when transactions are in
                // progress, so the call is skipped when the calling thread already holds the
                // database lock.
                if (!mDb.isDbLockedByCurrentThread()) {
                    mDb.enableWriteAheadLogging();
                }
            }
        } catch (Exception e) {
            // Any failure to switch modes is only logged; the handler then works with whatever
            // journal mode the database already has.
            LOG.error(e.toString());
        }
    }

    /**
     * Returns false after this handler's close().
     */
    public boolean isOpen() {
        // A null mDb reports false rather than throwing, which is what lets close() run a second
        // time without effect.
        return mDb != null && mDb.isOpen();
    }

    public void close() {
        // Calling close() twice does nothing the second time, because isOpen() then sees mDb null.
        if (isOpen()) {
            // Releases this handler's reference and then the helper's, so the shared connection
            // closes only once no other handler holds it. Nothing happens here when mDb is
            // already null or closed.
            mDb.close();
            // The add methods with a Context look for exactly this null to decide whether to
            // reopen; getAll, delete and count methods do not, and fail on it.
            mDb = null;
            if (mDbManager != null)
            {
                // This nulls the static mDbManager for every handler. The add methods that take a
                // Context fetch the helper again through DatabaseManager.getInstance, which
                // returns the same helper, and its getWritableDatabase opens a new connection
                // when the helper holds none.
                mDbManager.close();
                mDbManager = null;
            }
        }
    }


    /**
     * Add tag data to the tag log table in the database
     *
     * @param nodeId
     * @param friendlyName
     * @param lastCounter
     * @param uploadTimestamp
     * @param tagUploadFlag
     */
    public void addTagLogData(String nodeId, String friendlyName, long lastCounter, long uploadTimestamp, int tagUploadFlag) {

        // Keeps one tag log row per node: the SELECT looks for an existing row, then the method
        // either updates its counter, timestamp and flag or inserts a full row. LIMIT 1 means only
        // the first matching row is ever updated.
        String selectQuery = "SELECT * FROM " + TABLE_TAG_LOG_DATA
                + " WHERE " + KEY_NODE_ID + " = ? LIMIT 1";
        // rawQuery runs before the try block, so a failure here, including a null mDb after
        // close(), reaches the caller and there is no cursor to close. String.valueOf turns a null
        // nodeId into the text "null", which is what the lookup then compares against.
        Cursor cursor = mDb.rawQuery(selectQuery, new String[]{String.valueOf(nodeId)});
        try {
            if (cursor.moveToFirst()) {
                // entry exist so update
                long tagLogId = cursor.getLong(cursor.getColumnIndex(KEY_TAG_LOG_ID));
                // Only the counter, upload timestamp and flag change on update; friendlyName keeps
                // the value from the first insert, whatever name this call passes.
                ContentValues logUpdateValues = new ContentValues();

                logUpdateValues.put(KEY_LAST_COUNTER, lastCounter);
                logUpdateValues.put(KEY_UPLOAD_TIMESTAMP, uploadTimestamp);
                logUpdateValues.put(KEY_TAG_FLAG, tagUploadFlag);
                // The where clause is built from the numeric id just read, so it is a plain
                // integer comparison such as id=7 and needs no bound argument.
                mDb.update(TABLE_TAG_LOG_DATA, logUpdateValues, "id=" + tagLogId, null);
            } else {
                // entry does not exist, insert new
                ContentValues values = new ContentValues();

                values.put(KEY_NODE_ID, nodeId);
                values.put(KEY_TAG_NAME, friendlyName);

                values.put(KEY_LAST_COUNTER, lastCounter);
                values.put(KEY_UPLOAD_TIMESTAMP, uploadTimestamp);
                values.put(KEY_TAG_FLAG, tagUploadFlag);
                // New rows carry the friendly name as well. SQLiteDatabase.insert reports a
                // failure by returning -1 instead of throwing, so a failed insert passes through
                // this method quietly.
                mDb.insert(TABLE_TAG_LOG_DATA, null, values);
            }
        } catch (SQLException e) {
            // Only SQLException is caught; any other runtime exception leaves the method after the
            // finally block has closed the cursor.
            Log.d("db exception", e.toString());
        } finally {
            cursor.close();
        }

    }

    /**
     * Throws IllegalStateException when mDb is null after close() or when the connection it points
     * to has been closed.
     */
    private void checkDbState() {
        if (mDb == null || !mDb.isOpen()) {
            throw new IllegalStateException("The database has not been opened");
        }
    }

    /**
     * Inserts one sensor reading. The row id comes from AUTOINCREMENT, and recKey carries the
     * model's own record key next to it. Every exception, including the NullPointerException from
     * a null sensorData, is logged and swallowed, so the caller is not told when a reading is
     * dropped.
     */
    public void addSenseData(SensorData sensorData,Context context) {
    	try{
        ContentValues values = new ContentValues();

        values.put(KEY_NODE_ID, sensorData.getDeviceAddress());
        values.put("Temp", sensorData.getTempData());
        values.put("Hum", sensorData.getHumidityData());
        values.put("NdTs", sensorData.getTimestamp());
        values.put("NdBat", sensorData.getBatteryLevel());
        values.put("NdRssi", sensorData.getRssi());
        values.put("recKey", sensorData.getRecordKey());
        // Only null is tested, as close() sets it.
        if(mDb != null)
          mDb.insert(TABLE_SENSOR_DATA, null, values);
        else
        {
        	// Reopen branch: getInstance returns the existing helper when there is one, and
        	// getWritableDatabase returns its open connection or opens a new one. The result is
        	// stored in this handler's mDb, so later calls on this handler use it too.
        	LOG.error("exceptionMtag Recreating DB");
        	mDbManager  = DatabaseManager.getInstance(context);
            mDb = mDbManager.getWritableDatabase();
            mDb.insert(TABLE_SENSOR_DATA, null, values);
        }
    	}
    	catch(Exception e)
    	{
    		// Failures go to both the Android log and the SLF4J logger, after which the method
    		// returns normally.
    		Log.e("ExceptionMtag", e.toString() + " sensor");
    		LOG.error("exceptionMtag" + e.toString());
    	}
    }
    
    

    /**
     * Inserts one internal temperature reading the same way addSenseData does, without the
     * humidity column, which internalTempData does not have.
     */
    public void addInternalTempData(InternalTempData internalTempData,Context context) {
    	try{
        ContentValues values = new ContentValues();

        values.put(KEY_NODE_ID, internalTempData.getDeviceAddress());
        values.put("Temp", internalTempData.getTempData());
        values.put("NdTs", internalTempData.getTimestamp());
        values.put("NdBat", internalTempData.getBatteryLevel());
       values.put("NdRssi", internalTempData.getRssi());
       values.put("recKey", internalTempData.getRecordKey());
       if(mDb != null)
           mDb.insert(TABLE_INTERNAL_TEMP_DATA, null, values);
         else
         {
         	LOG.error("exceptionMtag Recreating DB");
         	mDbManager  = DatabaseManager.getInstance(context);
            mDb = mDbManager.getWritableDatabase();
            mDb.insert(TABLE_INTERNAL_TEMP_DATA, null, values);
         }}
    	catch(Exception e)
    	{
    		Log.e("ExceptionMtag", e.toString() + " internalTemp");
    		LOG.error("exceptionMtag" + e.toString());
    	}
    }

    
    /**
     * Inserts an mTag scan row. Latitude, longitude, accuracy and motion go into REAL and INTEGER
     * columns, and getAllMTagData reads each of them only when the stored value is not NULL.
     */
    public void addMTagData(MTagData mTagData,Context context) {
    	try{
        ContentValues values = new ContentValues();

        values.put(KEY_NODE_ID, mTagData.get_devAddress());
        values.put("Temp", mTagData.getTemperature());
        values.put("NdTs", mTagData.get_dateTime());
        values.put("NdBat", mTagData.get_battery());
        
        values.put("Lat", mTagData.getLatitude());
        values.put("Long", mTagData.getLongitude());
        values.put("Accu", mTagData.getAccuracy());
        
        // The motion column name comes from Constants.KEY_MOTION, the same constant the CREATE
        // statement for this table uses, so the insert and the schema cannot drift apart on this
        // column.
        values.put(Constants.KEY_MOTION, mTagData.getMotion());
        
        values.put("NdRssi", mTagData.get_rssi());
        values.put("recKey", mTagData.getRecordKey());
        if(mDb != null)
          mDb.insert(TABLE_MTAG_DATA, null, values);
        else
        {
        	LOG.error("exceptionMtag Recreating DB");
        	mDbManager  = DatabaseManager.getInstance(context);
            mDb = mDbManager.getWritableDatabase();
            mDb.insert(TABLE_MTAG_DATA, null, values);
        }
    	}
    	catch(Exception e)
    	{
    		Log.e("ExceptionMtag", e.toString() + " mtag");
    		LOG.error("exceptionMtag" + e.toString());
    		// The mTag, hop scan and raw methods also print the stack trace, in addition to the
    		// two log lines.
    		e.printStackTrace();
    	}
    }
    
    /**
     * Inserts a hop scan row with the same location and motion columns as mTagScanData, and
     * ExcCount in place of the temperature.
     */
    public void addHopScanData(HopScanData hopScanData,Context context) {
    	try{
        ContentValues values = new ContentValues();

        values.put(KEY_NODE_ID, hopScanData.get_devAddress());
        // ExcCount goes into an INTEGER column; getAllHopScanData reads it back only when it is
        // not NULL.
        values.put("ExcCount", hopScanData.getExcCount());
        values.put("NdTs", hopScanData.get_dateTime());
        values.put("NdBat", hopScanData.get_battery());
        
        values.put("Lat", hopScanData.getLatitude());
        values.put("Long", hopScanData.getLongitude());
        values.put("Accu", hopScanData.getAccuracy());
        
        values.put("NdRssi", hopScanData.get_rssi());
        values.put("recKey", hopScanData.getRecordKey());
        
        values.put(Constants.KEY_MOTION, hopScanData.getMotion());
        if(mDb != null)
          mDb.insert(TABLE_HOP_SCAN_DATA, null, values);
        else
        {
        	LOG.error("exceptionMtag Recreating DB");
        	mDbManager  = DatabaseManager.getInstance(context);
            mDb = mDbManager.getWritableDatabase();
            mDb.insert(TABLE_HOP_SCAN_DATA, null, values);
        }
    	}
    	catch(Exception e)
    	{
    		Log.e("ExceptionMtag", e.toString() + " mtag");
    		LOG.error("exceptionMtag" + e.toString());
    		e.printStackTrace();
    	}
    }

    
    /**
     * Inserts one raw tag frame. No getAll call clears these rows; they stay until
     * deleteRawDataByIds or deleteAllMTagRawData removes them, so a caller that never deletes is
     * handed the same rows again on the next read.
     */
    public void addMTagRawData(MTagRawData mTagRawData,Context context) {
    	try{
        ContentValues values = new ContentValues();

        values.put(KEY_NODE_ID, mTagRawData.get_devAddress());
        // NdTk, GwEp and Src go into INTEGER columns and come back through getLong and getInt;
        // NdRw and TgTp are stored as text.
        values.put("NdTk", mTagRawData.getTicks());
        values.put("GwEp", mTagRawData.getGwEpoch());
        values.put("NdRw", mTagRawData.getRawData());
        values.put("TgTp", mTagRawData.getTagType());
        values.put("NdTs", mTagRawData.get_dateTime());
        
        values.put("Src", mTagRawData.getSource());
        
        if(mDb != null)
          mDb.insert(TABLE_MTAG_RAW_DATA, null, values);
        else
        {
        	LOG.error("exceptionMtag Recreating DB");
        	mDbManager  = DatabaseManager.getInstance(context);
            mDb = mDbManager.getWritableDatabase();
            mDb.insert(TABLE_MTAG_RAW_DATA, null, values);
        }
    	}
    	catch(Exception e)
    	{
    		Log.e("ExceptionMtag", e.toString() + " mtag");
    		LOG.error("exceptionMtag" + e.toString());
    		e.printStackTrace();
    	}
    }

    /**
     * Inserts a temperature, humidity and battery reading into tempData; a null mDb is reopened
     * first, and failures are logged and swallowed.
     */
    public void addTempData(TempData tempData,Context context) {
    	try{
        ContentValues values = new ContentValues();

        values.put(KEY_NODE_ID, tempData.getDeviceAddress());
        values.put("Temp", tempData.getTempData());
        values.put("NdTs", tempData.getTimestamp());
        values.put("NdBat", tempData.getBatteryLevel());
        values.put("NdRssi", tempData.getRssi());

        values.put("Hum", tempData.getHumidity());
        values.put("recKey", tempData.getRecordKey());
        
        // ContentValues keeps one value per key, so this second NdRssi put replaces the first with
        // the same value and the inserted row is unchanged.
        values.put("NdRssi", tempData.getRssi());
        if(mDb != null)
           mDb.insert(TABLE_TEMP_DATA, null, values);
        else
        {
        	LOG.error("exceptionMtag Recreating DB");
        	mDbManager  = DatabaseManager.getInstance(context);
            mDb = mDbManager.getWritableDatabase();
            mDb.insert(TABLE_TEMP_DATA, null, values);
        }
    	}
    	catch(Exception e)
    	{
    		Log.e("ExceptionMtag", e.toString() + " temp");
    		LOG.error("exceptionMtag" + e.toString());
    	}
    }

    
    
    /**
     * Inserts a probe reading. probeData has no battery column, so none is written, and
     * getAllProbeData reads back the same six fields.
     */
    public void addProbeData(ProbeData probeData,Context context) {
    	try{
        ContentValues values = new ContentValues();

        values.put(KEY_NODE_ID, probeData.getDeviceAddress());
        values.put("Temp", probeData.getTempData());
        values.put("NdTs", probeData.getTimestamp());
        values.put("NdRssi", probeData.getRssi());

        values.put("Hum", probeData.getHumidity());
        values.put("recKey", probeData.getRecordKey());
        
        values.put("NdRssi", probeData.getRssi());
        if(mDb != null)
          mDb.insert(TABLE_PROBE_DATA, null, values);
        else
        {
        	LOG.error("exceptionMtag Recreating DB");
        	mDbManager  = DatabaseManager.getInstance(context);
            mDb = mDbManager.getWritableDatabase();
            mDb.insert(TABLE_PROBE_DATA, null, values);
        }
    	}
    	catch(Exception e)
    	{
    		Log.e("ExceptionMtag", e.toString() + " probe");
    		LOG.error("exceptionMtag" + e.toString());
    	}
    }
    
/**
 * Inserts a temperature and humidity row into mxTempData, whose columns match probeData;
 * getAllMXTEmpData reads them back before clearing the table.
 */
public void addMXTempData(MXTempData mxTempData,Context context) {
    	try{
        ContentValues values = new ContentValues();

        values.put(KEY_NODE_ID, mxTempData.getDeviceAddress());
        values.put("Temp", mxTempData.getTempData());
        values.put("NdTs", mxTempData.getTimestamp());
        values.put("NdRssi", mxTempData.getRssi());

        values.put("Hum", mxTempData.getHumidity());
        values.put("recKey", mxTempData.getRecordKey());
        
        values.put("NdRssi", mxTempData.getRssi());
        if(mDb != null)
          mDb.insert(TABLE_MX_TEMP_DATA, null, values);
        else
        {
        	LOG.error("exceptionMtag Recreating DB");
        	mDbManager  = DatabaseManager.getInstance(context);
            mDb = mDbManager.getWritableDatabase();
            mDb.insert(TABLE_MX_TEMP_DATA, null, values);
        }
    	}
    	catch(Exception e)
    	{
    		Log.e("ExceptionMtag", e.toString() + " mxTemp");
    		LOG.error("exceptionMtag" + e.toString());
    	}
    }

/**
 * Inserts a row into mxBMPData, which has the mxTempData columns plus Pressure.
 */
public void addBMPData(BMPData bmpData,Context context) {
	try{
    ContentValues values = new ContentValues();

    values.put(KEY_NODE_ID, bmpData.getDeviceAddress());
    values.put("Temp", bmpData.getTempData());
    values.put("NdTs", bmpData.getTimestamp());
    values.put("NdRssi", bmpData.getRssi());

    values.put("Hum", bmpData.getHumidity());
    // Pressure is stored in a TEXT column and getAllBMPData returns it as a string.
    values.put("Pressure", bmpData.getPressure());
    values.put("recKey", bmpData.getRecordKey());
    
    values.put("NdRssi", bmpData.getRssi());
    if(mDb != null)
       mDb.insert(TABLE_MX_BMP_DATA, null, values);
    else
    {
    	LOG.error("exceptionMtag Recreating DB");
    	mDbManager  = DatabaseManager.getInstance(context);
        mDb = mDbManager.getWritableDatabase();
        mDb.insert(TABLE_MX_BMP_DATA, null, values);
    }}
	catch(Exception e)
	{
		Log.e("ExceptionMtag", e.toString() + " bmp");
		LOG.error("exceptionMtag" + e.toString());
	}
}


/**
 * Inserts a row with three clamp current values, ClAmp1 to ClAmp3, next to node id, timestamp,
 * RSSI and record key.
 */
public void addEMONData(EMONData emonData,Context context) {
	try{
    ContentValues values = new ContentValues();

    values.put(KEY_NODE_ID, emonData.getDeviceAddress());
    values.put("NdTs", emonData.getTimestamp());
    values.put("NdRssi", emonData.getRssi());

    values.put("ClAmp1", emonData.getClampCurrent1());
    values.put("ClAmp2", emonData.getClampCurrent2());
    values.put("ClAmp3", emonData.getClampCurrent3());
    values.put("recKey", emonData.getRecordKey());
    
    values.put("NdRssi", emonData.getRssi());
    if(mDb != null)
       mDb.insert(TABLE_EMON_DATA, null, values);
    else
    {
    	LOG.error("exceptionMtag Recreating DB");
    	mDbManager  = DatabaseManager.getInstance(context);
        mDb = mDbManager.getWritableDatabase();
        mDb.insert(TABLE_EMON_DATA, null, values);
    }}
	catch(Exception e)
	{
		Log.e("ExceptionMtag", e.toString() + " bmp");
		LOG.error("exceptionMtag" + e.toString());
	}
}



/**
 * Inserts a gyro row; the X, Y and Z values go into TEXT columns and come back as strings.
 */
public void addGyroData(GyroData gyroData,Context context) {
	try{
    ContentValues values = new ContentValues();

    values.put(KEY_NODE_ID, gyroData.getDeviceAddress());
    values.put("NdTs", gyroData.getTimestamp());
    values.put("NdRssi", gyroData.getRssi());

    values.put("GyroX", gyroData.getGyroX());
    values.put("GyroY", gyroData.getGyroY());
    values.put("GyroZ", gyroData.getGyroZ());
    values.put("recKey", gyroData.getRecordKey());
    
    values.put("NdRssi", gyroData.getRssi());
    if(mDb != null)
       mDb.insert(TABLE_GYRO_DATA, null, values);
    else
    {
    	LOG.error("exceptionMtag Recreating DB");
    	mDbManager  = DatabaseManager.getInstance(context);
        mDb = mDbManager.getWritableDatabase();
        mDb.insert(TABLE_GYRO_DATA, null, values);
    }}
	catch(Exception e)
	{
		Log.e("ExceptionMtag", e.toString() + " bmp");
		LOG.error("exceptionMtag" + e.toString());
	}
}




/**
 * Inserts a single zMod value with the usual node id, timestamp, RSSI and record key.
 */
public void addZModData(ZModData zModData,Context context) {
	try{
    ContentValues values = new ContentValues();

    values.put(KEY_NODE_ID, zModData.getDeviceAddress());
    values.put("NdTs", zModData.getTimestamp());
    values.put("NdRssi", zModData.getRssi());

    values.put("zMod", zModData.getzModValue());
    values.put("recKey", zModData.getRecordKey());
    
    values.put("NdRssi", zModData.getRssi());
    if(mDb != null)
       mDb.insert(TABLE_ZMOD_TABLE, null, values);
    else
    {
    	LOG.error("exceptionMtag Recreating DB");
    	mDbManager  = DatabaseManager.getInstance(context);
        mDb = mDbManager.getWritableDatabase();
        mDb.insert(TABLE_ZMOD_TABLE, null, values);
    }}
	catch(Exception e)
	{
		Log.e("ExceptionMtag", e.toString() + " bmp");
		LOG.error("exceptionMtag" + e.toString());
	}
}

/**
 * Inserts a light reading: event flag, trigger, intensity, Vth voltage, range, battery and RSSI.
 * recKey and NdRssi are each put twice with the same value, and the row still holds one of each.
 */
public void addLightData(LightData lightData,Context context) {
	try{
    ContentValues values = new ContentValues();

    values.put(KEY_NODE_ID, lightData.getDeviceAddress());
    values.put("isEvt", lightData.getIsEvent());
    values.put("trigger", lightData.getTrigger());
    values.put("Intensity", lightData.getIntensity());
    values.put("Vth", lightData.getVoltage());
    values.put("NdTs", lightData.getTimestamp());
    values.put("NdBat", lightData.getBatteryLevel());
    
    values.put("NdRssi", lightData.getRssi());
    values.put("range", lightData.getRange());
    values.put("recKey", lightData.getRecordKey());
    values.put("recKey", lightData.getRecordKey());
    values.put("NdRssi", lightData.getRssi());
    if(mDb != null)
        mDb.insert(TABLE_LIGHT_DATA, null, values);
    else
    {
    	LOG.error("exceptionMtag Recreating DB");
    	mDbManager  = DatabaseManager.getInstance(context);
        mDb = mDbManager.getWritableDatabase();
        mDb.insert(TABLE_LIGHT_DATA, null, values);
    }}
	catch(Exception e)
	{
		Log.e("ExceptionMtag", e.toString() + " light");
		LOG.error("exceptionMtag" + e.toString());
	}
}

    /**
     * Inserts an accelerometer sample. It takes no Context and has no reopen branch, and its catch
     * block is empty, so after close() the NullPointerException from mDb is swallowed and the
     * sample is lost without a log line.
     */
    public void addAccelerometerData(AccelerometerData accelerometerData) {
    	try{
        ContentValues values = new ContentValues();

        values.put(KEY_NODE_ID, accelerometerData.getDeviceAddress());
        values.put("AccX", accelerometerData.getAccX());
        values.put("AccY", accelerometerData.getAccY());
        values.put("AccZ", accelerometerData.getAccZ());
        values.put("NdTs", accelerometerData.getTimestamp());
        values.put("NdBat", accelerometerData.getBatteryLevel());
        values.put("NdRssi", accelerometerData.getRssi());
        // No recKey is written here; accelerometerData has no such column.
        mDb.insert(TABLE_ACCELEROMETER_DATA, null, values);}
    	catch(Exception e)
    	{
    		
    	}
    }

    /**
     * Read-and-clear: returns every row, then empties the whole table. The read and the delete are
     * one transaction, so a row another thread inserts meanwhile waits and is kept for the next
     * call. If reading fails part way, the exception is swallowed, the list holds the rows read so
     * far, and the table is still cleared. An empty table yields an empty list.
     */
    public List<SensorData> getAllSenseData() {
        List<SensorData> sensorList = new ArrayList<SensorData>();
        String selectQuery = "SELECT  * FROM " + TABLE_SENSOR_DATA;
        // beginTransaction runs before rawQuery and outside the try, so a null mDb after close()
        // throws here straight to the caller.
        mDb.beginTransaction();
        Cursor cursor = mDb.rawQuery(selectQuery, null);
        try {
            // looping through all rows and adding to list

            if (cursor.moveToFirst()) {
                do {
                    SensorData sensorData = new SensorData();
                    sensorData.setDeviceAddress(cursor.getString(cursor.getColumnIndex(KEY_NODE_ID)));
                    sensorData.setTempData(cursor.getString(cursor.getColumnIndex("Temp")));
                    sensorData.setHumidityData(cursor.getString(cursor.getColumnIndex("Hum")));
                    sensorData.setTimestamp(cursor.getString(cursor.getColumnIndex("NdTs")));
                    sensorData.setBatteryLevel(cursor.getString(cursor.getColumnIndex("NdBat")));
                    sensorData.setRssi(cursor.getString(cursor.getColumnIndex("NdRssi")));
                    // recKey is an INTEGER column and is read as a long; the other fields come
                    // back through getString, which returns the stored text.
                    sensorData.setRecordKey(cursor.getLong(cursor.getColumnIndex("recKey")));
                   sensorList.add(sensorData);
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {

        } finally {
            cursor.close();
        }
        // deleteAllSensorData uses the same mDb, so its DELETE joins the open transaction; it
        // catches its own exceptions, so a failed delete still lets the commit below go ahead.
        deleteAllSensorData();
        mDb.setTransactionSuccessful();
        // endTransaction commits because setTransactionSuccessful was called just before it;
        // without that call the DELETE would be rolled back and the same rows returned again on
        // the next call.
        mDb.endTransaction();
        return sensorList;
    }

    
    /**
     * Read-and-clear for tempData. The SELECT and the DELETE here run as separate statements with
     * no transaction around them; a reading error ends the list early, the exception is swallowed,
     * and the table is still cleared.
     */
    public List<TempData> getAllTempData() {
        List<TempData> tempList = new ArrayList<TempData>();
        String selectQuery = "SELECT  * FROM " + TABLE_TEMP_DATA;
        Cursor cursor = mDb.rawQuery(selectQuery, null);
        try {
            // looping through all rows and adding to list

            if (cursor.moveToFirst()) {
                do {
                	TempData tempData = new TempData();
                    tempData.setDeviceAddress(cursor.getString(cursor.getColumnIndex(KEY_NODE_ID)));
                    tempData.setTempData(cursor.getString(cursor.getColumnIndex("Temp")));
                    tempData.setTimestamp(cursor.getString(cursor.getColumnIndex("NdTs")));
                    tempData.setBatteryLevel(cursor.getString(cursor.getColumnIndex("NdBat")));
                    tempData.setHumidity(cursor.getString(cursor.getColumnIndex("Hum")));
                    tempData.setRssi(cursor.getString(cursor.getColumnIndex("NdRssi")));
                    // getColumnIndex returns -1 for a column name the table lacks, and reading
                    // index -1 throws, which the empty catch turns into a list that ends at the
                    // first row.
                    tempData.setRecordKey(cursor.getLong(cursor.getColumnIndex("recKey")));
                    tempList.add(tempData);
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {

        } finally {
            cursor.close();
        }
        // The clear runs after the cursor is closed, whatever the read produced, including an
        // empty list from an empty table.
        deleteAllTempData();
        return tempList;
    }

    
    
    /**
     * Same read-and-clear for mxTempData: six fields per row into MXTempData, then
     * deleteAllMXTempData empties the table.
     */
    public List<MXTempData> getAllMXTEmpData() {
        List<MXTempData> mxtempList = new ArrayList<MXTempData>();
        String selectQuery = "SELECT  * FROM " + TABLE_MX_TEMP_DATA;
        Cursor cursor = mDb.rawQuery(selectQuery, null);
        try {
            // looping through all rows and adding to list

            if (cursor.moveToFirst()) {
                do {
                	MXTempData mxTempData = new MXTempData();
                	mxTempData.setDeviceAddress(cursor.getString(cursor.getColumnIndex(KEY_NODE_ID)));
                	mxTempData.setTempData(cursor.getString(cursor.getColumnIndex("Temp")));
                	mxTempData.setTimestamp(cursor.getString(cursor.getColumnIndex("NdTs")));
                    mxTempData.setHumidity(cursor.getString(cursor.getColumnIndex("Hum")));
                    mxTempData.setRssi(cursor.getString(cursor.getColumnIndex("NdRssi")));
                    mxTempData.setRecordKey(cursor.getLong(cursor.getColumnIndex("recKey")));
                    mxtempList.add(mxTempData);
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {

        } finally {
            cursor.close();
        }
        deleteAllMXTempData();
        return mxtempList;
    }

    
    
    /**
     * Read-and-clear for mxBMPData, returning the mxTemp fields plus Pressure.
     */
    public List<BMPData> getAllBMPData() {
        List<BMPData> bmpList = new ArrayList<BMPData>();
        String selectQuery = "SELECT  * FROM " + TABLE_MX_BMP_DATA;
        Cursor cursor = mDb.rawQuery(selectQuery, null);
        try {
            // looping through all rows and adding to list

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
                    bmpList.add(bmpData);
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {

        } finally {
            cursor.close();
        }
        deleteAllBMPData();
        return bmpList;
    }


    
    /**
     * Read-and-clear for emonData; the clamp currents come back as the text they were stored as.
     */
    public List<EMONData> getAllEMONData() {
        List<EMONData> emonList = new ArrayList<EMONData>();
        String selectQuery = "SELECT  * FROM " + TABLE_EMON_DATA;
        Cursor cursor = mDb.rawQuery(selectQuery, null);
        try {
            // looping through all rows and adding to list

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
                    emonList.add(emonData);
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {

        } finally {
            cursor.close();
        }
        deleteAllEMONData();
        return emonList;
    }

    
    /**
     * Read-and-clear for gyroData, returning the three axes as strings.
     */
    public List<GyroData> getAllGyroData() {
        List<GyroData> gyroList = new ArrayList<GyroData>();
        String selectQuery = "SELECT  * FROM " + TABLE_GYRO_DATA;
        Cursor cursor = mDb.rawQuery(selectQuery, null);
        try {
            // looping through all rows and adding to list

            if (cursor.moveToFirst()) {
                do {
                	GyroData gyroData = new GyroData();
                	gyroData.setDeviceAddress(cursor.getString(cursor.getColumnIndex(KEY_NODE_ID)));
                	gyroData.setTimestamp(cursor.getString(cursor.getColumnIndex("NdTs")));
                	gyroData.setGyroX(cursor.getString(cursor.getColumnIndex("GyroX")));
                	gyroData.setGyroY(cursor.getString(cursor.getColumnIndex("GyroY")));
                	gyroData.setGyroZ(cursor.getString(cursor.getColumnIndex("GyroZ")));
                	gyroData.setRssi(cursor.getString(cursor.getColumnIndex("NdRssi")));
                	gyroData.setRecordKey(cursor.getLong(cursor.getColumnIndex("recKey")));
                    gyroList.add(gyroData);
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {

        } finally {
            cursor.close();
        }
        deleteAllGyroData();
        return gyroList;
    }
    
    
    
    /**
     * Read-and-clear for zmodData. Each row yields a ZModData with node id, timestamp, zMod value,
     * RSSI and record key; an empty table gives an empty list, and the delete then removes
     * nothing.
     */
    public List<ZModData> getAllZModData() {
        List<ZModData> zModList = new ArrayList<ZModData>();
        String selectQuery = "SELECT  * FROM " + TABLE_ZMOD_TABLE;
        Cursor cursor = mDb.rawQuery(selectQuery, null);
        try {
            // looping through all rows and adding to list

            if (cursor.moveToFirst()) {
                do {
                	ZModData zModData = new ZModData();
                	zModData.setDeviceAddress(cursor.getString(cursor.getColumnIndex(KEY_NODE_ID)));
                	zModData.setTimestamp(cursor.getString(cursor.getColumnIndex("NdTs")));
                	zModData.setzModValue(cursor.getString(cursor.getColumnIndex("zMod")));
                	zModData.setRssi(cursor.getString(cursor.getColumnIndex("NdRssi")));
                	zModData.setRecordKey(cursor.getLong(cursor.getColumnIndex("recKey")));
                	zModList.add(zModData);
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {

        } finally {
            cursor.close();
        }
        deleteAllZModData();
        return zModList;
    }
    
    
    /**
     * Read-and-clear for probeData, with the same six fields addProbeData writes.
     */
    public List<ProbeData> getAllProbeData() {
        List<ProbeData> probeList = new ArrayList<ProbeData>();
        String selectQuery = "SELECT  * FROM " + TABLE_PROBE_DATA;
        Cursor cursor = mDb.rawQuery(selectQuery, null);
        try {
            // looping through all rows and adding to list
            if (cursor.moveToFirst()) {
                do {
                	ProbeData probeData = new ProbeData();
                	probeData.setDeviceAddress(cursor.getString(cursor.getColumnIndex(KEY_NODE_ID)));
                    probeData.setTempData(cursor.getString(cursor.getColumnIndex("Temp")));
                    probeData.setTimestamp(cursor.getString(cursor.getColumnIndex("NdTs")));
                    probeData.setHumidity(cursor.getString(cursor.getColumnIndex("Hum")));
                    probeData.setRssi(cursor.getString(cursor.getColumnIndex("NdRssi")));
                    probeData.setRecordKey(cursor.getLong(cursor.getColumnIndex("recKey")));
                    probeList.add(probeData);
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
        } finally {
            cursor.close();
        }
        deleteAllProbeData();
        return probeList;
    }
    
    
    /**
     * Read-and-clear for internalTempData, including the battery level that the other temperature
     * tables without NdBat cannot supply.
     */
    public List<InternalTempData> getAllInternalTempData() {
        List<InternalTempData> internalTempList = new ArrayList<InternalTempData>();
        String selectQuery = "SELECT  * FROM " + TABLE_INTERNAL_TEMP_DATA;
        Cursor cursor = mDb.rawQuery(selectQuery, null);
        try {
            // looping through all rows and adding to list

            if (cursor.moveToFirst()) {
                do {
                	InternalTempData internalTempData = new InternalTempData();
                	internalTempData.setDeviceAddress(cursor.getString(cursor.getColumnIndex(KEY_NODE_ID)));
                	internalTempData.setTempData(cursor.getString(cursor.getColumnIndex("Temp")));
                	internalTempData.setTimestamp(cursor.getString(cursor.getColumnIndex("NdTs")));
                	internalTempData.setBatteryLevel(cursor.getString(cursor.getColumnIndex("NdBat")));
                	internalTempData.setRssi(cursor.getString(cursor.getColumnIndex("NdRssi")));
                	
                	internalTempData.setRecordKey(cursor.getLong(cursor.getColumnIndex("recKey")));
                    internalTempList.add(internalTempData);
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {

        } finally {
            cursor.close();
        }

        // The delete runs after the cursor is closed, so it also runs when the loop stopped early
        // on an exception.
        deleteAllInternalTempData();
        return internalTempList;
    }
    
    
    /**
     * Read-and-clear for mTagScanData. Text fields use getString; the numeric location and motion
     * fields are typed reads behind NULL checks.
     */
    public List<MTagData> getAllMTagData() {
        List<MTagData> mTagList = new ArrayList<MTagData>();
        String selectQuery = "SELECT  * FROM " + TABLE_MTAG_DATA;
        Cursor cursor = mDb.rawQuery(selectQuery, null);
        try {
            // looping through all rows and adding to list

            if (cursor.moveToFirst()) {
                do {
                	MTagData mTagData = new MTagData();
                	mTagData.set_devAddress(cursor.getString(cursor.getColumnIndex(KEY_NODE_ID)));
                	mTagData.setTemperature(cursor.getString(cursor.getColumnIndex("Temp")));
                	mTagData.set_dateTime(cursor.getString(cursor.getColumnIndex("NdTs")));
                	mTagData.set_battery(cursor.getString(cursor.getColumnIndex("NdBat")));
                    // A NULL column is skipped rather than read, so the model keeps the value it
                    // was constructed with instead of the 0 that getLong and getDouble return for
                    // NULL.
                    if(!cursor.isNull(cursor.getColumnIndex(Constants.KEY_MOTION)))
                    {
                	mTagData.setMotion(cursor.getLong(cursor.getColumnIndex(Constants.KEY_MOTION)));
                    }
                    if(!cursor.isNull(cursor.getColumnIndex("Lat")))
                    {
                    	mTagData.setLatitude(cursor.getDouble(cursor.getColumnIndex("Lat")));
                    }
                    if(!cursor.isNull(cursor.getColumnIndex("Long")))
                    {
                    	mTagData.setLongitude(cursor.getDouble(cursor.getColumnIndex("Long")));
                    }
                    if(!cursor.isNull(cursor.getColumnIndex("Accu")))
                    {
                    	mTagData.setAccuracy(cursor.getDouble(cursor.getColumnIndex("Accu")));
                    }
                	mTagData.set_rssi(cursor.getString(cursor.getColumnIndex("NdRssi")));
                	mTagData.setRecordKey(cursor.getLong(cursor.getColumnIndex("recKey")));
                    mTagList.add(mTagData);
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {

        } finally {
            cursor.close();
        }

        deleteAllMTagData();
        return mTagList;
    }
    
    
    /**
     * Read-and-clear for hopScanData, with NULL checks on the numeric columns before the typed
     * reads.
     */
    public List<HopScanData> getAllHopScanData() {
        List<HopScanData> hopScanList = new ArrayList<HopScanData>();
        String selectQuery = "SELECT  * FROM " + TABLE_HOP_SCAN_DATA;
        Cursor cursor = mDb.rawQuery(selectQuery, null);
        
        try {
          

            if (cursor.moveToFirst()) {
                do {
                	HopScanData hopScanData = new HopScanData();
                	hopScanData.set_devAddress(cursor.getString(cursor.getColumnIndex(KEY_NODE_ID)));
                	
                    if(!cursor.isNull(cursor.getColumnIndex("ExcCount")))
                    {
                    	hopScanData.setExcCount(cursor.getLong(cursor.getColumnIndex("ExcCount")));
                    }
                    hopScanData.set_dateTime(cursor.getString(cursor.getColumnIndex("NdTs")));
                    hopScanData.set_battery(cursor.getString(cursor.getColumnIndex("NdBat")));
                    
                    // Only Lat is tested for NULL; Long and Accu are read whenever Lat is present,
                    // and are all left unset together when Lat is NULL.
                    if(!cursor.isNull(cursor.getColumnIndex("Lat")))
                    {
                    	hopScanData.setLatitude(cursor.getDouble(cursor.getColumnIndex("Lat")));
                    	
                    	hopScanData.setLongitude(cursor.getDouble(cursor.getColumnIndex("Long")));
                    	
                    	hopScanData.setAccuracy(cursor.getDouble(cursor.getColumnIndex("Accu")));
                    }
                    
                    hopScanData.set_rssi(cursor.getString(cursor.getColumnIndex("NdRssi")));
                    hopScanData.setRecordKey(cursor.getLong(cursor.getColumnIndex("recKey")));
                    
                    if(!cursor.isNull(cursor.getColumnIndex(Constants.KEY_MOTION)))
                    {
                    	// Motion is read with getInt here, while getAllMTagData reads the same
                    	// kind of column with getLong.
                    	hopScanData.setMotion(cursor.getInt(cursor.getColumnIndex(Constants.KEY_MOTION)));
                    }
                	hopScanList.add(hopScanData);
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {

        } finally {
            cursor.close();
        }
        deleteAllHopScanData();
        return hopScanList;
    }
    
    
    /**
     * Deletes raw rows by id. ids is pasted after IN as is, so the caller supplies the
     * parentheses: "(3,4,9)" gives DELETE FROM mTagRawData WHERE id IN (3,4,9). An empty string
     * leaves nothing after IN, a syntax error that the catch only logs.
     */
    public void deleteRawDataByIds(String ids)
    {
    	try
    	{
    		String stringQuery = "DELETE FROM "+ TABLE_MTAG_RAW_DATA + " WHERE id IN " +ids;
    		
    		mDb.execSQL(stringQuery );
    	}
    	catch(Exception ex)
    	{
    		Log.d("Exception", ex.toString());
    	}
    }
    
    // reads at most 100 rows and leaves them in the table
    public List<MTagRawData> getAllMTagRawData() {
        List<MTagRawData> mTagRawDataList = new ArrayList<MTagRawData>();
        // LIMIT 100 with no ORDER BY, so each call returns at most 100 rows and the query itself
        // does not fix which ones are taken when more are stored.
        String selectQuery = "SELECT  * FROM " + TABLE_MTAG_RAW_DATA+ " LIMIT 100";
        Cursor cursor = mDb.rawQuery(selectQuery, null);
        try {
            // looping through all rows and adding to list

            if (cursor.moveToFirst()) {
                do {
                	MTagRawData mTagRawData = new MTagRawData();
                	// The row id is copied into the model so the caller can build the list that
                	// deleteRawDataByIds expects.
                	mTagRawData.setId(cursor.getLong(cursor.getColumnIndex("id")));
                	mTagRawData.set_devAddress(cursor.getString(cursor.getColumnIndex(KEY_NODE_ID)));
                	mTagRawData.setTicks(cursor.getLong(cursor.getColumnIndex("NdTk")));
                	mTagRawData.setGwEpoch(cursor.getLong(cursor.getColumnIndex("GwEp")));
                	mTagRawData.setTagType(cursor.getString(cursor.getColumnIndex("TgTp")));
                	mTagRawData.setRawData(cursor.getString(cursor.getColumnIndex("NdRw")));
                	mTagRawData.set_dateTime(cursor.getString(cursor.getColumnIndex("NdTs")));
                	
                	mTagRawData.setSource(cursor.getInt(cursor.getColumnIndex("Src")));
                	
                    mTagRawDataList.add(mTagRawData);
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {

        } finally {
            cursor.close();
        }

        // Nothing is deleted here; an exception while reading returns the rows read up to that
        // point.
        return mTagRawDataList;
    }


    
    
    
    /**
     * Read-and-clear for lightData.
     */
    public List<LightData> getAllLightData() {
        List<LightData> lightList = new ArrayList<LightData>();
        String selectQuery = "SELECT  * FROM " + TABLE_LIGHT_DATA;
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
                	// setRange is called twice; the second call, with the range column, overwrites
                	// the Vth value set just before, so the model ends up holding range.
                	lightData.setRange(cursor.getString(cursor.getColumnIndex("Vth")));
                	lightData.setRange(cursor.getString(cursor.getColumnIndex("range")));
                	lightData.setRecordKey(cursor.getLong(cursor.getColumnIndex("recKey")));
                    lightList.add(lightData);
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {

        } finally {
            cursor.close();
        }
        // The whole light table is cleared after the read, including any row that made the loop
        // stop.
        deleteAllLightData();
        return lightList;
    }

    /**
     * Read-and-clear for accelerometerData; no record key is read because the table has none.
     */
    public List<AccelerometerData> getAllAccelerometerData() {
        List<AccelerometerData> accList = new ArrayList<AccelerometerData>();
        String selectQuery = "SELECT  * FROM " + TABLE_ACCELEROMETER_DATA;
        Cursor cursor = mDb.rawQuery(selectQuery, null);
        try {
            // looping through all rows and adding to list

            if (cursor.moveToFirst()) {
                do {
                    AccelerometerData accData = new AccelerometerData();
                    accData.setDeviceAddress(cursor.getString(cursor.getColumnIndex(KEY_NODE_ID)));
                    accData.setAccX(cursor.getString(cursor.getColumnIndex("AccX")));
                    accData.setAccY(cursor.getString(cursor.getColumnIndex("AccY")));
                    accData.setAccZ(cursor.getString(cursor.getColumnIndex("AccZ")));
                    accData.setTimestamp(cursor.getString(cursor.getColumnIndex("NdTs")));
                    accData.setBatteryLevel(cursor.getString(cursor.getColumnIndex("NdBat")));
                    accData.setRssi(cursor.getString(cursor.getColumnIndex("NdRssi")));
                    accList.add(accData);
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {

        } finally {
            cursor.close();
        }
        deleteAllAccelerometerData();
        return accList;
    }

    /**
     * Returns every tag log row and leaves the table as it is; addTagLogData keeps updating these
     * rows in place.
     */
    public List<TagLogData> getAllTagLogData() {
        List<TagLogData> tList = new ArrayList<TagLogData>();
        String selectQuery = "SELECT  * FROM " + TABLE_TAG_LOG_DATA;
        Cursor cursor = mDb.rawQuery(selectQuery, null);

        try {
            // looping through all rows and adding to list

            if (cursor.moveToFirst()) {
                do {
                    TagLogData tagData = new TagLogData();
                    tagData.setNodeId(cursor.getString(cursor.getColumnIndex(KEY_NODE_ID)));
                    // Values are parsed from their text form, so a NULL column throws. The list
                    // then ends before that row, and only its size is logged. lastCounter is read
                    // as the long that addTagLogData stores.
                    tagData.setLastCounter(Long.parseLong(cursor.getString(cursor.getColumnIndex(KEY_LAST_COUNTER))));
                    tagData.setUploadTimestamp(Long.parseLong(cursor.getString(cursor.getColumnIndex(KEY_UPLOAD_TIMESTAMP))));
                    tagData.setTagUploadFlag(Integer.parseInt(cursor.getString(cursor.getColumnIndex(KEY_TAG_FLAG))));
                    tList.add(tagData);
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            Log.d("taglistEx", "" + tList.size());
        } finally {
            // The finally block logs the list size on every call, whether the loop finished or
            // not.
            Log.d("taglist", "" + tList.size());
            cursor.close();
        }
        return tList;
    }

 

    /**
     * DatabaseUtils.queryNumEntries runs SELECT COUNT(*) on sensorData; an empty table gives 0
     * through the else branch, any other table its row count.
     */
    public long getSenseDataCount() {
        long countValue = DatabaseUtils.queryNumEntries(mDb, TABLE_SENSOR_DATA);
        if(countValue > 0)
        return countValue;
        else
        {
        	return 0;
        }
    }

    /**
     * Gets the tag log data of a given tag
     *
     * @param nodeId the node id of the tag
     * @return <code>null</code> if the tag information does not exist for the given node id, or a <code>TagLogData</code>
     * that contains the nodeId, lastCounter, uploadTimestamp, and tagUploadFlag values from the database for the given nodeId.
     */
    public TagLogData getTagLogData(String nodeId) {
        TagLogData tagData = null;
        // No LIMIT here, but only the first matching row is read, so with several rows for one
        // node id the result is whichever row SQLite returns first.
        String selectQuery = "SELECT * FROM " + TABLE_TAG_LOG_DATA
                + " WHERE " + KEY_NODE_ID + " = ?";
        // Like addTagLogData, the query runs outside the try, so a closed handler throws to the
        // caller here.
        Cursor cursor = mDb.rawQuery(selectQuery, new String[]{String.valueOf(nodeId)});
        try {
            if (cursor.moveToFirst()) {
                tagData = new TagLogData();

                tagData.setNodeId(cursor.getString(cursor.getColumnIndex(KEY_NODE_ID)));
                // The counter is written and read as a long.
                tagData.setLastCounter(cursor.getLong(cursor.getColumnIndex(KEY_LAST_COUNTER)));
                tagData.setUploadTimestamp(cursor.getLong(cursor.getColumnIndex(KEY_UPLOAD_TIMESTAMP)));
                tagData.setTagUploadFlag(cursor.getInt(cursor.getColumnIndex(KEY_TAG_FLAG)));

            }
        } catch (SQLException e) {
            Log.d("db exception", e.toString());
        } finally {
            cursor.close();
        }
        return tagData;
    }

   
    
	/**
	 * Empties sensorData with a DELETE that has no where clause; any failure is logged and
	 * swallowed, so the calling getAll still returns its list.
	 */
	public void deleteAllSensorData()
	{
		try
    	{
		mDb.delete(TABLE_SENSOR_DATA, null, null);
    	}
    	catch(Exception ex)
    	{
    		Log.d("Exception", ex.toString());
    	}
		
	}
	
	/**
	 * Same logged-and-swallowed clear, for tempData.
	 */
	public void deleteAllTempData()
	{
		try
    	{
		mDb.delete(TABLE_TEMP_DATA, null, null);
    	}
    	catch(Exception ex)
    	{
    		Log.d("Exception", ex.toString());
    	}
		
	}
	
	/**
	 * Same clear for probeData.
	 */
	public void deleteAllProbeData()
	{
		try
       	{
		mDb.delete(TABLE_PROBE_DATA, null, null);
       	}
       	catch(Exception ex)
       	{
       		Log.d("Exception", ex.toString());
       	}
		
	}
	
	/**
	 * Same clear for mxTempData.
	 */
	public void deleteAllMXTempData()
	{
		try
       	{
		mDb.delete(TABLE_MX_TEMP_DATA, null, null);
       	}
       	catch(Exception ex)
       	{
       		Log.d("Exception", ex.toString());
       	}
		
	}
	
	/**
	 * Same clear for mxBMPData.
	 */
	public void deleteAllBMPData()
	{
		try
       	{
		mDb.delete(TABLE_MX_BMP_DATA, null, null);
       	}
       	catch(Exception ex)
       	{
       		Log.d("Exception", ex.toString());
       	}
		
	}
	/**
	 * Same clear for emonData.
	 */
	public void deleteAllEMONData()
	{
		try
       	{
		mDb.delete(TABLE_EMON_DATA, null, null);
       	}
       	catch(Exception ex)
       	{
       		Log.d("Exception", ex.toString());
       	}
		
	}
	
	
	/**
	 * Same clear for gyroData.
	 */
	public void deleteAllGyroData()
	{
		try
       	{
		mDb.delete(TABLE_GYRO_DATA, null, null);
       	}
       	catch(Exception ex)
       	{
       		Log.d("Exception", ex.toString());
       	}
		
	}
	
	/**
	 * Same clear for zmodData.
	 */
	public void deleteAllZModData()
	{
		try
       	{
		mDb.delete(TABLE_ZMOD_TABLE, null, null);
       	}
       	catch(Exception ex)
       	{
       		Log.d("Exception", ex.toString());
       	}
		
	}
	
	
	/**
	 * Same clear for internalTempData.
	 */
	public void deleteAllInternalTempData()
	{
		try
		{
		mDb.delete(TABLE_INTERNAL_TEMP_DATA, null, null);
		}
		catch(Exception ex)
		{
		Log.d("Exception", ex.toString());
		}
	}
	
	
	 
	/**
	 * Same clear for mTagScanData.
	 */
	public void deleteAllMTagData()
	{
		try
       	{
		mDb.delete(TABLE_MTAG_DATA, null, null);
       	}
       	catch(Exception ex)
       	{
       		Log.d("Exception", ex.toString());
       	}
	}
	
	/**
	 * Same clear for hopScanData.
	 */
	public void deleteAllHopScanData()
	{
		try
       	{
		mDb.delete(TABLE_HOP_SCAN_DATA, null, null);
       	}
       	catch(Exception ex)
       	{
       		Log.d("Exception", ex.toString());
       	}
	}
	
	/**
	 * Clears the whole raw table at once, whereas deleteRawDataByIds removes only the rows whose
	 * ids it is given.
	 */
	public void deleteAllMTagRawData()
	{
		try
       	{
		mDb.delete(TABLE_MTAG_RAW_DATA, null, null);
       	}
       	catch(Exception ex)
       	{
       		Log.d("Exception", ex.toString());
       	}
	}
	
	
	/**
	 * Same logged-and-swallowed clear for lightData.
	 */
	public void deleteAllLightData()
	{
		try
		{
		mDb.delete(TABLE_LIGHT_DATA, null, null);
		}
		catch(Exception ex)
		{
			Log.d("Exception", ex.toString());

		}
	}
	/**
	 * Same clear for accelerometerData.
	 */
	public void deleteAllAccelerometerData()
	{
		try
		{
		mDb.delete(TABLE_ACCELEROMETER_DATA, null, null);
		}
		catch(Exception ex)
		{
			Log.d("Exception", ex.toString());

		}
	}
	
	
	/**
	 * Inserts one location fix. No Context is taken, so after close() the NullPointerException is
	 * caught and logged and the fix is dropped.
	 */
	public void addLocationData(LocationData location)
	{
		try
		{
	 
	        ContentValues values = new ContentValues();
	 
	        // Lat, Long and Accu go into TEXT columns in locationData, so getAllLocationData reads
	        // them back as strings.
	        values.put("Lat", location.getLatitude());
	        values.put("Long", location.getLongitude());
	        values.put("NdTs", location.getTimestamp());
	        
	        values.put("Accu", location.get_accuracy());
	        
	        values.put("Prov", location.get_provider());
	 
	        // Spd goes into a REAL column and comes back through getFloat.
	        values.put("Spd", location.getSpeed());
	        mDb.insert(TABLE_LOCATION_DATA, null, values);
	    
		}
		catch(Exception ex)
		{
			Log.d("Exception", ex.toString());

		}
	}
	
	
	/**
	 * Read-and-clear for locationData; the delete runs even when the read stops early on an
	 * exception.
	 */
	public List<LocationData> getAllLocationData()
	{
		
		 List<LocationData> locationList = new ArrayList<LocationData>();
	        // Select All Query
	        String selectQuery = "SELECT  * FROM " + TABLE_LOCATION_DATA;
	        Cursor cursor = mDb.rawQuery(selectQuery, null);
	       
	        try {
	            // looping through all rows and adding to list
	            if (cursor.moveToFirst()) {
	                do {
	                	LocationData location=new LocationData();
	                	location.setLatitude((cursor.getString(cursor.getColumnIndex("Lat"))));
	                	location.setLongitude((cursor.getString(cursor.getColumnIndex("Long"))));
	                	location.setTimestamp(cursor.getString(cursor.getColumnIndex("NdTs")));
	                	location.set_accuracy(cursor.getString(cursor.getColumnIndex("Accu")));
	                	location.set_provider(cursor.getString(cursor.getColumnIndex("Prov")));
	                	// getFloat on the REAL column; a NULL speed comes back as 0.
	                	location.setSpeed(cursor.getFloat(cursor.getColumnIndex("Spd")));
	                	
	                  locationList.add(location);
	                  
	                } while (cursor.moveToNext());
	            }
	        } catch (Exception e) {

	        } finally {
	            cursor.close();
	        }
	        deleteAllLocationData();
	        return locationList;
	}
	
	/**
	 * Inserts one shock summary row: sample count, event flag, overall and per-axis standard
	 * deviation, per-axis jerk amplitude, start and end acceleration per axis, plus battery, RSSI,
	 * timestamp and record key.
	 */
	public void addShockData(ShockData shockData,Context context)
	{
		try{
		ContentValues values = new ContentValues();
		
		values.put(KEY_NODE_ID, shockData.getTagAddress());
		values.put("Samples", shockData.getSamples());
		values.put("isEvt", shockData.getIsEvent());
		values.put("StdDev", shockData.getStdDev());
		values.put("StdDevX", shockData.getStdDevX());
		values.put("StdDevY", shockData.getStdDevY());
		values.put("StdDevZ", shockData.getStdDevZ());
		values.put("AmpJerkX", shockData.getAmpJerkX());
		values.put("AmpJerkY", shockData.getAmpJerkY());
		values.put("AmpJerkZ", shockData.getAmpJerkZ());
		values.put("NdTs", shockData.getDate_time());
		values.put("NdBat", shockData.getBattery());
		values.put("NdRssi", shockData.getRssi());
		values.put("StAccX", shockData.getStartAccX());
		values.put("StAccY", shockData.getStartAccY());
		values.put("StAccZ", shockData.getStartAccZ());
		values.put("EnAccX", shockData.getEndAccX());
		values.put("EnAccY", shockData.getEndAccY());
		values.put("EnAccZ", shockData.getEndAccZ());
		// recKey is the only value here that goes into an INTEGER column; the rest are TEXT in
		// shockData.
		values.put("recKey", shockData.getRecordKey());
		if(mDb != null)
	         mDb.insert(TABLE_SHOCK_DATA, null, values);
		else
		{
			LOG.error("exceptionMtag Recreating DB");
	    	mDbManager  = DatabaseManager.getInstance(context);
	        mDb = mDbManager.getWritableDatabase();
	        mDb.insert(TABLE_SHOCK_DATA, null, values);
		}}catch(Exception e)
    	{
    		Log.e("ExceptionMtag", e.toString() + " shock");
    		LOG.error("exceptionMtag" + e.toString());
    	}
		
	}
	
	/**
	 * Inserts into MXShockData, whose columns are the same as shockData's; the trailing NdRssi put
	 * repeats a value already set.
	 */
	public void addMXShockData(MXShockData shockData,Context context)
	{
		try{
		ContentValues values = new ContentValues();
		
		values.put(KEY_NODE_ID, shockData.getTagAddress());
		values.put("Samples", shockData.getSamples());
		values.put("isEvt", shockData.getIsEvent());
		values.put("StdDev", shockData.getStdDev());
		values.put("StdDevX", shockData.getStdDevX());
		values.put("StdDevY", shockData.getStdDevY());
		values.put("StdDevZ", shockData.getStdDevZ());
		values.put("AmpJerkX", shockData.getAmpJerkX());
		values.put("AmpJerkY", shockData.getAmpJerkY());
		values.put("AmpJerkZ", shockData.getAmpJerkZ());
		values.put("NdTs", shockData.getDate_time());
		values.put("NdBat", shockData.getBattery());
		values.put("NdRssi", shockData.getRssi());
		values.put("StAccX", shockData.getStartAccX());
		values.put("StAccY", shockData.getStartAccY());
		values.put("StAccZ", shockData.getStartAccZ());
		values.put("EnAccX", shockData.getEndAccX());
		values.put("EnAccY", shockData.getEndAccY());
		values.put("EnAccZ", shockData.getEndAccZ());
		values.put("recKey", shockData.getRecordKey());
		values.put("NdRssi", shockData.getRssi());
		if(mDb != null)
	         mDb.insert(TABLE_MXSHOCK_DATA, null, values);
		else
		{
			LOG.error("exceptionMtag Recreating DB");
	    	mDbManager  = DatabaseManager.getInstance(context);
	        mDb = mDbManager.getWritableDatabase();
	        mDb.insert(TABLE_MXSHOCK_DATA, null, values);
		}}catch(Exception e)
    	{
    		Log.e("ExceptionMtag", e.toString() + " mxshock");
    		LOG.error("exceptionMtag" + e.toString());
    	}
		
	}
	
	
	/**
	 * Inserts an exception record; Exception is an INTEGER column, and getAllMXException reads it
	 * back with getLong.
	 */
	public void addMXException(MXException mxException,Context context)
	{
		try{
		ContentValues values = new ContentValues();
		
		values.put("NdTs", mxException.getDate_time());
		values.put("Exception", mxException.getExceptionValue());
		values.put("recKey", mxException.getRecordKey());
		values.put(KEY_NODE_ID, mxException.getTagAddress());
	
	
		if(mDb != null)
	         mDb.insert(TABLE_MXEXCEPTION, null, values);
		else
		{
			LOG.error("exceptionMtag Recreating DB");
	    	mDbManager  = DatabaseManager.getInstance(context);
	        mDb = mDbManager.getWritableDatabase();
	        mDb.insert(TABLE_MXEXCEPTION, null, values);
		}}catch(Exception e)
    	{
    		Log.e("ExceptionMtag", e.toString() + " mxException");
    		LOG.error("exceptionMtag" + e.toString());
    	}
		
	}
	
	/**
	 * Inserts a hop row. The model's RSSI goes into effRssi next to its min and max values, and
	 * StTs holds the start time beside the NdTs timestamp.
	 */
	public void addMXHop(HopData hopData,Context context)
	{
		try{
		ContentValues values = new ContentValues();
		
		values.put("NdTs", hopData.get_dateTime());
		values.put("StTs", hopData.get_startTime());
		values.put("ScanId", hopData.getScanMacId());
		// effRssi, minRssi and maxRssi are INTEGER columns; getAllMXHop reads them back as text.
		values.put("effRssi", hopData.getRssi());
		values.put("minRssi", hopData.getMin_rssi());
		values.put("maxRssi", hopData.getMax_rssi());
		values.put("recKey", hopData.getRecordKey());
		values.put(KEY_NODE_ID, hopData.getDeviceAddress());
	
	
		if(mDb != null)
	         mDb.insert(TABLE_MXHOP, null, values);
		else
		{
			LOG.error("exceptionMtag Recreating DB");
	    	mDbManager  = DatabaseManager.getInstance(context);
	        mDb = mDbManager.getWritableDatabase();
	        mDb.insert(TABLE_MXHOP, null, values);
		}}catch(Exception e)
    	{
    		Log.e("ExceptionMtag", e.toString() + " mxException");
    		LOG.error("exceptionMtag" + e.toString());
    	}
		
	}
	
	
	/**
	 * Inserts a zone row with exactly the MXHop columns, into the separate MXZone table.
	 */
	public void addMXZone(ZoneData zoneData,Context context)
	{
		try{
		ContentValues values = new ContentValues();
		
		values.put("NdTs", zoneData.get_dateTime());
		values.put("StTs", zoneData.get_startTime());
		values.put("ScanId", zoneData.getScanMacId());
		values.put("effRssi", zoneData.getRssi());
		values.put("minRssi", zoneData.getMin_rssi());
		values.put("maxRssi", zoneData.getMax_rssi());
		values.put("recKey", zoneData.getRecordKey());
		values.put(KEY_NODE_ID, zoneData.getDeviceAddress());
	
	
		if(mDb != null)
	         mDb.insert(TABLE_MXZONE, null, values);
		else
		{
			LOG.error("exceptionMtag Recreating DB");
	    	mDbManager  = DatabaseManager.getInstance(context);
	        mDb = mDbManager.getWritableDatabase();
	        mDb.insert(TABLE_MXZONE, null, values);
		}}catch(Exception e)
    	{
    		Log.e("ExceptionMtag", e.toString() + " mxException");
    		LOG.error("exceptionMtag" + e.toString());
    	}
		
	}
	
	
	/**
	 * Inserts a hop power row: scan id, effective RSSI, motion and ExcCount, with node id,
	 * timestamp and record key.
	 */
	public void addMXHopPower(HopPowerData hopPowerData,Context context)
	{
		try{
		ContentValues values = new ContentValues();
		
		values.put("NdTs", hopPowerData.get_dateTime());
		values.put("ScanId", hopPowerData.getScanMacId());
		values.put("effRssi", hopPowerData.getRssi());
		values.put("recKey", hopPowerData.getRecordKey());
		values.put(KEY_NODE_ID, hopPowerData.getDeviceAddress());
		
		values.put(Constants.KEY_MOTION, hopPowerData.getMotion());
		
		values.put("ExcCount", hopPowerData.getExcCount());
	
		if(mDb != null)
	         mDb.insert(TABLE_MXHOP_POWER, null, values);
		else
		{
			LOG.error("exceptionMtag Recreating DB");
	    	mDbManager  = DatabaseManager.getInstance(context);
	        mDb = mDbManager.getWritableDatabase();
	        mDb.insert(TABLE_MXHOP_POWER, null, values);
		}}catch(Exception e)
    	{
    		Log.e("ExceptionMtag", e.toString() + " mxException");
    		LOG.error("exceptionMtag" + e.toString());
    	}
		
	}
	
	
	
	/**
	 * Inserts a motion row with only node id, timestamp, record key and the motion value.
	 */
	public void addMotionData(MotionData motionData,Context context)
	{
		try{
		ContentValues values = new ContentValues();
		
		values.put("NdTs", motionData.get_dateTime());
		values.put("recKey", motionData.getRecordKey());
		values.put(KEY_NODE_ID, motionData.getDeviceAddress());
		
		values.put(Constants.KEY_MOTION, motionData.getMotion());
		
		if(mDb != null)
	         mDb.insert(TABLE_MOTION_DATA, null, values);
		else
		{
			LOG.error("exceptionMtag Recreating DB");
	    	mDbManager  = DatabaseManager.getInstance(context);
	        mDb = mDbManager.getWritableDatabase();
	        mDb.insert(TABLE_MOTION_DATA, null, values);
		}}catch(Exception e)
    	{
    		Log.e("ExceptionMtag", e.toString() + " mxException");
    		LOG.error("exceptionMtag" + e.toString());
    	}
		
	}
	
	
	
	
	/**
	 * Inserts a raw shock row, including the encoded acceleration data in AccEnc and LnEnc. NdTs
	 * is put twice with the same value, and the row holds it once.
	 */
	public void addRawShockData(RawShock shockData,Context context)
	{
		try{
		ContentValues values = new ContentValues();
		
		values.put("NdTs", shockData.getDate_time());
		values.put("AccEnc", shockData.getAccelEncodedData());
		values.put("recKey", shockData.getRecordKey());
		values.put(KEY_NODE_ID, shockData.getTagAddress());
		
		values.put("Samples", shockData.getSamples());
		values.put("isEvt", shockData.getIsEvent());
		values.put("StdDevAccel", shockData.getStdDevAccel());
		values.put("AmpAccelX", shockData.getAmpAccelX());
		values.put("AmpAccelY", shockData.getAmpAccelY());
		values.put("AmpAccelZ", shockData.getAmpAccelZ());
		values.put("NdTs", shockData.getDate_time());
		values.put("LnEnc", shockData.getLnEncoded());
		values.put("StAccX", shockData.getStartAccX());
		values.put("StAccY", shockData.getStartAccY());
		values.put("StAccZ", shockData.getStartAccZ());
    
		values.put("EnAccX", shockData.getEndAccX());
		values.put("EnAccY", shockData.getEndAccY());
		values.put("EnAccZ", shockData.getEndAccZ());
	
		if(mDb != null)
	         mDb.insert(TABLE_RAW_SHOCK, null, values);
		else
		{
			LOG.error("exceptionMtag Recreating DB");
	    	mDbManager  = DatabaseManager.getInstance(context);
	        mDb = mDbManager.getWritableDatabase();
	        mDb.insert(TABLE_RAW_SHOCK, null, values);
		}}catch(Exception e)
    	{
    		Log.e("ExceptionMtag", e.toString() + " mxException");
    		LOG.error("exceptionMtag" + e.toString());
    	}
		
	}
	
	/**
	 * Same count pattern as getSenseDataCount, for locationData.
	 */
	public long getLocationDataCount()
	{
		long countValue = DatabaseUtils.queryNumEntries(mDb, TABLE_LOCATION_DATA);
        if(countValue > 0)
        return countValue;
        else
        {
        	return 0;
        }
	}
	/**
	 * Empties locationData; failures are logged and swallowed.
	 */
	public void deleteAllLocationData()
	{
		try
		{
			mDb.delete(TABLE_LOCATION_DATA, null, null);
		}
		catch(Exception ex)
		{
			Log.d("Exception", ex.toString());

		}
	}
	
	
	/**
	 * Inserts a door status row. There is no try block and no null check, so after close() the
	 * NullPointerException reaches the caller.
	 */
	public void addDoorStatusData(DoorStatus doorStatusData)
	{
		ContentValues values = new ContentValues();
		 
        values.put(KEY_NODE_ID, doorStatusData.getTagAddress());
        values.put("DoorSts", doorStatusData.getDoorStatus());
        values.put("NdTs", doorStatusData.getTimestamp());
        mDb.insert(TABLE_DOOR_STATUS_DATA, null, values);
	}
	
	/**
	 * Read-and-clear for doorStatusData.
	 */
	public List<DoorStatus> getAllDoorStatusData()
	{
		
		 List<DoorStatus> doorList= new ArrayList<DoorStatus>();
	        // Select All Query
	        String selectQuery = "SELECT  * FROM " + TABLE_DOOR_STATUS_DATA;
	        Cursor cursor = mDb.rawQuery(selectQuery, null);
	       
	        try {
	            // looping through all rows and adding to list
	            if (cursor.moveToFirst()) {
	                do {
	                	DoorStatus doorStatus=new DoorStatus();
	                	// DoorSts is a TEXT column parsed with Long.parseLong; a NULL or
	                	// non-numeric value throws, the list ends at that row, and
	                	// deleteAllDoorStatusData still runs.
	                	doorStatus.setDoorStatus(Long.parseLong(cursor.getString(cursor.getColumnIndex("DoorSts"))));
	                	doorStatus.setTagAddress((cursor.getString(cursor.getColumnIndex(KEY_NODE_ID))));
	                	doorStatus.setTimestamp((cursor.getString(cursor.getColumnIndex("NdTs"))));
	                  doorList.add(doorStatus);
	                  
	                } while (cursor.moveToNext());
	            }
	        } catch (Exception e) {

	        } finally {
	            cursor.close();
	        }
	        deleteAllDoorStatusData();
	        return doorList;
	}
	
	/**
	 * No try block: a failing DELETE throws to the caller, which for getAllDoorStatusData means
	 * the list it built is not returned.
	 */
	public void deleteAllDoorStatusData()
	{
		mDb.delete(TABLE_DOOR_STATUS_DATA, null, null);
	}
	
	/**
	 * Stores one outgoing message keyed by its hash code; failures are logged and swallowed.
	 */
	public void addPostMessage(PostMessageData postMessage,Context context)
	{
		try{
			ContentValues values = new ContentValues();
		 
	        values.put(KEY_POST_MESSAGE, postMessage.getPostMessage());
	        values.put(KEY_HASH_CODE,postMessage. getHashCode());
	        // CONFLICT_IGNORE on the hashCode primary key means a message whose hash code is
	        // already stored is skipped and the first copy kept; two messages that both report
	        // hash code 42 leave one row, holding the first message's text.
	        if(mDb != null)
	           mDb.insertWithOnConflict(TABLE_POST_MESSAGE_DATA, null, values,SQLiteDatabase.CONFLICT_IGNORE);
	        else
	        {
	        	LOG.error("exceptionMtag Recreating DB");
	        	mDbManager  = DatabaseManager.getInstance(context);
	            mDb = mDbManager.getWritableDatabase();
	            mDb.insertWithOnConflict(TABLE_POST_MESSAGE_DATA, null, values,SQLiteDatabase.CONFLICT_IGNORE);
	        }
	        
		}
		catch(Exception e)
		{
			Log.d("Exception", e.toString());
		}
	  }
	
	/**
	 * Records the outcome of one characteristic action for a node, with its timestamp, status text
	 * and status code.
	 */
	public void addCharFeedData(String nodeId,String actionName,String charValue,String ndTimestamp,String status,int statusCode,Context context)
	{
		try{
	        ContentValues values = new ContentValues();
	        values.put("NdTs", ndTimestamp);
	        values.put(KEY_STATUS, status);
	        values.put(KEY_STATUS_CODE, statusCode);
	        values.put(KEY_CHAR_VALUE, charValue);
	        values.put(KEY_ACTION_NAME, actionName);
	        values.put(KEY_NODE_ID, nodeId);
	        
	        if(mDb != null)
	           mDb.insert(TABLE_CHAR_FEED_DATA, null, values);
	        else
	        {
	        	LOG.error("exceptionMtag Recreating DB");
	        	mDbManager  = DatabaseManager.getInstance(context);
	            mDb = mDbManager.getWritableDatabase();
	            mDb.insert(TABLE_CHAR_FEED_DATA, null, values);
	        }
		}
		catch(Exception e)
		{
			Log.e("ExceptionMtag", e.toString() + " mxException");
		}
	  }
	
	
    /**
     * Reads up to 100 buffered messages and deletes by hash code exactly the rows it collected,
     * instead of clearing the table, so rows beyond the batch stay for later calls.
     */
    public List<PostMessageData> getAllPostMessageData() {
        List<PostMessageData> logList = new ArrayList<PostMessageData>();

        String hashCodes = "";
        // No ORDER BY, so the query does not fix which 100 rows are taken when more are stored.
        String selectQuery = "SELECT  * FROM " + TABLE_POST_MESSAGE_DATA + " LIMIT " + "100";
        Cursor cursor = mDb.rawQuery(selectQuery, null);
        try {
            // looping through all rows and adding to list
            if (cursor.moveToFirst()) {

                do {
                    PostMessageData postMessageData = new PostMessageData();
                    postMessageData.setPostMessage(cursor.getString(cursor.getColumnIndex(KEY_POST_MESSAGE)));
                    postMessageData.setHashCode(cursor.getInt(cursor.getColumnIndex(KEY_HASH_CODE)));
                    // The row is returned and its hash code collected before its JSON is checked,
                    // so a row that fails parsing is deleted with the rest and the next call goes
                    // on after it. The caller skips a message that is not JSON.
                    logList.add(postMessageData);
                    // The comma is added only once the list is non-empty, so it never starts with
                    // a comma.
                    if (!hashCodes.trim().equals(""))
                    {
                    	hashCodes = hashCodes + ",";
                    }
                    // Builds a comma list with no parentheses. For example, hash codes 12 and -7
                    // give "12,-7", which deletePostMessageData turns into IN (12,-7).
                    hashCodes = hashCodes + Long.toString(cursor.getInt(cursor.getColumnIndex(KEY_HASH_CODE)));
                    // a message that is not valid JSON ends the read; rows after it wait for the next call
                    JSONObject jsonDoc = new JSONObject(postMessageData.getPostMessage());
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            // A cursor error lands here as well as a JSON one, and is handled the same way:
            // logged, with the list and hash codes kept as they stand.
            Log.e("backUpRead", e.toString());
        } finally {
            cursor.close();
        }
        // With an empty table the code list is empty and the statement becomes IN (), which SQLite
        // accepts and which matches no row.
        deletePostMessageData(hashCodes);
        return logList;
    }


    /**
     * Reads every message without deleting any. The JSON parse is only for logging, so a row that
     * fails it is still returned and the read goes on.
     */
    public List<PostMessageData> getAllPostMessagesOnStop() {
        List<PostMessageData> logList = new ArrayList<PostMessageData>();
        String selectQuery = "SELECT  * FROM " + TABLE_POST_MESSAGE_DATA ;
        Cursor cursor = mDb.rawQuery(selectQuery, null);
        try {
            // looping through all rows and adding to list
            if (cursor.moveToFirst()) {

                do {
                    PostMessageData postMessageData = new PostMessageData();
                    postMessageData.setPostMessage(cursor.getString(cursor.getColumnIndex(KEY_POST_MESSAGE)));
                    postMessageData.setHashCode(cursor.getInt(cursor.getColumnIndex(KEY_HASH_CODE)));
                    logList.add(postMessageData);
                    try {
                        JSONObject jsonObject = new JSONObject(postMessageData.getPostMessage());
                        Log.d("jsonStop",""+jsonObject);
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
        // Nothing is deleted, so the same messages are still there for getAllPostMessageData
        // afterwards.
        return logList;
    }
    
    /**
     * Read-and-clear for shockData, mapping all nineteen stored fields plus recKey back into
     * ShockData.
     */
    public List<ShockData> getAllShockData() {
        List<ShockData> logList = new ArrayList<ShockData>();


        String selectQuery = "SELECT  * FROM " + TABLE_SHOCK_DATA ;
        Cursor cursor = mDb.rawQuery(selectQuery, null);
        try {
            // looping through all rows and adding to list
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
                	logList.add(shockData);
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            
        } finally {
            cursor.close();
        }
        // deleteAllShockData has no try block, so a failing delete throws to the caller after the
        // rows were read, and the caller does not receive the list.
        deleteAllShockData();
        return logList;
    }
    
    /**
     * Read-and-clear for MXShockData, with the same mapping as getAllShockData.
     */
    public List<MXShockData> getAllMXShockData() {
        List<MXShockData> logList = new ArrayList<MXShockData>();


        String selectQuery = "SELECT  * FROM " + TABLE_MXSHOCK_DATA ;
        Cursor cursor = mDb.rawQuery(selectQuery, null);
        try {
            // looping through all rows and adding to list
            if (cursor.moveToFirst()) {
                do {
                	MXShockData shockData = new MXShockData();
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
                	logList.add(shockData);
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
        } finally {
            cursor.close();
        }
        deleteAllMXShockData();
        return logList;
    }
    
    
    /**
     * Read-and-clear for MXException.
     */
    public List<MXException> getAllMXException() {
        List<MXException> logList = new ArrayList<MXException>();


        String selectQuery = "SELECT  * FROM " + TABLE_MXEXCEPTION ;
        Cursor cursor = mDb.rawQuery(selectQuery, null);
        try {
            // looping through all rows and adding to list
            if (cursor.moveToFirst()) {
                do {
                	MXException exceptionData = new MXException();               	
                	exceptionData.setTagAddress(cursor.getString(cursor.getColumnIndex(KEY_NODE_ID)));
                	// The INTEGER Exception column is read with getLong, so a NULL value comes
                	// back as 0.
                	exceptionData.setExceptionValue(cursor.getLong(cursor.getColumnIndex("Exception")));
                	
                	exceptionData.setDate_time(cursor.getString(cursor.getColumnIndex("NdTs")));
                	exceptionData.setRecordKey(cursor.getLong(cursor.getColumnIndex("recKey")));
                	
                	logList.add(exceptionData);
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
        } finally {
            cursor.close();
        }
        deleteAllMXExceptionData();
        return logList;
    }
    
    /**
     * Read-and-clear for MXHop. The INTEGER RSSI columns are read with getString, which gives
     * their decimal text, so -70 comes back as "-70".
     */
    public List<HopData> getAllMXHop() {
        List<HopData> logList = new ArrayList<HopData>();


        String selectQuery = "SELECT  * FROM " + TABLE_MXHOP ;
        Cursor cursor = mDb.rawQuery(selectQuery, null);
        try {
            // looping through all rows and adding to list
            if (cursor.moveToFirst()) {
                do {
                	HopData hopData = new HopData();
                	hopData.setDeviceAddress(cursor.getString(cursor.getColumnIndex(KEY_NODE_ID)));
                    
                	hopData.setScanMacId(cursor.getString(cursor.getColumnIndex("ScanId")));
                	hopData.setRssi(cursor.getString(cursor.getColumnIndex("effRssi")));
                	hopData.setMin_rssi(cursor.getString(cursor.getColumnIndex("minRssi")));
                	hopData.setMax_rssi(cursor.getString(cursor.getColumnIndex("maxRssi")));
                	
                	hopData.set_dateTime(cursor.getString(cursor.getColumnIndex("NdTs")));
                	hopData.set_dateTime(cursor.getString(cursor.getColumnIndex("NdTs")));
                	hopData.set_startTime(cursor.getString(cursor.getColumnIndex("StTs")));
                	hopData.setRecordKey(cursor.getLong(cursor.getColumnIndex("recKey")));

                	logList.add(hopData);
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
        } finally {
            cursor.close();
        }
        deleteAllMXHopData();
        return logList;
    }
    
/**
 * Read-and-clear for MXZone, with the same mapping as getAllMXHop.
 */
public List<ZoneData> getAllMXZone() {
        
        List<ZoneData> logList = new ArrayList<ZoneData>();


        String selectQuery = "SELECT  * FROM " + TABLE_MXZONE ;
        Cursor cursor = mDb.rawQuery(selectQuery, null);
        try {
            // looping through all rows and adding to list
            if (cursor.moveToFirst()) {
                do {
                	ZoneData zoneData = new ZoneData();
                	zoneData.setDeviceAddress(cursor.getString(cursor.getColumnIndex(KEY_NODE_ID)));
                    
                	zoneData.setScanMacId(cursor.getString(cursor.getColumnIndex("ScanId")));
                	zoneData.setRssi(cursor.getString(cursor.getColumnIndex("effRssi")));
                	zoneData.setMin_rssi(cursor.getString(cursor.getColumnIndex("minRssi")));
                	zoneData.setMax_rssi(cursor.getString(cursor.getColumnIndex("maxRssi")));
                	
                	zoneData.set_dateTime(cursor.getString(cursor.getColumnIndex("NdTs")));
                	zoneData.set_dateTime(cursor.getString(cursor.getColumnIndex("NdTs")));
                	zoneData.set_startTime(cursor.getString(cursor.getColumnIndex("StTs")));
                	zoneData.setRecordKey(cursor.getLong(cursor.getColumnIndex("recKey")));

                	logList.add(zoneData);
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
        } finally {
            cursor.close();
        }
        deleteAllMXZoneData();
        return logList;
    }
    
    /**
     * Read-and-clear for MXHopPw.
     */
    public List<HopPowerData> getAllMXHopPower() {
        List<HopPowerData> logList = new ArrayList<HopPowerData>();


        String selectQuery = "SELECT  * FROM " + TABLE_MXHOP_POWER ;
        Cursor cursor = mDb.rawQuery(selectQuery, null);
        try {
            // looping through all rows and adding to list
            if (cursor.moveToFirst()) {
                do {
                	HopPowerData hopPowerData = new HopPowerData();
                	hopPowerData.setDeviceAddress(cursor.getString(cursor.getColumnIndex(KEY_NODE_ID)));
                    
                	hopPowerData.setScanMacId(cursor.getString(cursor.getColumnIndex("ScanId")));
                	// ExcCount is read without a NULL check, unlike motion just below, so a NULL
                	// count comes back as 0.
                	hopPowerData.setExcCount(cursor.getLong(cursor.getColumnIndex("ExcCount")));
                	hopPowerData.setRssi(cursor.getString(cursor.getColumnIndex("effRssi")));
                	
                	hopPowerData.set_dateTime(cursor.getString(cursor.getColumnIndex("NdTs")));
                	
                	if(!cursor.isNull(cursor.getColumnIndex(Constants.KEY_MOTION)))
                    {
                    	hopPowerData.setMotion(cursor.getLong(cursor.getColumnIndex(Constants.KEY_MOTION)));
                    }

                	hopPowerData.setRecordKey(cursor.getLong(cursor.getColumnIndex("recKey")));

                	logList.add(hopPowerData);
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
        } finally {
            cursor.close();
        }
        deleteAllMXHopPowerData();
        return logList;
    }

    /**
     * Read-and-clear for MotionData; the motion value is read only when it is not NULL.
     */
    public List<MotionData> getAllMotionData() {
        List<MotionData> logList = new ArrayList<MotionData>();


        String selectQuery = "SELECT  * FROM " + TABLE_MOTION_DATA ;
        Cursor cursor = mDb.rawQuery(selectQuery, null);
        try {
            // looping through all rows and adding to list
            if (cursor.moveToFirst()) {
                do {
                	MotionData motionData = new MotionData();
                	motionData.setDeviceAddress(cursor.getString(cursor.getColumnIndex(KEY_NODE_ID)));
                    

                	motionData.set_dateTime(cursor.getString(cursor.getColumnIndex("NdTs")));
                	
                	if(!cursor.isNull(cursor.getColumnIndex(Constants.KEY_MOTION)))
                    {
                    	motionData.setMotion(cursor.getLong(cursor.getColumnIndex(Constants.KEY_MOTION)));
                    }

                	motionData.setRecordKey(cursor.getLong(cursor.getColumnIndex("recKey")));

                	logList.add(motionData);
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
        } finally {
            cursor.close();
        }
        deleteAllMotionData();
        return logList;
    }
    
    
    /**
     * Read-and-clear for RawShockData, including both encoded strings.
     */
    public List<RawShock> getAllRawShock() {
        List<RawShock> logList = new ArrayList<RawShock>();


        String selectQuery = "SELECT  * FROM " + TABLE_RAW_SHOCK ;
        Cursor cursor = mDb.rawQuery(selectQuery, null);
        try {
            // looping through all rows and adding to list
            if (cursor.moveToFirst()) {
                do {
                	RawShock rawShock = new RawShock();               	
                	rawShock.setTagAddress(cursor.getString(cursor.getColumnIndex(KEY_NODE_ID)));
                	
                	rawShock.setAccelEncodedData(cursor.getString(cursor.getColumnIndex("AccEnc")));

                	rawShock.setDate_time(cursor.getString(cursor.getColumnIndex("NdTs")));
                	rawShock.setRecordKey(cursor.getLong(cursor.getColumnIndex("recKey")));
                	

                	rawShock.setSamples((cursor.getString(cursor.getColumnIndex("Samples"))));
               	rawShock.setIsEvent((cursor.getString(cursor.getColumnIndex("isEvt"))));
               	rawShock.setStdDevAccel((cursor.getString(cursor.getColumnIndex("StdDevAccel"))));
               	rawShock.setAmpAccelX((cursor.getString(cursor.getColumnIndex("AmpAccelX"))));
               	rawShock.setAmpAccelY((cursor.getString(cursor.getColumnIndex("AmpAccelY"))));
               	rawShock.setAmpAccelZ((cursor.getString(cursor.getColumnIndex("AmpAccelZ"))));
               	rawShock.setStartAccX((cursor.getString(cursor.getColumnIndex("StAccX"))));
               	rawShock.setStartAccY((cursor.getString(cursor.getColumnIndex("StAccY"))));
               	rawShock.setStartAccZ((cursor.getString(cursor.getColumnIndex("StAccZ"))));
               rawShock.setEndAccX((cursor.getString(cursor.getColumnIndex("EnAccX"))));
               rawShock.setEndAccY((cursor.getString(cursor.getColumnIndex("EnAccY"))));
               rawShock.setEndAccZ((cursor.getString(cursor.getColumnIndex("EnAccZ"))));
               rawShock.setLnEncoded((cursor.getString(cursor.getColumnIndex("LnEnc"))));

                	logList.add(rawShock);
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            // Unlike most getAll methods, this one logs the exception that ended the read.
            Log.d("rawExc",e.toString());
        } finally {
            cursor.close();
        }
        deleteAllRawShockData();
        return logList;
    }
    
    
    /**
     * Read-and-clear for charFeedData; CharFeedback's fields are assigned directly rather than
     * through setters.
     */
    public List<CharFeedback> getAllCharFeedData() {
        List<CharFeedback> tList = new ArrayList<CharFeedback>();
        String selectQuery = "SELECT  * FROM " + TABLE_CHAR_FEED_DATA ;
        Cursor cursor = mDb.rawQuery(selectQuery, null);

        try {
            // looping through all rows and adding to list

            if (cursor.moveToFirst()) {
                do {
                    CharFeedback charFeedback = new CharFeedback();
                    charFeedback.actionName = cursor.getString(cursor.getColumnIndex(KEY_ACTION_NAME));
                    // addCharFeedData never writes actionType or char_uuid, so these two columns
                    // hold NULL for rows it inserted.
                    charFeedback.actionType = cursor.getString(cursor.getColumnIndex(KEY_ACTION_TYPE));
                    charFeedback.charUUID = cursor.getString(cursor.getColumnIndex(KEY_CHAR_UUID));
                    charFeedback.charValue = cursor.getString(cursor.getColumnIndex(KEY_CHAR_VALUE));
                    charFeedback.ndTimestamp = cursor.getString(cursor.getColumnIndex("NdTs"));
                    charFeedback.deviceId = cursor.getString(cursor.getColumnIndex(KEY_NODE_ID));
                    charFeedback.status = cursor.getString(cursor.getColumnIndex(KEY_STATUS));
                    // code is an INTEGER column, read with getInt; a NULL code comes back as 0.
                    charFeedback.statusCode = cursor.getInt(cursor.getColumnIndex(KEY_STATUS_CODE));

                    tList.add(charFeedback);
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            Log.d("charFeedEx", "" + tList.size());
        } finally {
            
            cursor.close();
        }
        deleteAllCharFeedback();
        return tList;
    }
    
    /**
     * The delete-all methods from here on have no try block, so a failing DELETE throws to the
     * getAll method that called it and on to its caller.
     */
    public void deleteAllShockData()
	{
		mDb.delete(TABLE_SHOCK_DATA, null, null);
	}
    
    public void deleteAllMXShockData()
	{
		mDb.delete(TABLE_MXSHOCK_DATA, null, null);
	}
    
    public void deleteAllMXExceptionData()
	{
		mDb.delete(TABLE_MXEXCEPTION, null, null);
	}
    
    public void deleteAllMXHopData()
	{
		mDb.delete(TABLE_MXHOP, null, null);
	}
    
    public void deleteAllMXZoneData()
	{
		mDb.delete(TABLE_MXZONE, null, null);
	}
    
    
    public void deleteAllMXHopPowerData()
	{
		mDb.delete(TABLE_MXHOP_POWER, null, null);
	}
    
    public void deleteAllMotionData()
	{
		mDb.delete(TABLE_MOTION_DATA, null, null);
	}
    
    public void deleteAllRawShockData()
	{
		mDb.delete(TABLE_RAW_SHOCK, null, null);
	}
    
    public void deleteAllCharFeedback()
	{
		mDb.delete(TABLE_CHAR_FEED_DATA, null, null);
	}
    
    
	/**
	 * Deletes post messages whose hash code is in a comma list. The text is placed between
	 * parentheses in the SQL as is, so it must be integers separated by commas; any other text
	 * makes a statement that fails, and that failure is only logged.
	 */
	public void deletePostMessageData(String hashCode)
	{
		try
    	{
		String query="DELETE FROM " + TABLE_POST_MESSAGE_DATA +" WHERE " + KEY_HASH_CODE + " IN ("+hashCode +")";
		Log.d("delete query",""+query);
		mDb.execSQL(query);
    	}
    	catch(Exception e)
    	{
    		Log.d("Exception", e.toString());
    	}
	}
	
	/**
	 * Clears every buffered message regardless of hash code; failures are logged and swallowed.
	 */
	public void deleteAllPostMessageData()
	{
		try
    	{
		mDb.delete(TABLE_POST_MESSAGE_DATA, null, null);
    	}
    	catch(Exception ex)
    	{
    		Log.d("Exception", ex.toString());
    	}
		
	}

    /**
     * Database manager to manage and create the tables for the app
     *
     */
    public static class DatabaseManager extends SQLiteOpenHelper {
        /**
         * Instance of the database manager
         */
    	private static DatabaseManager mInstance = null;

    	/**
    	 * Schema version handed to SQLiteOpenHelper. Raising it makes the next open call
    	 * onUpgrade, which drops every table and all stored readings before recreating them;
    	 * lowering it makes the open fail, because the default onDowngrade throws.
    	 */
    	private static final int DATABASE_VERSION = 62;
        /**
         * Name of the database
         */
        private static final String DATABASE_NAME = "iotNetworkData";

        /**
         * Constructor for <code>DatabaseManager</code> that takes in a specified <code>databaseName</code> and a
         * <code>Context</code>.
         *
         * @param context The context to reference the database
         * @param databaseName The name of the database to access
         */
        public DatabaseManager(Context context, String databaseName) {
            // Opens the database at once, which runs onCreate or onUpgrade as the version
            // requires, then runs every CREATE TABLE IF NOT EXISTS again. That second pass adds a
            // table missing from an existing database even when the version did not change, but
            // never alters the columns of a table that exists.
            super(context, databaseName, null, DATABASE_VERSION);
            // Because the open happens in the constructor, the disk work runs on whichever thread
            // first calls getInstance.
            SQLiteDatabase database = this.getWritableDatabase();
            // The calls run in a different order from onCreate's; no table refers to another, so
            // order has no effect.
            createSensorDataTable(database);
            createShockDataTable(database);
            createMXShockDataTable(database);
            createLocationTable(database);
            createDoorStatusTable(database);
            createPostMessageTable(database);
            createTagLogTable(database);
            createAccelerometerDataTable(database);
            createInternalTempDataTable(database);
        	createEMONDataTable(database);
        	createMTagDataTable(database);
        	createMTagRawDataTable(database);
            createTempDataTable(database);
            createProbeDataTable(database);
            createMXTempDataTable(database);
            createBMPDataTable(database);
            createLightDataTable(database);
            createMXExceptionTable(database);
            createRawShockTable(database);
            createGyroDataTable(database);
            createZModDataTable(database);
            createMXHopTable(database);
            createHopScanTable(database);
            createMXHopPowerTable(database);
            createMotionDataTable(database);
            createCharFeedbackTable(database);
            createMXZoneTable(database);
        }

        /**
         * Synchronized lazy singleton: the first call builds the helper, and later calls return it
         * no matter which Context they pass.
         */
        public static synchronized DatabaseManager getInstance(Context context) {

            // Use the application context, which will ensure that you
            // don't accidentally leak an Activity's context.
            if (mInstance == null) {
            	// The database name is read only on this first call; a setting changed later has
            	// no effect while the process keeps the instance.
            	ApplicationSettings settings = new ApplicationSettings(context);
            	String databaseName = settings.getAppSettingString(ApplicationSettings.STRING_DATABASE_NAME);
            	// A null or empty setting falls back to DATABASE_NAME.
            	if (databaseName == null || databaseName.equals("")) {
            		mInstance = new DatabaseManager(context.getApplicationContext(), DATABASE_NAME);
            	} else {
            		mInstance = new DatabaseManager(context.getApplicationContext(), databaseName);
            	}
            }
            return mInstance;
        }
        /**
         * Creates all tables of the database.
         *
         * @param sqLiteDatabase
         */
        @Override
        public void onCreate(SQLiteDatabase sqLiteDatabase) {
            // Runs only when the database file is new, and again from onUpgrade after every table
            // has been dropped.
            createSensorDataTable(sqLiteDatabase);
            createShockDataTable(sqLiteDatabase);
            createBMPDataTable(sqLiteDatabase);
            createMXShockDataTable(sqLiteDatabase);
            createLocationTable(sqLiteDatabase);
            createDoorStatusTable(sqLiteDatabase);
            createPostMessageTable(sqLiteDatabase);
            createTagLogTable(sqLiteDatabase);
            createMTagDataTable(sqLiteDatabase);
            createMTagRawDataTable(sqLiteDatabase);
            createAccelerometerDataTable(sqLiteDatabase);
            createInternalTempDataTable(sqLiteDatabase);
            createTempDataTable(sqLiteDatabase);
            createLightDataTable(sqLiteDatabase);
            createEMONDataTable(sqLiteDatabase);
            createProbeDataTable(sqLiteDatabase);
            createMXExceptionTable(sqLiteDatabase);
            createMXTempDataTable(sqLiteDatabase);
            createRawShockTable(sqLiteDatabase);
            createGyroDataTable(sqLiteDatabase);
            createZModDataTable(sqLiteDatabase);
            createMXHopTable(sqLiteDatabase);
            createMXHopPowerTable(sqLiteDatabase);
            createHopScanTable(sqLiteDatabase);
            createMotionDataTable(sqLiteDatabase);
            createCharFeedbackTable(sqLiteDatabase);
            createMXZoneTable(sqLiteDatabase);
        }

        /**
         * Drops all tables and creates them again.
         *
         * @param sqLiteDatabase
         * @param oldVersion
         * @param newVersion
         */
        @Override
        public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {
            // Drops each table whatever the old and new versions are, so an upgrade discards all
            // buffered data, and then onCreate rebuilds the empty schema.
            sqLiteDatabase.execSQL("DROP TABLE IF EXISTS " + TABLE_SENSOR_DATA);
            sqLiteDatabase.execSQL("DROP TABLE IF EXISTS " + TABLE_SHOCK_DATA);
            sqLiteDatabase.execSQL("DROP TABLE IF EXISTS " + TABLE_MXSHOCK_DATA);
            sqLiteDatabase.execSQL("DROP TABLE IF EXISTS " + TABLE_LOCATION_DATA);
            sqLiteDatabase.execSQL("DROP TABLE IF EXISTS " + TABLE_DOOR_STATUS_DATA);
            sqLiteDatabase.execSQL("DROP TABLE IF EXISTS " + TABLE_POST_MESSAGE_DATA);
            sqLiteDatabase.execSQL("DROP TABLE IF EXISTS " + TABLE_ACCELEROMETER_DATA);
            sqLiteDatabase.execSQL("DROP TABLE IF EXISTS " + TABLE_TAG_LOG_DATA);
            sqLiteDatabase.execSQL("DROP TABLE IF EXISTS " + TABLE_LIGHT_DATA);
            sqLiteDatabase.execSQL("DROP TABLE IF EXISTS " + TABLE_TEMP_DATA);
            sqLiteDatabase.execSQL("DROP TABLE IF EXISTS " + TABLE_INTERNAL_TEMP_DATA);
            sqLiteDatabase.execSQL("DROP TABLE IF EXISTS " + TABLE_MTAG_DATA);
            sqLiteDatabase.execSQL("DROP TABLE IF EXISTS " + TABLE_PROBE_DATA);
            sqLiteDatabase.execSQL("DROP TABLE IF EXISTS " + TABLE_MX_TEMP_DATA);
            sqLiteDatabase.execSQL("DROP TABLE IF EXISTS " + TABLE_MXEXCEPTION);
            sqLiteDatabase.execSQL("DROP TABLE IF EXISTS " + TABLE_MX_BMP_DATA);
           
        	sqLiteDatabase.execSQL("DROP TABLE IF EXISTS " + TABLE_MTAG_RAW_DATA);
        	sqLiteDatabase.execSQL("DROP TABLE IF EXISTS " + TABLE_EMON_DATA);
        	sqLiteDatabase.execSQL("DROP TABLE IF EXISTS " + TABLE_RAW_SHOCK);
        	sqLiteDatabase.execSQL("DROP TABLE IF EXISTS " + TABLE_GYRO_DATA);
        	sqLiteDatabase.execSQL("DROP TABLE IF EXISTS " + TABLE_ZMOD_TABLE);
            sqLiteDatabase.execSQL("DROP TABLE IF EXISTS " + TABLE_MXHOP);
            sqLiteDatabase.execSQL("DROP TABLE IF EXISTS " + TABLE_MXHOP_POWER);
            sqLiteDatabase.execSQL("DROP TABLE IF EXISTS " + TABLE_MOTION_DATA);
            sqLiteDatabase.execSQL("DROP TABLE IF EXISTS " + TABLE_HOP_SCAN_DATA);
            sqLiteDatabase.execSQL("DROP TABLE IF EXISTS " + TABLE_CHAR_FEED_DATA);
            sqLiteDatabase.execSQL("DROP TABLE IF EXISTS " + TABLE_MXZONE);
        	
            onCreate(sqLiteDatabase);
        }

        /**
         * Creates the sensor data table if it does not exist.
         *
         * @param sqLiteDatabase
         */
        private void createSensorDataTable(SQLiteDatabase sqLiteDatabase) {
            // recKey is INTEGER and the readings are TEXT; SQLite stores a number put into a TEXT
            // column as text, which is why the getAll methods read them with getString.
            sqLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS sensorData(id INTEGER PRIMARY KEY AUTOINCREMENT,nodeId TEXT,recKey INTEGER,Temp TEXT,Hum TEXT,NdTs TEXT,NdBat TEXT,NdRssi TEXT)");
        }
        
        private void createLightDataTable(SQLiteDatabase sqLiteDatabase) {
            // Column order here does not matter to the handler, which looks every column up by
            // name.
            sqLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS lightData(id INTEGER PRIMARY KEY AUTOINCREMENT,nodeId TEXT,range TEXT,NdTs TEXT,recKey INTEGER,Vth TEXT,Intensity TEXT,isEvt TEXT,trigger TEXT,NdBat TEXT,NdRssi TEXT)");
        }
        
        private void createTempDataTable(SQLiteDatabase sqLiteDatabase) {
            sqLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS tempData(id INTEGER PRIMARY KEY AUTOINCREMENT,nodeId TEXT,Hum TEXT,recKey INTEGER,Temp TEXT,NdTs TEXT,NdBat TEXT,NdRssi TEXT)");
        }
        
        private void createProbeDataTable(SQLiteDatabase sqLiteDatabase) {
            sqLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS probeData(id INTEGER PRIMARY KEY AUTOINCREMENT,nodeId TEXT,Hum TEXT,recKey INTEGER,Temp TEXT,NdTs TEXT,NdRssi TEXT)");
        }
        
        private void createMXTempDataTable(SQLiteDatabase sqLiteDatabase) {
            sqLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS mxTempData(id INTEGER PRIMARY KEY AUTOINCREMENT,nodeId TEXT,Hum TEXT,recKey INTEGER,Temp TEXT,NdTs TEXT,NdRssi TEXT)");
        }
        
        private void createBMPDataTable(SQLiteDatabase sqLiteDatabase) {
            sqLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS mxBMPData(id INTEGER PRIMARY KEY AUTOINCREMENT,nodeId TEXT,Hum TEXT,recKey INTEGER,Pressure TEXT,Temp TEXT,NdTs TEXT,NdRssi TEXT)");
        }
        
        private void createEMONDataTable(SQLiteDatabase sqLiteDatabase) {
            sqLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS emonData(id INTEGER PRIMARY KEY AUTOINCREMENT,nodeId TEXT,recKey INTEGER,NdTs TEXT,ClAmp1 TEXT,ClAmp2 TEXT,ClAmp3 TEXT,NdRssi TEXT)");
        }
        
        
        private void createGyroDataTable(SQLiteDatabase sqLiteDatabase) {
            sqLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS gyroData(id INTEGER PRIMARY KEY AUTOINCREMENT,nodeId TEXT,recKey INTEGER,NdTs TEXT,GyroX TEXT,GyroY TEXT,GyroZ TEXT,NdRssi TEXT)");
        }
        
        private void createZModDataTable(SQLiteDatabase sqLiteDatabase) {
            sqLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS zmodData(id INTEGER PRIMARY KEY AUTOINCREMENT,nodeId TEXT,recKey INTEGER,NdTs TEXT,zMod TEXT,NdRssi TEXT)");
        }
        
        
        private void createInternalTempDataTable(SQLiteDatabase sqLiteDatabase) {
            sqLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS internalTempData(id INTEGER PRIMARY KEY AUTOINCREMENT,nodeId TEXT,Temp TEXT,NdTs TEXT,recKey INTEGER,NdBat TEXT,NdRssi TEXT)");
        }
        
        private void createMTagDataTable(SQLiteDatabase sqLiteDatabase) {
            // Motion, Lat, Long and Accu are numeric here, unlike locationData, where the
            // coordinates are TEXT.
            sqLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS mTagScanData(id INTEGER PRIMARY KEY AUTOINCREMENT,nodeId TEXT,Temp TEXT,NdTs TEXT,recKey INTEGER,"
                    + Constants.KEY_MOTION + " INTEGER,Long REAL,Lat REAL,Accu REAL,NdBat TEXT,NdRssi TEXT)");
        }
        
        private void createHopScanTable(SQLiteDatabase sqLiteDatabase) {
            sqLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS hopScanData(id INTEGER PRIMARY KEY AUTOINCREMENT,nodeId TEXT,ExcCount INTEGER,NdTs TEXT,recKey INTEGER,"
                    + Constants.KEY_MOTION + " INTEGER,Long REAL,Lat REAL,Accu REAL,NdBat TEXT,NdRssi TEXT)");
        }
        
        private void createMTagRawDataTable(SQLiteDatabase sqLiteDatabase) {
            // id is the key deleteRawDataByIds matches. Long, Lat and Accu are declared, but
            // neither addMTagRawData nor getAllMTagRawData touches them.
            sqLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS mTagRawData(id INTEGER PRIMARY KEY AUTOINCREMENT,nodeId TEXT,NdTk INTEGER,GwEp INTEGER,TgTp TEXT,NdTs TEXT,Src INTEGER,Long REAL,Lat REAL,Accu REAL,NdRw TEXT)");
        }

        /**
         * Creates the accelerometer data table if it does not exist.
         *
         * @param sqLiteDatabase
         */
        private void createAccelerometerDataTable(SQLiteDatabase sqLiteDatabase) {
            sqLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS accelerometerData(id INTEGER PRIMARY KEY AUTOINCREMENT,nodeId TEXT,AccX TEXT,AccY TEXT,AccZ TEXT,NdTs TEXT,NdBat TEXT,NdRssi TEXT)");
        }

        /**
         * Creates the tag log data table if it does not exist.
         *
         * @param sqLiteDatabase
         */
        private void createTagLogTable(SQLiteDatabase sqLiteDatabase)
        {
            // nodeId has no UNIQUE constraint; one row per node depends on addTagLogData looking
            // the node up before it inserts.
            sqLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS tagLogData(id INTEGER PRIMARY KEY AUTOINCREMENT,nodeId TEXT,friendlyName TEXT,lastCounter INTEGER,uploadTimestamp INTEGER,tagUploadFlag INTEGER)");
        }
        
        private void createLocationTable(SQLiteDatabase sqLiteDatabase)
        {
            // Coordinates and accuracy are TEXT while speed is REAL, matching the string and float
            // reads in getAllLocationData.
            sqLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS locationData(id INTEGER PRIMARY KEY AUTOINCREMENT,Lat TEXT,Accu TEXT,Prov TEXT,Spd REAL,Long TEXT,NdTs TEXT)");
        }
        
        
        
        private void createDoorStatusTable(SQLiteDatabase sqLiteDatabase)
        {
            // DoorSts is TEXT; getAllDoorStatusData parses it as a long.
            sqLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS doorStatusData(id INTEGER PRIMARY KEY AUTOINCREMENT,nodeId TEXT,DoorSts TEXT,NdTs TEXT)");
        }
        
        
        
        private void createPostMessageTable(SQLiteDatabase sqLiteDatabase)
        {
            // hashCode INTEGER PRIMARY KEY makes the hash code the row id itself, so two messages
            // can never share one; the table has no separate id column.
            sqLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS postMessageData(hashCode INTEGER PRIMARY KEY,postMessage TEXT)");
        }
        
        private void createShockDataTable(SQLiteDatabase sqLiteDatabase){
        	// All measurements are TEXT; only id and recKey are INTEGER.
        	sqLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS shockData(id INTEGER PRIMARY KEY AUTOINCREMENT,nodeId TEXT,Samples TEXT,isEvt TEXT,StdDev TEXT,StdDevX TEXT,StdDevY TEXT,StdDevZ TEXT,AmpJerkX TEXT,AmpJerkY TEXT,AmpJerkZ TEXT,NdTs TEXT,recKey INTEGER,NdBat TEXT,NdRssi TEXT,StAccX TEXT,StAccY TEXT,StAccZ TEXT,EnAccX TEXT,EnAccY TEXT,EnAccZ TEXT)");
        }
        
        private void createMXShockDataTable(SQLiteDatabase sqLiteDatabase){
        	sqLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS MXShockData(id INTEGER PRIMARY KEY AUTOINCREMENT,nodeId TEXT,Samples TEXT,isEvt TEXT,StdDev TEXT,StdDevX TEXT,StdDevY TEXT,StdDevZ TEXT,AmpJerkX TEXT,AmpJerkY TEXT,AmpJerkZ TEXT,NdTs TEXT,recKey INTEGER,NdBat TEXT,NdRssi TEXT,StAccX TEXT,StAccY TEXT,StAccZ TEXT,EnAccX TEXT,EnAccY TEXT,EnAccZ TEXT)");
        }
        

        private void createMXExceptionTable(SQLiteDatabase sqLiteDatabase){
        	sqLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS MXException(id INTEGER PRIMARY KEY AUTOINCREMENT,nodeId TEXT,NdTs TEXT,recKey INTEGER,Exception INTEGER)");
        }
        
        private void createMXZoneTable(SQLiteDatabase sqLiteDatabase){
        	// Same columns as MXHop; the RSSI values are INTEGER and are read back as text.
        	sqLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS MXZone(id INTEGER PRIMARY KEY AUTOINCREMENT,nodeId TEXT,NdTs TEXT,StTs TEXT,recKey INTEGER,ScanId TEXT,minRssi INTEGER,maxRssi INTEGER,effRssi INTEGER)");
        }

        
        private void createMXHopTable(SQLiteDatabase sqLiteDatabase){
        	sqLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS MXHop(id INTEGER PRIMARY KEY AUTOINCREMENT,nodeId TEXT,NdTs TEXT,StTs TEXT,recKey INTEGER,ScanId TEXT,minRssi INTEGER,maxRssi INTEGER,effRssi INTEGER)");
        }
        
        
        private void createMXHopPowerTable(SQLiteDatabase sqLiteDatabase){
        	// ExcCount and motion are INTEGER; only motion is guarded against NULL when read back.
        	sqLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS MXHopPw(id INTEGER PRIMARY KEY AUTOINCREMENT,nodeId TEXT,NdTs TEXT,recKey INTEGER,ExcCount INTEGER,"
                    + Constants.KEY_MOTION + " INTEGER,ScanId TEXT,effRssi INTEGER)");
        }
        
        
        private void createMotionDataTable(SQLiteDatabase sqLiteDatabase){
        	sqLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS MotionData(id INTEGER PRIMARY KEY AUTOINCREMENT,nodeId TEXT,NdTs TEXT,recKey INTEGER,"
                    + Constants.KEY_MOTION + " INTEGER)");
        }
        
        private void createRawShockTable(SQLiteDatabase sqLiteDatabase){
        	// AccEnc and LnEnc hold the encoded acceleration strings; every measurement column is
        	// TEXT.
        	sqLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS RawShockData(id INTEGER PRIMARY KEY AUTOINCREMENT,nodeId TEXT,NdTs TEXT,Samples TEXT,isEvt TEXT,StdDevAccel TEXT,AmpAccelX TEXT,AmpAccelY TEXT,AmpAccelZ TEXT,recKey INTEGER,StAccX TEXT,StAccY TEXT,StAccZ TEXT,EnAccX TEXT,EnAccY TEXT,EnAccZ TEXT,LnEnc TEXT,AccEnc TEXT)");
        }
        
        
        private void createCharFeedbackTable(SQLiteDatabase sqLiteDatabase) {
            // actionType and char_uuid are declared and read back, while addCharFeedData fills the
            // other columns.
            sqLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS charFeedData(id INTEGER PRIMARY KEY AUTOINCREMENT,nodeId TEXT,actionName TEXT,actionType TEXT,char_uuid TEXT,char_value TEXT,status TEXT,code INTEGER,NdTs TEXT)");
        }
    }
}
