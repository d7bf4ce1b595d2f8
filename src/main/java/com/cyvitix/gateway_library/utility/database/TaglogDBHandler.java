/*
 * Stores per-node tag log state in the tagLogData table: last counter, upload timestamp, upload
 * flag, a whitelist flag and an optional config string. A static DatabaseTaglogManager singleton
 * opens the database and creates the table, and each handler takes a writable SQLiteDatabase from
 * it. The three add methods share one pattern: find the first row with the node id, update that
 * row by its id if found, otherwise insert a new one. getAllTagLogData returns every row as
 * TagLogData objects and getTagLogData returns a single node's row or null. Errors are logged, not
 * thrown, for SQLException in all methods.
 */
package com.cyvitix.gateway_library.utility.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.cyvitix.gateway_library.models.TagLogData;

import java.util.ArrayList;
import java.util.List;

public class TaglogDBHandler {

    /**
     * Database manager
     * */
    private static DatabaseTaglogManager mDbManager;

    /**
     * Writable connection used by all reads and writes of this handler; null after close().
     */
    private SQLiteDatabase mDb;

    /**
     * Table names
     */
    private static final String TABLE_TAG_LOG_DATA = "tagLogData";
    private static final String TABLE_CHAR_FEED_DATA = "charFeedData";

    /**
     * Keys
     */
    private static final String KEY_NODE_ID = "nodeId";
    private static final String KEY_CHAR_UUID = "char_uuid";
    private static final String KEY_CHAR_VALUE = "char_value";
    private static final String KEY_TAG_NAME = "friendlyName";
    private static final String KEY_TAG_FLAG = "tagUploadFlag";
    private static final String KEY_WHITELIST_FLAG = "whitelistFlag";
    private static final String KEY_LAST_COUNTER = "lastCounter";
    private static final String KEY_UPLOAD_TIMESTAMP = "uploadTimestamp";

    private static final String KEY_TAG_LOG_ID = "id";

    private static final String KEY_CHAR_CONFIG = "taglog_char_config";

    private static final String KEY_STATUS = "status";
    private static final String KEY_ACTION_NAME = "actionName";
    private static final String KEY_ACTION_TYPE = "actionType";

    private static final String KEY_BUZZER_CHAR_UUID = "buzzer_char_uuid";
    private static final String KEY_BUZZER_CHAR_VALUE = "buzzer_char_value";
    private static final String KEY_BUZZER_SERVICE_UUID = "buzzer_service_uuid";
    private static final String KEY_BUZZER_CHAR_WRITE_ENABLED = "buzzer_char_write_enabled";

    private static final String KEY_VERSION_FILE_NAME = "version_file_name";
    private static final String KEY_VERSION_READ_ENABLED = "version_read_enabled";

    public TaglogDBHandler(Context context) {

        mDbManager = DatabaseTaglogManager.getInstance(context);
        mDb = mDbManager.getWritableDatabase();
        // This handler's own reference, released by its close(), so closing one handler leaves
        // the connection open for the others.
        mDb.acquireReference();
    }

    public boolean isOpen() {
        return mDb != null && mDb.isOpen();
    }
    /**
     * Releases this handler's reference and the manager's; the database object closes once every
     * handler holding it has closed. The manager keeps its own mInstance, so a later constructor
     * reopens the database through getWritableDatabase.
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

    /**
     * With a null where clause the update hits every row, so all tags lose the whitelist mark
     * until addTagLogDataWhitelist sets it to 1 again; an SQLException is logged, not thrown.
     */
    public void resetTaglogWhiteListFlag() {
        try {
            // clear the whitelist flag on every record
            ContentValues values = new ContentValues();
            values.put(KEY_WHITELIST_FLAG, 0);


            mDb.update(TABLE_TAG_LOG_DATA, values, null, null);
        } catch (SQLException e) {
            Log.d("db exception", e.toString());
        }
    }

    /**
     * Upserts by node id and marks the tag whitelisted. When a row exists only counter, timestamp,
     * upload flag and whitelist flag change and the stored friendly name is kept, so tagName
     * matters only on the first insert. If several rows share the node id, only the first one
     * returned is updated.
     */
    public void addTagLogDataWhitelist(String nodeId, String tagName, long lastCounter, long uploadTimestamp, int uploadFlag) {
        String selectQuery = "SELECT * FROM " + TABLE_TAG_LOG_DATA + " WHERE " + KEY_NODE_ID + " = ? LIMIT 1";
        // Passing the node id as a bound argument keeps quotes inside it from changing the SQL.
        Cursor cursor = mDb.rawQuery(selectQuery, new String[]{String.valueOf(nodeId)});
        try {
            if (cursor.moveToFirst()) {
                // update
                long id = cursor.getLong(cursor.getColumnIndex(KEY_TAG_LOG_ID));

                ContentValues values = new ContentValues();
                values.put(KEY_LAST_COUNTER, lastCounter);
                values.put(KEY_UPLOAD_TIMESTAMP, uploadTimestamp);
                values.put(KEY_TAG_FLAG, uploadFlag);
                values.put(KEY_WHITELIST_FLAG, 1);

                // The where clause uses the found row's numeric id, so only that one row changes.
                mDb.update(TABLE_TAG_LOG_DATA, values, KEY_TAG_LOG_ID + "=" + id, null);

            } else {
                // insert
                ContentValues values = new ContentValues();
                values.put(KEY_NODE_ID, nodeId);
                values.put(KEY_TAG_NAME, tagName);
                values.put(KEY_LAST_COUNTER, lastCounter);
                values.put(KEY_UPLOAD_TIMESTAMP, uploadTimestamp);
                values.put(KEY_TAG_FLAG, uploadFlag);
                values.put(KEY_WHITELIST_FLAG, 1);

                mDb.insert(TABLE_TAG_LOG_DATA, null, values);
            }

        } catch (SQLException e) {
            Log.d("db exception", e.toString());
        } finally {

            cursor.close();
        }
    }

