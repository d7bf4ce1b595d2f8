/*
 * Reads sensor scan records from three SQLite tables into model lists, and can empty the mTag and
 * hop scan tables. The constructor gets a MdbtDatabaseManager for the given database name, which
 * opens the file and creates any missing tables. It then keeps one writable SQLiteDatabase that
 * every query and delete uses until close(). Each getter runs a SELECT, copies each row's columns
 * into a new model object and closes its cursor in finally; getAllHopScanData also empties its
 * table after a full read. The query and delete methods need an open handler, since close() sets
 * mDb to null.
 */
package com.cyvitix.gateway_library.utility.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.cyvitix.gateway_library.constants.Constants;
import com.cyvitix.gateway_library.models.HopScanData;
import com.cyvitix.gateway_library.models.MTagData;
import com.cyvitix.gateway_library.models.MTagRawData;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MdbtScanHandler {

    /**
     * Database manager
     * */
    private MdbtDatabaseManager mDbManager;

    /**
     * The single writable connection used by every read and delete of this handler; it is null
     * after close(), which isOpen() checks.
     */
    private SQLiteDatabase mDb;

    private static final Logger LOG = LoggerFactory.getLogger(DatabaseHandler.class);
    /**
     * Table names
     */
    private static final String TABLE_MTAG_DATA = "mTagScanData";
    private static final String TABLE_LIGHT_DATA = "lightData";
    private static final String TABLE_MTAG_RAW_DATA = "mTagRawData";
    private static final String TABLE_HOP_SCAN_DATA = "hopScanData";

    /**
     * Keys
     */
    private static final String KEY_NODE_ID = "nodeId";
    private static final String KEY_SENSOR_ID = "id";


    // Constructor
    public MdbtScanHandler(Context context, String dbName) {

        // getInstance builds a new manager on every call, so each handler closes only its own.
        mDbManager = MdbtDatabaseManager.getInstance(context, dbName);
        // getWritableDatabase runs onCreate or onUpgrade if the file needs it; the manager's
        // constructor has already created the three tables, so the queries below find them.
        mDb = mDbManager.getWritableDatabase();
    }

    public boolean isOpen() {
        return mDb != null && mDb.isOpen();
    }
    /**
     * Closes the connection before its helper; once mDb is null isOpen() is false, so a second
     * call does nothing and the manager is closed only once.
     */
    public void close() {
        if (isOpen()) {
            mDb.close();
            mDb = null;
            if (mDbManager != null) {
                mDbManager.close();
                mDbManager = null;
            }
        }
    }

    // Getting All mTag Temperature data
    public List<MTagData> getAllMTagData() {

        // Rows arrive in whatever order SQLite returns for an unordered SELECT; an empty table
        // gives an empty list, never null.
        List<MTagData> mTagList = new ArrayList<MTagData>();

        // Select All Query
        String selectQuery = "SELECT  * FROM " + TABLE_MTAG_DATA;

        Cursor cursor = mDb.rawQuery(selectQuery, null);

        try {
            // looping through all rows and adding to list
            if (cursor.moveToFirst()) {
                do {
                    MTagData mTagData = new MTagData();
                    // Each column is found by name for every row, so the column order in the
                    // CREATE statement does not matter; the id column is not copied into the
                    // model.
                    mTagData.set_devAddress(cursor.getString(cursor.getColumnIndex(KEY_NODE_ID)));
                    mTagData.setTemperature(cursor.getString(cursor.getColumnIndex("Temp")));
                    mTagData.set_dateTime(cursor.getString(cursor.getColumnIndex("NdTs")));
                    mTagData.set_battery(cursor.getString(cursor.getColumnIndex("NdBat")));
                    mTagData.set_rssi(cursor.getString(cursor.getColumnIndex("NdRssi")));
                    mTagData.setRecordKey(cursor.getLong(cursor.getColumnIndex("recKey")));

                    // Adding mTagdata to list
                    mTagList.add(mTagData);
                } while (cursor.moveToNext());
            }
        } catch (Exception ignored) {
        } finally {
            // Any exception in the loop is swallowed, so the caller gets the rows read before the
            // failure; the cursor is closed either way.
            cursor.close();
        }
        return mTagList;
    }

    /**
     * Reads at most 100 raw rows with no ORDER BY or WHERE; nothing here deletes from this table,
     * so repeated calls can return the same rows.
     */
    public List<MTagRawData> getAllMTagRawData() {

        List<MTagRawData> mTagRawDataList = new ArrayList<MTagRawData>();

        // Select All Query
        String selectQuery = "SELECT  * FROM " + TABLE_MTAG_RAW_DATA + " LIMIT 100";

        Cursor cursor = mDb.rawQuery(selectQuery, null);

        try {
            // looping through all rows and adding to list
            if (cursor.moveToFirst()) {
                do {
                    MTagRawData mTagRawData = new MTagRawData();
                    mTagRawData.setId(cursor.getLong(cursor.getColumnIndex(KEY_SENSOR_ID)));
                    mTagRawData.set_devAddress(cursor.getString(cursor.getColumnIndex(KEY_NODE_ID)));
                    mTagRawData.setTicks(cursor.getLong(cursor.getColumnIndex("NdTk")));
                    mTagRawData.setGwEpoch(cursor.getLong(cursor.getColumnIndex("GwEp")));
                    mTagRawData.setTagType(cursor.getString(cursor.getColumnIndex("TgTp")));
                    mTagRawData.setRawData(cursor.getString(cursor.getColumnIndex("NdRw")));
                    mTagRawData.set_dateTime(cursor.getString(cursor.getColumnIndex("NdTs")));
                    // Every row read from this table is given source 0.
                    mTagRawData.setSource(0);

                    // Adding mTag to list
                    mTagRawDataList.add(mTagRawData);
                } while (cursor.moveToNext());
            }
        } catch (Exception ignored) {
        } finally {
            cursor.close();
        }
        return mTagRawDataList;
    }

    // Getting All Hop Scan data, then clearing the table
    public List<HopScanData> getAllHopScanData() {

        List<HopScanData> hopScanList = new ArrayList<HopScanData>();

        // Select All Query
        String selectQuery = "SELECT  * FROM " + TABLE_HOP_SCAN_DATA;

        // The whole hop scan table is read in one query before anything is deleted.
        Cursor cursor = mDb.rawQuery(selectQuery, null);

        // The delete sits inside the try after the loop, so it runs only when every row was read
        // without an exception; if one row fails, the partial list is returned and the table keeps
        // all its rows, so the next call reads them again.
        try {
            // looping through all rows and adding to list
            if (cursor.moveToFirst()) {
                do {

                    HopScanData hopScanData = new HopScanData();
                    hopScanData.set_devAddress(cursor.getString(cursor.getColumnIndex(KEY_NODE_ID)));
                    // ExcCount, Lat and the motion column may be NULL; each is copied only when
                    // set, so the model keeps its own default for a missing value.
                    if (!cursor.isNull(cursor.getColumnIndex("ExcCount"))) {
                        hopScanData.setExcCount(cursor.getLong(cursor.getColumnIndex("ExcCount")));
                    }
                    hopScanData.set_dateTime(cursor.getString(cursor.getColumnIndex("NdTs")));
                    hopScanData.set_battery(cursor.getString(cursor.getColumnIndex("NdBat")));
                    if (!cursor.isNull(cursor.getColumnIndex("Lat"))) {
                        hopScanData.setLatitude(cursor.getDouble(cursor.getColumnIndex("Lat")));
                        // Longitude is copied only when latitude is present, so a row with Long
                        // set but Lat NULL leaves both unset in the model.
                        hopScanData.setLongitude(cursor.getDouble(cursor.getColumnIndex("Long")));
                    }
                    hopScanData.set_rssi(cursor.getString(cursor.getColumnIndex("NdRssi")));
                    hopScanData.setRecordKey(cursor.getLong(cursor.getColumnIndex("recKey")));

                    if (!cursor.isNull(cursor.getColumnIndex(Constants.KEY_MOTION))) {
                        hopScanData.setMotion(cursor.getInt(cursor.getColumnIndex(Constants.KEY_MOTION)));
                    }

                    // Adding hop scan data to list
                    hopScanList.add(hopScanData);
                } while (cursor.moveToNext());
            }
            // Only rows that were all read are deleted.
            deleteAllHopScanData();
        } catch (Exception ignored) {
        } finally {
            cursor.close();
        }

        return hopScanList;
    }


    /**
     * Delete all hop scan data from database table
     */
    public void deleteAllHopScanData() {
        try {
            // A null where clause deletes every row; a failure is logged and the method returns
            // normally, so callers cannot tell whether rows were removed.
            mDb.delete(TABLE_HOP_SCAN_DATA, null, null);
        } catch (Exception e) {
            Log.d("Exception", e.toString());
        }
    }


    /**
     * Delete all mTag data from database table
     */
    public void deleteAllMTagData() {
        try {
            // getAllMTagData does not call this, so after reading mTag rows the caller empties the
            // table itself; errors are only logged, as above.
            mDb.delete(TABLE_MTAG_DATA, null, null);
        } catch (Exception e) {
            Log.d("Exception", e.toString());
        }
    }


    /**
     * Helper that opens the named file and makes sure the three scan tables exist before any
     * handler queries them.
     */
    public static class MdbtDatabaseManager extends SQLiteOpenHelper {
        private static final String DATABASE_NAME = "iotNetworkData";

        private static final int DATABASE_VERSION = 58;

        private static MdbtDatabaseManager mInstance;

        public static synchronized MdbtDatabaseManager getInstance(Context context, String dbName) {

            // The static field is overwritten on each call and only records the most recently
            // built helper; the application context keeps the helper from holding on to a
            // shorter-lived Context it was given.
            mInstance = new MdbtDatabaseManager(context.getApplicationContext(), dbName);
            return mInstance;

        }

        public MdbtDatabaseManager(Context context, String dbName) {
            // Opens through a DatabaseContext wrapped around the given context with schema version
            // 4; a file at a lower version is passed to onUpgrade, which drops the tables.
            super (new DatabaseContext(context), dbName, null, 4);
            // Opening here and creating with IF NOT EXISTS makes sure the tables exist even when
            // the file is already at version 4 and onCreate therefore does not run.
            SQLiteDatabase database = getWritableDatabase();
            createMTagDataTable(database);
            createMTagRawDataTable(database);
            createHopScanTable(database);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // Runs only for a new file; the constructor repeats these calls for files that already
            // exist.
            createMTagDataTable(db);
            createMTagRawDataTable(db);
            createHopScanTable(db);
        }

        /**
         * An upgrade drops all three tables with their rows and recreates them empty; no data is
         * carried over.
         */
        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            // Drop older table if existed
            db.execSQL("DROP TABLE IF EXISTS " + TABLE_MTAG_DATA);
            db.execSQL("DROP TABLE IF EXISTS " + TABLE_MTAG_RAW_DATA);
            db.execSQL("DROP TABLE IF EXISTS " + TABLE_HOP_SCAN_DATA);

            // Create tables again
            onCreate(db);
        }

        /**
         * Every reading is stored as TEXT except the id and recKey; the AUTOINCREMENT id keeps
         * values from being reused after deleteAllMTagData.
         */
        private void createMTagDataTable(SQLiteDatabase db) {
            db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_MTAG_DATA + "("
                    + KEY_SENSOR_ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
                    + KEY_NODE_ID + " TEXT,"
                    + "Temp" + " TEXT,"
                    + "NdTs" + " TEXT,"
                    + "recKey" + " INTEGER,"
                    + "NdBat" + " TEXT,"
                    + "NdRssi" + " TEXT)");
        }
        /**
         * No column besides the key has a constraint, so any of them may be NULL;
         * getAllHopScanData checks only ExcCount, Lat and the motion column before reading.
         */
        private void createHopScanTable(SQLiteDatabase db) {
            db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_HOP_SCAN_DATA + "("
                    + KEY_SENSOR_ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
                    + KEY_NODE_ID + " TEXT,"
                    + "ExcCount" + " INTEGER,"
                    + "NdTs" + " TEXT,"
                    + "recKey" + " INTEGER,"
                    + Constants.KEY_MOTION + " INTEGER,"
                    + "Long" + " REAL,"
                    + "Lat" + " REAL,"
                    + "NdBat" + " TEXT,"
                    + "NdRssi" + " TEXT)");
        }

        /**
         * NdTk and GwEp are INTEGER and read back with getLong, while TgTp, NdTs and NdRw are TEXT
         * and copied as strings by getAllMTagRawData.
         */
        private void createMTagRawDataTable(SQLiteDatabase db) {
            db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_MTAG_RAW_DATA + "("
                    + KEY_SENSOR_ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
                    + KEY_NODE_ID + " TEXT,"
                    + "NdTk" + " INTEGER,"
                    + "GwEp" + " INTEGER,"
                    + "TgTp" + " TEXT,"
                    + "NdTs" + " TEXT,"
                    + "NdRw" + " TEXT)");

        }
    }
}
