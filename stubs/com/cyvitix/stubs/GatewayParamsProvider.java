package com.cyvitix.stubs;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the gateway app's settings provider, authority
 * com.cyvitix.gateway_go.providers.GatewayParamsProvider, which PrefInteractor reads and writes.
 * That app can't be had here. Paths are /&lt;string|integer|long|boolean|prefs&gt;/&lt;preference
 * file&gt;/&lt;key&gt; with columns key and value; the typed values are kept per file and key.
 * Runs and tests register it with Robolectric.setupContentProvider(GatewayParamsProvider.class,
 * AUTHORITY).
 */
public class GatewayParamsProvider extends ContentProvider {

    public static final String AUTHORITY = "com.cyvitix.gateway_go.providers.GatewayParamsProvider";

    private final Map<String, Map<String, Object>> files = new HashMap<>();

    @Override
    public boolean onCreate() {
        return true;
    }

    /** One row (key, value) when the key is set in that file, else no row. */
    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        List<String> path = uri.getPathSegments();
        MatrixCursor cursor = new MatrixCursor(new String[]{"key", "value"});
        Map<String, Object> file = files.get(path.get(1));
        if (file != null && file.containsKey(path.get(2))) {
            cursor.addRow(new Object[]{path.get(2), file.get(path.get(2))});
        }
        return cursor;
    }

    /** Stores the value under the path's file and key, typed by the path's first segment. */
    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        List<String> path = uri.getPathSegments();
        Object value;
        switch (path.get(0)) {
            case "integer": value = values.getAsInteger("value"); break;
            case "long": value = values.getAsLong("value"); break;
            case "boolean": value = values.getAsBoolean("value"); break;
            default: value = values.getAsString("value");
        }
        files.computeIfAbsent(path.get(1), f -> new HashMap<>()).put(path.get(2), value);
        return 1;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }
}
