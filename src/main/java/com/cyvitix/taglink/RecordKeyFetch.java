/*
 * Downloads, on a background thread, the tag whitelist for the stored mobile number. It saves the
 * raw JSON in settings and one log row per tag in the database, then reports success to the
 * creating context. The constructor reads the server address and casts the context to the
 * listener; doInBackground checks connectivity before calling fetchWhitelist, and onPostExecute
 * delivers the result on the main thread.
 */
package com.cyvitix.taglink;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.cyvitix.gateway_library.utility.database.DatabaseHandler;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Fetches the user's tag whitelist with each tag's record key and upload time.
 */
public class RecordKeyFetch extends AsyncTask<Void, Void, Boolean> {

    private Context context;
    private String ipAddress;
    private FetchWhitelistListener fetchWhitelistListener;
    private OkHttpClient client = OkHttpSingleton.getInstance().getOkHttpClient();

    RecordKeyFetch(Context context) {
        this.context = context;
        ipAddress = ApplicationSettings.getSharedPref(context, "serverAddress");
        // The context must implement FetchWhitelistListener, or construction throws
        // ClassCastException.
        fetchWhitelistListener = (FetchWhitelistListener) context;
    }

    @Override
    protected Boolean doInBackground(Void... voids) {
        // Without a connection, no request is made and the listener receives false.
        if (!Utils.checkInternetConnection(context)) {
            return false;
        }
        return fetchWhitelist();
    }

    /*
        Stores the whitelist for LEDeviceScan and each tag's record key for the sync status.
     */
    private boolean fetchWhitelist() {
        ApplicationSettings settings = new ApplicationSettings(context);
        String mobile = settings.getAppSettingString(ApplicationSettings.STRING_MOBILE_NUMBER);
        Request requestObject = new Request.Builder()
                .url("https://" + ipAddress + ":9002/api/v1/user/whitelist/" + mobile)
                .addHeader("tenantID", "1")
                .get()
                .build();

        // Try-with-resources closes the response and its body even when parsing throws.
        try (Response response = client.newCall(requestObject).execute()) {
            Log.d("response", response.code() + response.message());
            if (response.code() == 200) {
                String list = response.body().string();
                JSONArray tags = new JSONArray(list);
                // Saved before the rows are inserted, so if an entry lacks a key, the list still
                // stays in settings while the listener gets false.
                settings.setAppSetting("whitelist", list);
                DatabaseHandler db = new DatabaseHandler(context);
                for (int i = 0; i < tags.length(); i++) {
                    JSONObject tag = tags.getJSONObject(i);
                    // Each entry needs deviceId, clientId, recordKey and unixTimestamp. A missing
                    // one throws JSONException, which ends the loop, keeps the rows already added
                    // and returns false.
                    db.addTagLogData(tag.getString("deviceId"), tag.getString("clientId"),
                            tag.getLong("recordKey"), tag.getLong("unixTimestamp"), 0);
                }
                // An empty array returns false even though it was stored; any status other than
                // 200 also returns false.
                return tags.length() > 0;
            }
        } catch (Exception e) {
            Log.d("whitelist exception", e.toString());
        }
        return false;
    }

    @Override
    protected void onPostExecute(Boolean whitelisted) {
        super.onPostExecute(whitelisted);
        fetchWhitelistListener.onWhitelistFetched(whitelisted);
    }

    public interface FetchWhitelistListener {
        void onWhitelistFetched(boolean whitelisted);
    }
}
