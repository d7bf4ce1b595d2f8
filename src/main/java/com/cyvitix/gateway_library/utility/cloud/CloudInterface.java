/*
 * Sends gateway telemetry over HTTPS to an Azure IoT Hub device-events endpoint and to a local
 * REST service at a configured address, and stores any message it could not deliver in a local
 * SQLite backlog through DatabaseHandler. The constructor reads and decrypts the hub host, SAS key
 * and service address from ApplicationSettings and builds every endpoint URL into static fields,
 * so it must run before any post. Uploads go through a shared OkHttp client, which blocks, or
 * through the Volley queue of VolleySingleton. Before a batch upload, checkInternetConnection
 * decides whether messages are posted or written straight to the backlog. A 401 or auth failure
 * from the hub sets the upload-disabled setting.
 */
package com.cyvitix.gateway_library.utility.cloud;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.ArrayMap;
import android.util.Log;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.RequestFuture;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.cyvitix.gateway_library.constants.ApplicationSettings;
import com.cyvitix.gateway_library.models.PostMessageData;
import com.cyvitix.gateway_library.utility.CheckNetworkAccess;
import com.cyvitix.gateway_library.utility.Crypto;
import com.cyvitix.gateway_library.utility.Utils;
import com.cyvitix.gateway_library.utility.database.DatabaseHandler;

import java.io.UnsupportedEncodingException;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/********************************************************************************************************
 * Class is used to post data to Azure IoT Hub using Volley
 ********************************************************************************************************/
public class CloudInterface {
    private static final Logger LOG = LoggerFactory.getLogger(CloudInterface.class);
    /**
     * Static, so constructing a second CloudInterface replaces the context used by every existing
     * instance, including Volley callbacks that are still pending.
     */
    private static Context mContext;
    /**
     * Written only by the constructor and read by every post method; a later constructor call
     * overwrites the keys and URLs seen by all instances.
     */
    private static String sasKey, iotHub, gatewayId, AZUREDATAURL, REC_KEY_URL, SAS_TOKEN_URL;
    private static String ipAddress;
    /**
     * Replaced with a fresh DatabaseHandler on each backup or backlog read rather than being
     * opened once here.
     */
    private DatabaseHandler mDb;
    private static String POST_D2C_VERSION_URL;

    /**
     * Filled by the constructor; the posting methods queue their Volley requests through
     * VolleySingleton instead.
     */
    private static RequestQueue requestQueue;
    /**
     * Per-instance OkHttp client shared by the blocking post and lookup methods in this class.
     */
    private OkHttpClient okHttpClient;

    /**
     * Must complete before any post, because it builds the static URLs and the SAS key that every
     * request uses.
     */
    public CloudInterface(Context context) {
        mContext = context;
        // Connect, write and read each get 40 seconds, so a blocking call can wait up to roughly
        // that long per phase before its catch block runs.
        okHttpClient = new OkHttpClient.Builder()
                .connectTimeout(40, TimeUnit.SECONDS)
                .writeTimeout(40, TimeUnit.SECONDS)
                .readTimeout(40, TimeUnit.SECONDS)
                .retryOnConnectionFailure(true)
                .build();
        /* Create Request Queue */
        requestQueue = Volley.newRequestQueue(mContext);

        ApplicationSettings appSettings = new ApplicationSettings(mContext);

        gatewayId = appSettings.getAppSettingString(ApplicationSettings.STRING_GATEWAY_ID);
        // Stored settings are encrypted, so each value goes through Crypto.decrypt before it is
        // used in a header or URL.
        sasKey = Crypto.decrypt(context, appSettings.getAppSettingString(ApplicationSettings.STRING_IOTHUB_SAS_KEY));
        ipAddress = Crypto.decrypt(context, appSettings.getAppSettingString(ApplicationSettings.STRING_IP_ADDRESS));
        // Both local-service URLs are built from the decrypted address; the credential URL ends
        // with the gateway id, so every gateway asks for its own credentials.
        REC_KEY_URL = "https://" + ipAddress + "/restservice/v1/qtag/tagpos";
        SAS_TOKEN_URL = "https://" + ipAddress + "/restservice/v1/d2c/creds/" + gatewayId;

        iotHub = Crypto.decrypt(context, appSettings.getAppSettingString(ApplicationSettings.STRING_IOTHUB_HOST));
        // Device-to-cloud events endpoint for this gateway's device id, with the API version fixed
        // in the query string.
        AZUREDATAURL = "https://" + iotHub + "/devices/" + gatewayId +
                "/messages/events?api-version=2016-02-03";
        // Endpoint for postGatewayVersion, on the same local service as the record-key and
        // credential URLs.
        POST_D2C_VERSION_URL = "https://" + ipAddress + "/gatewayparamservice/v1/d2c/version";
        LOG.info("URL to send data -- {}", AZUREDATAURL);
    }