    /**
     * Same upsert as addTagLogDataWhitelist but without the whitelist flag: an update keeps its
     * old value and an insert leaves it NULL. The config column is not written either.
     */
    public void addTagLogData(String nodeId, String tagName, long lastCounter, long uploadTimestamp, int uploadFlag) {
        String selectQuery = "SELECT * FROM " + TABLE_TAG_LOG_DATA + " WHERE " + KEY_NODE_ID + " = ? LIMIT 1";
        Cursor cursor = mDb.rawQuery(selectQuery, new String[]{String.valueOf(nodeId)});
        try {
            if (cursor.moveToFirst()) {
                // update
                long id = cursor.getLong(cursor.getColumnIndex(KEY_TAG_LOG_ID));

                ContentValues values = new ContentValues();
                values.put(KEY_LAST_COUNTER, lastCounter);
                values.put(KEY_UPLOAD_TIMESTAMP, uploadTimestamp);
                values.put(KEY_TAG_FLAG, uploadFlag);

                mDb.update(TABLE_TAG_LOG_DATA, values, KEY_TAG_LOG_ID + "=" + id, null);

            } else {
                // insert
                ContentValues values = new ContentValues();
                values.put(KEY_NODE_ID, nodeId);
                values.put(KEY_TAG_NAME, tagName);
                values.put(KEY_LAST_COUNTER, lastCounter);
                values.put(KEY_UPLOAD_TIMESTAMP, uploadTimestamp);
                values.put(KEY_TAG_FLAG, uploadFlag);

                mDb.insert(TABLE_TAG_LOG_DATA, null, values);
            }

        } catch (SQLException e) {
            Log.d("db exception", e.toString());
        } finally {

            cursor.close();
        }
    }

    /**
     * Same upsert, also writing tagConfig into the config column on both paths; the whitelist flag
     * is kept on update and left NULL on insert.
     */
    public void addTagLogDataWithTagVersionAndCharConfig(String nodeId, String tagName, long lastCounter, long uploadTimestamp, int uploadFlag, String tagConfig) {
        String selectQuery = "SELECT * FROM " + TABLE_TAG_LOG_DATA + " WHERE " + KEY_NODE_ID + " = ? LIMIT 1";
        Cursor cursor = mDb.rawQuery(selectQuery, new String[]{String.valueOf(nodeId)});
        try {
            if (cursor.moveToFirst()) {
                // update
                long id = cursor.getLong(cursor.getColumnIndex(KEY_TAG_LOG_ID));

                ContentValues values = new ContentValues();
                values.put(KEY_LAST_COUNTER, lastCounter);
                values.put(KEY_UPLOAD_TIMESTAMP, uploadTimestamp);
                values.put(KEY_CHAR_CONFIG, tagConfig);
                values.put(KEY_TAG_FLAG, uploadFlag);

                mDb.update(TABLE_TAG_LOG_DATA, values, KEY_TAG_LOG_ID + "=" + id, null);

            } else {
                // insert
                ContentValues values = new ContentValues();
                values.put(KEY_NODE_ID, nodeId);
                values.put(KEY_TAG_NAME, tagName);
                values.put(KEY_LAST_COUNTER, lastCounter);
                values.put(KEY_UPLOAD_TIMESTAMP, uploadTimestamp);
                values.put(KEY_CHAR_CONFIG, tagConfig);
                values.put(KEY_TAG_FLAG, uploadFlag);

                mDb.insert(TABLE_TAG_LOG_DATA, null, values);
            }

        } catch (SQLException e) {
            Log.d("db exception", e.toString());
        } finally {

            cursor.close();
        }
    }

