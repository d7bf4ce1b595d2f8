/*
 * Reads and writes typed preference values through a content provider rather than local
 * SharedPreferences. Each call has createQueryUri build a URI from the base URL for the type, the
 * preference name and the key. It then either queries that URI and reads the value column of the
 * first row, or updates it with key/value ContentValues. The Context lives in a static field that
 * the constructor sets, so an instance must exist before any call, and all instances use the
 * Context of the one built most recently.
 */
package com.cyvitix.gateway_library.utility;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.cyvitix.gateway_library.constants.ApplicationSettings;

public class PrefInteractor
{
    /**
     * Static, so every constructor call overwrites it for all instances.
     */
    private static Context mContext;
    /**
     * Every URI this class builds uses this one preference name.
     */
    private static String mPrefName = ApplicationSettings.APP_PREFERENCES;
    protected static final String URL_STRING = "content://com.cyvitix.gateway_go.providers.GatewayParamsProvider/string/";
    protected static final String URL_INT = "content://com.cyvitix.gateway_go.providers.GatewayParamsProvider/integer/";
    protected static final String URL_LONG = "content://com.cyvitix.gateway_go.providers.GatewayParamsProvider/long/";
    protected static final String URL_BOOLEAN = "content://com.cyvitix.gateway_go.providers.GatewayParamsProvider/boolean/";
    protected static final String URL_PREFERENCES = "content://com.cyvitix.gateway_go.providers.GatewayParamsProvider/prefs/";

    protected static final String KEY = "key";
    protected static final String VALUE = "value";

    /**
     * These type codes select the base URL in createQueryUri; any other value throws there.
     */
    protected static final int CODE_STRING = 1;
    protected static final int CODE_INTEGER = 2;
    protected static final int CODE_LONG = 3;
    protected static final int CODE_BOOLEAN = 4;
    protected static final int CODE_PREFS = 5;
    public PrefInteractor(Context mContext)
    {
        PrefInteractor.mContext = mContext;
    }


    /**
     * Example: preference name "p", key "k" and CODE_LONG give URL_LONG followed by "p/k". The
     * name and key are joined without escaping, so a slash in either adds another path segment.
     */
    public Uri createQueryUri(String preferenceName, String key, int typeCode) {
        switch (typeCode) {
            case CODE_PREFS :
                return Uri.parse(URL_PREFERENCES + preferenceName + "/" + key);
            case CODE_INTEGER :
                return Uri.parse(URL_INT + preferenceName + "/" + key);
            case CODE_STRING :
                return Uri.parse(URL_STRING + preferenceName + "/" + key);
            case CODE_BOOLEAN :
                return Uri.parse(URL_BOOLEAN + preferenceName + "/" + key);
            case CODE_LONG :
                return Uri.parse(URL_LONG + preferenceName + "/" + key);
            default :
                throw new IllegalStateException("Not Supported Type : " +  typeCode);
        }
    }

    public String getString(String key, String defValue) {
        String resultValue = defValue;

        Uri uri = createQueryUri(mPrefName, key, CODE_STRING);
        // Only the first row is read; a null cursor or an empty result keeps defValue.
        Cursor cursor = mContext.getContentResolver().query(uri, null, null, null, null,null);

        if (cursor != null && cursor.moveToFirst()) {
            String retVal = cursor.getString(cursor.getColumnIndexOrThrow(VALUE));

            // A stored empty string counts as unset and yields defValue.
            if (!retVal.equals("")) {
                resultValue = retVal;
            }
            cursor.close();
        }

        return resultValue;
    }

    public void setString(String key, String value) {
        Uri uri = createQueryUri(mPrefName, key, CODE_STRING);
        ContentValues values = new ContentValues();
        values.put(KEY, key);
        values.put(VALUE, value);
        // Setters only issue update and never insert, so storing a new key relies on the
        // provider's update handling it.
        mContext.getContentResolver().update(uri, values, null, null);
    }

    public void setInt(String key, int value) {
        Uri uri = createQueryUri(mPrefName, key, CODE_INTEGER);
        ContentValues values = new ContentValues();
        values.put(KEY, key);
        values.put(VALUE, value);
        mContext.getContentResolver().update(uri, values, null, null);
    }

    public int getInt(String key, int defValue) {
        int resultValue = defValue;
        Uri uri = createQueryUri(mPrefName, key, CODE_INTEGER);
        Cursor cursor = mContext.getContentResolver().query(uri, null, null, null, null,null);

        if (cursor != null && cursor.moveToFirst()) {
            int retVal = cursor.getInt(cursor.getColumnIndexOrThrow(VALUE));
            // -1 counts as unset, so a stored -1 returns defValue and cannot be read back as -1
            // unless defValue is also -1.
            if (retVal != -1) {
                resultValue = retVal;
            }
            cursor.close();
        }
        return resultValue;
    }

    public void setLong(String key, long value) {
        Uri uri = createQueryUri(mPrefName, key, CODE_LONG);
        ContentValues values = new ContentValues();
        values.put(KEY, key);
        values.put(VALUE, value);
        mContext.getContentResolver().update(uri, values, null, null);
    }

    /**
     * Unlike getString and getInt, no stored value counts as unset here, so any row found wins
     * over defValue.
     */
    public long getLong(String key, long defValue) {
        return getValue(key, defValue);
    }

    private long getValue(String key, long defValue) {

        Uri uri = createQueryUri(mPrefName, key, CODE_LONG);
        Cursor cursor = mContext.getContentResolver().query(uri, null, null,null, null,null);
        long retVal = defValue;

        if (cursor != null && cursor.moveToFirst()) {
            retVal = cursor.getLong(cursor.getColumnIndexOrThrow(VALUE));
            cursor.close();
        }
        return retVal;

    }

    public void setBoolean(String key, boolean value) {
        Uri uri = createQueryUri(mPrefName, key, CODE_BOOLEAN);
        ContentValues values = new ContentValues();
        values.put(KEY, key);
        values.put(VALUE, value);
        mContext.getContentResolver().update(uri, values, null, null);
    }

}