    /**
     * Blocking post of one message to the local record-key endpoint using the SAS key as the
     * authorization header. It returns true only on HTTP 200; any other status or any exception
     * returns false, and nothing is backed up. Call it off the main thread, since Android rejects
     * network calls there and the catch would turn that into false.
     */
    public boolean postDataRecordKey(JSONObject messageJson){
        MediaType JSON = MediaType.parse("application/json; charset=utf-8");
        // String concatenation turns a null object into the text null instead of throwing, so a
        // null argument still posts a body.
        String jsonData = "" + messageJson;
        RequestBody body = RequestBody.create(JSON, jsonData);
        okHttpClient.retryOnConnectionFailure();
        Request request = new Request.Builder()
                .url(REC_KEY_URL)
                .post(body)
                .addHeader("content-type", "application/json; charset=utf-8")
                .addHeader("authorization", sasKey)
                .addHeader("cache-control", "no-cache")
                .build();
        // try-with-resources closes the OkHttp response on every path, including the early return
        // true.
        try (Response response = okHttpClient.newCall(request).execute()) {
            Log.d("response", response.code()+ " "+messageJson);
            if (response.code() == 200)
                return true;
        } catch (Exception e) {
            Log.d("rKey exception", e.toString());
            return false;
        }
        return false;
    }
    /**
     * Probes whether a hub host and authorization value are accepted by posting a fixed sample
     * message to that host's events endpoint for the given gateway id. The caller reads the HTTP
     * status it gets back, for example 204 on acceptance or 401 on a rejected key; uses the
     * arguments rather than the stored static settings.
     */
    public Integer checkAuthorization(String iotHubHost, String authorization, String gatewayId){
        final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
        JSONObject messageJson=null;
        try {
            // The literal is well-formed JSON, so the catch below is not expected to run; if it
            // did, messageJson would stay null and the body would become the text null.
            messageJson = new JSONObject("{  \n" +
                    "   \"GwId\":\"taglink-afaaa6a8937caf7e\",\n" +
                    "   \"GwBat\":0,\n" +
                    "   \"GwTs\":\"2019-03-06 13:21:47\",\n" +
                    "   \"GwIsPwr\":false,\n" +
                    "   \"GwNetInfo\":null,\n" +
                    "   \"Data\":{  \n" +
                    "      \"MXScan\":[  \n" +
                    "         {  \n" +
                    "            \"NdId\":\"E8:24:A8:80:0B:C1\",\n" +
                    "            \"Temp\":\"16.69\",\n" +
                    "            \"NdTs\":\"2019-03-06 13:21:29\",\n" +
                    "            \"NdBat\":\"100.0\",\n" +
                    "            \"NdRssi\":\"-73\",\n" +
                    "            \"recKey\":1259\n" +
                    "         }\n" +
                    "      ]\n" +
                    "   }\n" +
                    "}");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        String jsonData = "" + messageJson;
        RequestBody body = RequestBody.create(JSON, jsonData);
        okHttpClient.retryOnConnectionFailure();
        // Same path and API version as the constructor's data URL, but built from the arguments so
        // credentials can be tested before they are saved.
        String url = "https://"+iotHubHost+"/devices/"+gatewayId+"/messages/events?api-version=2016-02-03";
        Request request = new Request.Builder()
                .url(url)
                .post(body)
                .addHeader("content-type", "application/json; charset=utf-8")
                .addHeader("authorization", authorization)
                .addHeader("cache-control", "no-cache")
                .build();
        try (Response response = okHttpClient.newCall(request).execute()) {
            Log.d("response", response.code()+ " ");
            // Whatever the status, the raw code is handed back for the caller to interpret;
            // nothing here treats any code as success.
            return response.code();
        } catch (Exception e) {
            Log.d("login exception", e.toString());

           // Any transport failure, such as a timeout or an unreachable host, is reported as 104
           // so callers can tell it apart from a real HTTP reply.
           return 104;
        }

    }

    /********************************************************************************************************
     * Posts data to cloud
     * @param messageList list of JSONObjects
     ********************************************************************************************************/
    public void postDataToCloud(List<JSONObject> messageList) {
        // Decides between posting and backing up; the check calls CheckNetworkAccess directly and
        // so blocks the calling thread.
        Boolean isConnectedToInternet = checkInternetConnection();
        if(isConnectedToInternet) {

            // Backlog rows are read before the new messages are sent, so older stored messages go
            // out first.
            List<PostMessageData> backupList = getAllPostMessages();

            // Broadcast so other components can show the connectivity state; the offline branch
            // sends Down.
            Utils.sendLocalBroadcast(mContext, "PeripheralStatus", "InternetConnectivityStatus", "Up");
            if (backupList != null) {



                // An empty backlog triggers MessagingService.formTagLogData; a null list skips
                // both this and the loop.
                if (backupList.size() == 0) {

                    MessagingService.formTagLogData(mContext);
                }

                // Each stored message is posted once; postSynchronousDataWithBackup writes a
                // failed one to the backlog again.
                for (PostMessageData currentMessage : backupList) {
                    try {

                        JSONObject newMessage = new JSONObject(currentMessage.getPostMessage());
                        LOG.debug("AsynchronousPost  backupSize: " + backupList.size());
                        // The boolean result is ignored here, because failures are already stored
                        // by the called method.
                        postSynchronousDataWithBackup(newMessage);

                    } catch (JSONException e) {
                        /* Skip it to prevent Gateway from failing */
                        LOG.warn("Could not parse malformed JSON: {}", currentMessage.getPostMessage());
                    }
                }
            }
            else {
                Log.d("backupCheck", "empty backup");
            }
            // New messages are posted after the backlog, each one individually, with failures
            // backed up by the called method.
            for(JSONObject message : messageList){

                LOG.debug("AsynchronousPost  messageSize: " + messageList.size());
                postSynchronousDataWithBackup(message);
            }

        } else {
            // Offline path: nothing is posted, and every new message goes straight to the database
            // for a later pass.
            Utils.sendLocalBroadcast(mContext, "PeripheralStatus", "InternetConnectivityStatus", "Down");
            LOG.warn("NaS");

            /* Have no connection then backup all new messages */
            for (JSONObject jsonObject : messageList) {
                // Stored as the JSON text, which postDataToCloud and postBackupToCloud parse back
                // into a JSONObject.
                backupUnsentMessageDb(new PostMessageData(jsonObject.toString()));
            }

        }
    }

    /**
     * Uploads only the stored backlog, read with getAllPostMessagesOnStop, and reports whether it
     * all went out. Returns false when offline or the backlog is empty, true when the list is null
     * or every post succeeds. Example: with three rows where the second post fails, the first is
     * sent, the second is backed up, the third is skipped, and the result is false.
     */
    public boolean postBackupToCloud(){
        Boolean isConnectedToInternet = checkInternetConnection();
        if(isConnectedToInternet) {

            mDb = new DatabaseHandler(mContext);
            // Uses a different DatabaseHandler query from getAllPostMessages, which
            // postDataToCloud uses.
            List<PostMessageData> backupList = mDb.getAllPostMessagesOnStop();
            Utils.sendLocalBroadcast(mContext, "PeripheralStatus", "InternetConnectivityStatus", "Up");
            Boolean resultUpload = true;
            if (backupList != null) {



                // Empty backlog counts as nothing uploaded, so the caller gets false after
                // formTagLogData is triggered.
                if (backupList.size() == 0) {

                    MessagingService.formTagLogData(mContext);

                    return false;
                }

                for (PostMessageData currentMessage : backupList) {
                    try {

                        JSONObject newMessage = new JSONObject(currentMessage.getPostMessage());
                        Log.d("messageS", ""+ newMessage);
                        LOG.debug("AsynchronousPost  backupSize: " + backupList.size());
                       {
                           /* After the first failed upload, remaining messages are not posted */
                           if(resultUpload){
                               // Once resultUpload turns false this branch is skipped, so the loop
                               // keeps parsing rows but sends nothing further.
                               if(postSynchronousDataWithBackup(newMessage)){
                                continue;
                            }
                               else
                                   resultUpload = false;
                           }
                       }

                    } catch (JSONException e) {
                        /* Skip it to prevent Gateway from failing */
                        LOG.warn("Could not parse malformed JSON: {}", currentMessage.getPostMessage());
                    }
                }
            }
            else {
                Log.d("backupCheck", "empty backup");
            }
            Log.d("resultUpload", "" + resultUpload);
            // Stays true when every post succeeded or the backlog list was null.
            return resultUpload;
        }
        // No connection: nothing is read from the database and nothing is posted.
        return false;
    }

    /********************************************************************************************************
     * Public method to post synchronous data to the cloud
     * When internet is not available the messages will be backup'd to the
     * local sql database
     *
     * @param messageList JSONObject[]
     * @return true if success, false if not
     ********************************************************************************************************/
    public Boolean postSynchronousToCloud(List<JSONObject> messageList) {
        // Starts true so that an empty list on a connected gateway reports success.
        Boolean isSuccessful = true;

        Boolean isConnectedToInternet = checkInternetConnection();
        // Offline: every message is backed up and the method reports failure without trying to
        // post.
        if(!isConnectedToInternet) {
            LOG.warn("NS");

            /* Have no connection then backup all new messages */
            for (JSONObject jsonObject : messageList) {
                PostMessageData newItem = new PostMessageData(jsonObject.toString());
                LOG.debug("SynchronousBackup  backupSize: " + messageList.size());
                backupUnsentMessageDb(newItem);
            }

            isSuccessful = false;
        } else {
            for (JSONObject message : messageList) {

                LOG.debug("SynchronousUpload  backupSize: " + messageList.size());
                // The post is on the left of && so it runs for every message even after an earlier
                // failure; with a false left side, a list of [ok, fail, ok] still sends all three
                // and ends false.
                isSuccessful = postSynchronousDataWithBackup(message) && isSuccessful;
            }
        }

        // True only when the gateway was online and every message in the list was accepted with
        // 204.
        return isConnectedToInternet && isSuccessful;
    }

    /**
     * Queues an asynchronous Volley POST of the payload to the gateway-version endpoint and
     * returns at once. The result is only logged: the response is printed and errors are logged as
     * warnings; nothing is backed up or retried beyond the Volley retry policy.
     */
    public void postGatewayVersion(final JSONObject jsonPayload) {
        Boolean isConnectedToInternet = checkInternetConnection();
        // Serialized once up front so getBody, which Volley calls on its own thread, sends a fixed
        // string.
        final String requestBody = jsonPayload.toString();
        StringRequest sr =
                new StringRequest(com.android.volley.Request.Method.POST, POST_D2C_VERSION_URL, new com.android.volley.Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        if (response != null)
                            System.out.println(response);
                    }
                }, new com.android.volley.Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {

                        LOG.warn("Error Sending Message : " + error.toString());
                    }
                }) {
                    @Override
                    public byte[] getBody() {
                        try {
                            // UTF-8 is always supported on Android, so the null return in the
                            // catch is only a fallback for the checked exception.
                            return requestBody == null ? null : requestBody.getBytes("utf-8");
                        } catch (UnsupportedEncodingException uee) {
                            return null;
                        }
                    }

                    @Override
                    public String getBodyContentType() {
                        // Declared as plain text, though the body is the JSON text of the payload.
                        return "text/plain; charset=utf-8";
                    }
                };
        // Volley grows the timeout by the backoff on each retry: 20 s, then 20 + 20 × 2 = 60 s,
        // then 60 + 60 × 2 = 180 s, so up to three attempts in all.
        sr.setRetryPolicy(new DefaultRetryPolicy(20 * 1000, 2, 2.0f));
        // VolleySingleton's queue is used rather than the requestQueue field built in the
        // constructor.
        VolleySingleton.getInstance(mContext).addToRequestQueue(sr);
    }
    /********************************************************************************************************
     * Posts data to the azure iot hub json object
     *
     * @param messageJson data package
     ********************************************************************************************************/
    public void postDataAzure(final JSONObject messageJson) {
        // Headers for this one request; the SAS key is read from the static field when the map is
        // built, not when the request is sent.
        Map<String, String> mHeaders = new ArrayMap<String, String>();

        /* Add SAS Key to Header */
        mHeaders.put("Authorization", sasKey);

         /* Add Content-Type Header */
        mHeaders.put("Content-Type", "application/json; charset=utf-8");
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(com.android.volley.Request.Method.POST, AZUREDATAURL,
                messageJson,
                new com.android.volley.Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        if (response != null) {
                            Log.d("JsonOnResponse", "response: " + response + " " + messageJson.length() + " " + messageJson + " ");
                            LOG.debug("JsonOnResponse  :size" + messageJson.length() + " " + response);
                            System.out.println(response.toString());
                        }
                    }
                }, new com.android.volley.Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {

                        // Volley reports 401 and 403 replies as AuthFailureError; the flag set
                        // here marks uploads as disabled until the gateway is provisioned again.
                        if (error instanceof AuthFailureError) {
                        /* Disable Data Uploads due to Invalid SAS Key. Gateway needs to re-provision itself */
                            ApplicationSettings appSettings = new ApplicationSettings(mContext);
                            appSettings.setAppSetting(ApplicationSettings.STRING_DATA_UPLOAD_DISABLED, true);
                        }
                        /* Backup the failed message */
                        if(error != null){

                            // Every error path, whether timeout, no connection, server or auth
                            // error, ends with the message stored in the backlog.
                            PostMessageData newItem = new PostMessageData(messageJson.toString());

                            Log.d("backingUp", error.toString());
                            if (error != null)
                            {

                                LOG.debug("onErrorResponse" + error.getMessage() + " code");
                            }

                            backupUnsentMessageDb(newItem);

                        }

                        // Broadcast after the backup so listeners see the failure text as well.
                        String errorMsg = "Error Sending Message : " + error.toString();
                        Utils.sendLocalBroadcast(mContext, "GatewayServiceMessage", errorMsg);

                    }
                }) {
            /**
             * Update the Header with the SAS Key
             */
            @Override
            public Map<String, String> getHeaders() {
                // Volley asks for headers when it sends, and again on each retry, so every attempt
                // carries the same SAS key.
                return mHeaders;
            }

            /**
             * Overriden to back up the message when the cloud does not answer with 204
             */
            @Override
            protected com.android.volley.Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
                // Volley calls this only for replies it has not already turned into an error, so
                // the status here is normally in the 2xx range.
                try {
                    String jsonString =
                            new String(response.data,
                                    HttpHeaderParser.parseCharset(response.headers, "utf-8"));

                    // The hub signals acceptance with 204; any other successful status, such as
                    // 200, still counts as undelivered and is stored for a later retry.
                    if(response.statusCode != 204){
                        backupUnsentMessageDb(new PostMessageData(messageJson.toString()));
                    }
                     // This broadcast is sent even when the message was just backed up because the
                     // status was not 204.
                     String msg = "Succesfully Sent Message to Cloud";
                     Utils.sendLocalBroadcast(mContext, "GatewayServiceMessage", msg);


                    LOG.debug("ParseNetworkResponse" + "Network Code" + response.statusCode + "timeout" + response.networkTimeMs);

                    // A 204 reply has an empty body, so the listener receives null rather than a
                    // parse failure.
                    return com.android.volley.Response.success(jsonString.length() > 0 ? new JSONObject(jsonString) : null,
                            HttpHeaderParser.parseCacheHeaders(response));
                } catch (UnsupportedEncodingException e) {
                    LOG.error("ParseNetworkEncodingEx: " + e.toString());
                    return com.android.volley.Response.error(new ParseError(e));
                } catch (JSONException je) {
                    LOG.error("ParseNetworkJSONEx: " + je.toString());
                    return com.android.volley.Response.error(new ParseError(je));
                }
            }
        };

        // Caching is off so no POST reply is ever served from the Volley cache.
        jsonObjectRequest.setShouldCache(false);

        // Same schedule as postGatewayVersion: up to three attempts with 20, 60 and 180 second
        // timeouts.
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(20 * 1000, 2, 2.0f));

        /* Add connection to Volley Queue */
        VolleySingleton.getInstance(mContext).addToRequestQueue(jsonObjectRequest);
    }

    /********************************************************************************************************
     * Blocking/synchronous post to the azure iot hub
     *
     * @param messageJson jsonObject
     * @return true if success, false if not
     ********************************************************************************************************/
    public Boolean postSynchronousToAzure(final JSONObject messageJson) {
        // Starts true and is set to false only when waiting on the future fails.
        Boolean resultOfPost = true;

        Map<String, String> mHeaders = new ArrayMap<String, String>();

        /* Add SAS Key to Header */
        mHeaders.put("Authorization", sasKey);

         /* Add Content-Type Header */
        mHeaders.put("Content-Type", "application/json; charset=utf-8");

        // The future acts as both the success and the error listener, letting this thread block
        // until Volley delivers a result. Call this method from a background thread, since Volley
        // delivers results on the main thread and a main-thread wait cannot receive them.
        RequestFuture<JSONObject> requestFuture = RequestFuture.newFuture();

        // Unlike postDataAzure, this request has no status check in parseNetworkResponse, so any
        // reply Volley accepts counts as success.
        final JsonObjectRequest jsonObjectRequest =
                new JsonObjectRequest(com.android.volley.Request.Method.POST, AZUREDATAURL, messageJson, requestFuture,  requestFuture) {

                @Override
                public Map<String, String> getHeaders() {
                    return mHeaders;
                }

                @Override
                protected com.android.volley.Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
                    try {
                        String jsonString =
                                new String(response.data,
                                        HttpHeaderParser.parseCharset(response.headers, "utf-8"));
                        LOG.debug("ParseNetworkResponseSync" + "Network Code" + response.statusCode + "timeout" + response.networkTimeMs);
                        Log.d("statusCode", ""+response.statusCode);

                        // An empty body, as in a 204 reply, becomes null instead of a JSON parse
                        // error.
                        return com.android.volley.Response.success(jsonString.length() > 0 ? new JSONObject(jsonString) : null,
                                HttpHeaderParser.parseCacheHeaders(response));
                    } catch (UnsupportedEncodingException e) {
                        LOG.error("NetworkEncodingExSync: " + e.toString());
                        return com.android.volley.Response.error(new ParseError(e));
                    } catch (JSONException je) {
                        LOG.error("ParseNetworkJSONExSync: " + je.toString());
                        return com.android.volley.Response.error(new ParseError(je));
                    }
                }
             };


        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(20 * 1000, 2, 2.0f));

        /* Add connection to Volley Queue */
        VolleySingleton.getInstance(mContext).addToRequestQueue(jsonObjectRequest);

        try {
            // Waits at most 25 seconds, shorter than the Volley retry schedule can run, so the
            // caller can stop waiting while a retry is still in flight.
            JSONObject response = requestFuture.get(25, TimeUnit.SECONDS);
        } catch (Exception ex) {
            LOG.error("ResponseExceptionSync" + ex.toString());
            // Timeouts, interruptions and Volley errors arriving through the future all land here
            // and back up the message.
            PostMessageData newItem = new PostMessageData(messageJson.toString());
            backupUnsentMessageDb(newItem);

           resultOfPost = false;
        }

        return resultOfPost;
    }

    /**
     * Blocking OkHttp post of one message to the hub with the stored SAS key, without any backup.
     * True only for 204; a 401 also sets the upload-disabled setting; every other outcome returns
     * false.
     */
    public  boolean postSynchronousData(final JSONObject messageJson){

        MediaType JSON = MediaType.parse("application/json; charset=utf-8");
        String jsonData = "" + messageJson;
        RequestBody body = RequestBody.create(JSON, jsonData);
        Request request = new Request.Builder()
                .url(AZUREDATAURL)
                .post(body)
                /* Add SAS Key to Header */
                .addHeader("Authorization", sasKey)
                .addHeader("content-type", "application/json; charset=utf-8")
                .addHeader("cache-control", "no-cache")
                .build();
        try (Response response = okHttpClient.newCall(request).execute()) {
            // The hub answers an accepted device-to-cloud message with 204 and no body.
            if (response.code() == 204) {

                return true;
            }

            else if(response.code() == 401) {
                /* Disable Data Uploads due to Invalid SAS Key. Gateway needs to re-provision itself */
                ApplicationSettings appSettings = new ApplicationSettings(mContext);
                // After setting the flag, control leaves the if chain and reaches the final return
                // false.
                appSettings.setAppSetting(ApplicationSettings.STRING_DATA_UPLOAD_DISABLED, true);
            }
            else{
                Log.d("responseFailed", response.code() + " " + messageJson);
                return false;
            }

        } catch (Exception e) {
            Log.d("rKeyData exception", e.toString());
            return false;
        }
        // Reached only from the 401 branch.
        return false;
    }

    /**
     * Blocking GET of this gateway's credentials from the local service, with a subscription-key
     * header. Returns the response body text on 200 and null on any other status or exception; a
     * 401 also sets the upload-disabled setting.
     */
    public String getAzureToken(){
        Request request = new Request.Builder()
                .url(SAS_TOKEN_URL)
                .get()
                .addHeader("Ocp-Apim-Subscription-Key", "YOUR_SUBSCRIPTION_KEY")
                .build();
        try (Response response = okHttpClient.newCall(request).execute()) {
            if (response.code() == 200) {
                // The body is read into a string before try-with-resources closes the response.
                return response.body().string();
            }

            else if(response.code() == 401) {
                /* Disable Data Uploads due to Invalid SAS Key. Gateway needs to re-provision itself */
                ApplicationSettings appSettings = new ApplicationSettings(mContext);
                // Falls through to the final return null after the flag is set.
                appSettings.setAppSetting(ApplicationSettings.STRING_DATA_UPLOAD_DISABLED, true);
            }
            else{
                Log.d("responseFailed", response.code() + " " );
                return null;
            }

        } catch (Exception e) {
            Log.d("rKeyData exception", e.toString());
            return null;
        }
        return null;
    }

    /**
     * Blocking GET to the configured IPv4 lookup URL; the body text is returned whatever the HTTP
     * status, so an error page would come back as the address. Returns null only when the call
     * throws.
     */
    public String getIpv4Address(){
        Request request = new Request.Builder()
                .url(ApplicationSettings.IPV4_LOOKUP_URL)
                .get()
                .build();
        try (Response response = okHttpClient.newCall(request).execute()) {

                return response.body().string();

        } catch (Exception e) {
            Log.d("rKeyData exception", e.toString());
            return null;
        }

    }
    /**
     * Same as getIpv4Address but against the IPv6 lookup URL, with the same handling of status and
     * errors.
     */
    public String getIpv6Address(){
        Request request = new Request.Builder()
                .url(ApplicationSettings.IPV6_LOOKUP_URL)
                .get()
                .build();
        try (Response response = okHttpClient.newCall(request).execute()) {

            return response.body().string();

        } catch (Exception e) {
            Log.d("rKeyData exception", e.toString());
            return null;
        }

    }
    /**
     * Blocking post of one message to the hub that stores the message in the backlog whenever it
     * is not accepted. True only on 204; a 401 also sets the upload-disabled setting. The batch
     * methods above depend on this method doing the backup, so they do not store failures
     * themselves.
     */
    public  boolean postSynchronousDataWithBackup(final JSONObject messageJson){

        MediaType JSON = MediaType.parse("application/json; charset=utf-8");
        String jsonData = "" + messageJson;
        RequestBody body = RequestBody.create(JSON, jsonData);
        okHttpClient.retryOnConnectionFailure();
        Request request = new Request.Builder()
                .url(AZUREDATAURL)
                .post(body)
                /* Add SAS Key to Header */
                .addHeader("Authorization", sasKey)
                .addHeader("content-type", "application/json; charset=utf-8")
                .addHeader("cache-control", "no-cache")
                .build();
        try (Response response = okHttpClient.newCall(request).execute()) {

            // Only 204 counts as delivered; a 200 or any other 2xx reply is treated as a failure
            // and backed up.
            if (response.code() == 204) {

                return true;
            }
            else if(response.code() == 401) {
                /* Disable Data Uploads due to Invalid SAS Key. Gateway needs to re-provision itself */
                ApplicationSettings appSettings = new ApplicationSettings(mContext);
                appSettings.setAppSetting(ApplicationSettings.STRING_DATA_UPLOAD_DISABLED, true);
                // The message is kept even though uploads are now disabled, so it can be sent
                // after provisioning.
                backupUnsentMessageDb(new PostMessageData(messageJson.toString()));
            }
            else{
                Log.d("responseFailed", response.code() + " " + messageJson);
                // Covers server errors, throttling and any unexpected success code.
                backupUnsentMessageDb(new PostMessageData(messageJson.toString()));
                return false;
            }

        } catch (Exception e) {
            // Network exceptions, including timeouts and no route to the host, also store the
            // message before returning false.
            backupUnsentMessageDb(new PostMessageData(messageJson.toString()));

            Log.d("rKeyDATA exception", e.toString());
            return false;
        }
        // Reached only from the 401 branch, after the backup.
        return false;
    }
    /********************************************************************************************************
     * Private method to used for adding unsent messages to a local SQLite database
     *
     *
     * @param newItem the messagedata item to be stored
     ********************************************************************************************************/
    private void backupUnsentMessageDb(PostMessageData newItem) {
        // Opens a new handler each time and replaces the mDb field, so a backup does not depend on
        // earlier calls.
        mDb = new DatabaseHandler(mContext);
        mDb.addPostMessage(newItem, mContext);
    }

    /********************************************************************************************************
     * Pulls data from the postdata table and returns a list of PostMessageData
     *
     * @return List<PostMessageData>
     ********************************************************************************************************/
    private List<PostMessageData> getAllPostMessages() {
        // Used only by postDataToCloud; postBackupToCloud uses a different query on the same
        // table.
        mDb = new DatabaseHandler(mContext);
        return mDb.getAllPostMessageData();
    }

    /********************************************************************************************************
     * Private method to check if the gateway is currently connected to a network
     *
     * @return Boolean connected to network
     ********************************************************************************************************/
    private Boolean isConnectedToNetwork() {
        // Needs the network-state permission; reports only whether an interface is up, not whether
        // the internet can be reached.
        ConnectivityManager connManager =
                (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = connManager.getActiveNetworkInfo();
        // Connecting also counts, so a network that is still coming up passes this first check.
        return (activeNetwork != null && activeNetwork.isConnectedOrConnecting());
    }

    /********************************************************************************************************
     * Determines if the gateway has access to the internet
     *
     * @return Boolean has access to the internet
     ********************************************************************************************************/
    public Boolean checkInternetConnection() {

        // Stays false unless both the interface check and the reachability probe succeed.
        boolean isNetworkConnected = false;

        if (isConnectedToNetwork()) {
            // doInBackground is called directly, so the probe runs synchronously on the calling
            // thread instead of on a worker.
            boolean isInternetConnectionVerified = new CheckNetworkAccess().doInBackground();
            Log.d("success", ""+isInternetConnectionVerified);
            if (isInternetConnectionVerified) {
                isNetworkConnected = true;
            }
        }

        // A false result sends batch methods such as postDataToCloud and postSynchronousToCloud to
        // the backup path.
        return isNetworkConnected;
    }
}