    /**
     * Returns every row in unspecified order but fills only node id, counter, timestamp and upload
     * flag; the config string and whitelist flag are not read here.
     */
    public List<TagLogData> getAllTagLogData() {

        List<TagLogData> tagLogList = new ArrayList<TagLogData>();
        // Select All Query
        String selectQuery = "SELECT  * FROM " + TABLE_TAG_LOG_DATA;
        Cursor cursor = mDb.rawQuery(selectQuery, null);

        try {
            // looping through all rows and adding to list
            if (cursor.moveToFirst()) {
                do {
                    TagLogData taglog = new TagLogData();

                    taglog.setNodeId(cursor.getString(cursor.getColumnIndex("nodeId")));
                    // The three numbers are read as strings and parsed, so a NULL column yields
                    // null and parseLong or parseInt throws; the catch then logs how many rows
                    // were read and the rows before the failing one are returned. Rows written by
                    // the add methods always set all three.
                    taglog.setLastCounter(Long.parseLong(cursor.getString(cursor.getColumnIndex(KEY_LAST_COUNTER))));
                    taglog.setUploadTimestamp(Long.parseLong(cursor.getString(cursor.getColumnIndex(KEY_UPLOAD_TIMESTAMP))));
                    taglog.setTagUploadFlag(Integer.parseInt(cursor.getString(cursor.getColumnIndex(KEY_TAG_FLAG))));

                    // Adding tag log to list
                    tagLogList.add(taglog);
                } while (cursor.moveToNext());
            }


        } catch (Exception ignored) {
            Log.d("taglistEx", "" + tagLogList.size());
        } finally {

            cursor.close();
        }

        return tagLogList;
    }

    /**
     * Returns the first row for nodeId, including its config string, or null when no row matches;
     * an SQLException is logged rather than thrown.
     */
    public TagLogData getTagLogData(String nodeId) {
        TagLogData taglog = null;
        // Select query based on nodeId
        String selectQuery = "SELECT * FROM " + TABLE_TAG_LOG_DATA + " WHERE " + KEY_NODE_ID + " = ?";
        Cursor cursor = mDb.rawQuery(selectQuery, new String[]{String.valueOf(nodeId)});
        try {
            if (cursor.moveToFirst()) {
                taglog = new TagLogData();
                taglog.setNodeId(cursor.getString(cursor.getColumnIndex("nodeId")));
                // Unlike getAllTagLogData, values are read with typed getters, so no string
                // parsing happens here.
                taglog.setLastCounter(cursor.getLong(cursor.getColumnIndex(KEY_LAST_COUNTER)));
                taglog.setUploadTimestamp(cursor.getLong(cursor.getColumnIndex(KEY_UPLOAD_TIMESTAMP)));
                taglog.setTagUploadFlag(cursor.getInt(cursor.getColumnIndex(KEY_TAG_FLAG)));
                taglog.charConfig = cursor.getString(cursor.getColumnIndex(KEY_CHAR_CONFIG));
            }
            cursor.close();
        } catch (SQLException e) {
            Log.d("db exception", e.toString());
        } finally {
            cursor.close();
        }
        return taglog;
    }
    /**
     * Opens the iotTaglogData database at version 31 and makes sure the tag log table exists;
     * getInstance hands out one shared helper.
     */
    public static class DatabaseTaglogManager extends SQLiteOpenHelper {
        private static final String DATABASE_NAME = "iotTaglogData";

        private static final int DATABASE_VERSION = 31;

        private static DatabaseTaglogManager mInstance;

        public static synchronized DatabaseTaglogManager getInstance(Context context) {

            // The check and creation run under the class lock, so concurrent callers get the same
            // helper; the application context keeps it from holding on to a shorter-lived Context.
            if (mInstance == null) {
                mInstance = new DatabaseTaglogManager(context.getApplicationContext());
            }
            return mInstance;
        }
        public DatabaseTaglogManager(Context context) {
            // A file at a lower version is passed to onUpgrade, which drops the table and its
            // rows.
            super(context, DATABASE_NAME, null, DATABASE_VERSION);
            SQLiteDatabase database = getWritableDatabase();
            // Creating with IF NOT EXISTS here makes sure the table exists when the file is
            // already at version 31 and onCreate does not run.
            createTagLogTable(database);
        }
        @Override
        public void onCreate(SQLiteDatabase db) {
            createTagLogTable(db);
        }

        /**
         * An upgrade drops tagLogData with all counters and flags and recreates it empty, so each
         * node gets a fresh row on its next add call.
         */
        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            // Drop older table if existed
            db.execSQL("DROP TABLE IF EXISTS " + TABLE_TAG_LOG_DATA);

            // Create tables again
            onCreate(db);
        }

        /**
         * The node id column has no unique constraint; keeping one row per node depends on the add
         * methods looking up the node before inserting.
         */
        private void createTagLogTable(SQLiteDatabase db) {
            db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_TAG_LOG_DATA + "("
                    + KEY_TAG_LOG_ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
                    + KEY_NODE_ID + " TEXT,"
                    + KEY_TAG_NAME + " TEXT,"
                    + KEY_CHAR_CONFIG + " TEXT,"
                    + KEY_LAST_COUNTER + " INTEGER,"
                    + KEY_UPLOAD_TIMESTAMP + " INTEGER,"
                    + KEY_WHITELIST_FLAG + " INTEGER,"
                    + KEY_TAG_FLAG + " INTEGER)");
        }
    }

}
