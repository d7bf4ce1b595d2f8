/*
 * Sends the user's PIN, username, phone number and device id as a JSON string to the server's
 * credentials endpoint on a background thread, then reports the result on the UI thread.
 * doInBackground picks a POST that creates credentials or a PUT that updates them, based on the
 * auth_expired flag given to the constructor. The chosen method stores the response's token header
 * in sasToken and returns an HTTP status or a local code. onPostExecute then either hands mobile
 * number, token and PIN to the listener on status 200 or shows a toast.
 */
package com.cyvitix.taglink;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONObject;

/**
 * The Integer result is either an HTTP status code or one of two local codes: 102 for no
 * connectivity and 104 for a request that threw.
 */
public class PinCreationTask extends AsyncTask<Void, Void, Integer> {
    private OkHttpClient client;
    private PinCreationListener pinCreationListener;
    private Context context;
    private String android_id;
    private String mobileNumber, pin, ipAddress;
    /**
     * Written on the background thread by createPin or updatePin and read in onPostExecute, which
     * AsyncTask runs after doInBackground returns.
     */
    private String sasToken;
    private boolean auth_expired;

    /**
     * The context must implement PinCreationListener, because it is cast to that type here; any
     * other context makes the constructor throw ClassCastException.
     */
    PinCreationTask(String mobileNumber, String pin, String android_id, boolean auth_expired, Context context) {
        client = OkHttpSingleton.getInstance().getOkHttpClient();
        this.mobileNumber = mobileNumber;
        this.context = context;
        this.auth_expired = auth_expired;
        this.pin = pin;
        this.android_id = android_id;
        pinCreationListener = (PinCreationListener) context;
        // The server host is read once from shared preferences under "serverAddress" and later
        // joined into an https URL on port 9004.
        ipAddress = ApplicationSettings.getSharedPref(context, "serverAddress");
    }

    @Override
    protected Integer doInBackground(Void... voids) {
        // Returns 102 without touching the network, so onPostExecute shows the retry toast.
        if (!Utils.checkInternetConnection(context))
            return 102;
        // True sends a PUT to updateUserCredentials and false a POST to userCredentials; both send
        // the same JSON fields.
        if (auth_expired)
            return updatePin(mobileNumber, pin, android_id);
        else
            return createPin(mobileNumber, pin, android_id);
    }

    /**
     * Returns the response status code, e.g. 200 on success, or 104 when building the call,
     * executing it or reading the body throws.
     */
    private int createPin(String mobile, String pin, String android_id) {
        int responseStatusCode;
        Log.d("pin", "get" + mobile);
        ApplicationSettings applicationSettings = new ApplicationSettings(context);
        String userName = applicationSettings.getAppSettingString(ApplicationSettings.STRING_LOGIN_USERNAME);

        // A null username, PIN or id is left out of the body, because JSONObject.put with a null
        // value removes the key instead of storing it.
        JSONObject json = new JSONObject();
        try {
            json.put("androidId", android_id);
            json.put("userPin", pin);
            json.put("userName", userName);
            json.put("phoneNumber", mobile);
        } catch (Exception e) {
        }
        // The JSON text is sent with a text/plain media type, not application/json.
        MediaType mediaType = MediaType.parse("text/plain");
        RequestBody body = RequestBody.create(mediaType, json.toString());
        // tenantID is always sent as "1"; the trailing post(body) leaves the method as POST.
        Request request = new Request.Builder().url("https://" + ipAddress + ":9004/api/v1/auth/userCredentials")
                .addHeader("tenantID", "1").method("POST", body)
                .post(body).build();
        Log.d("url", "" + request.url());
        // execute blocks this background thread until the server answers; try-with-resources
        // closes the response after its body has been read.
        try (Response response = client.newCall(request).execute()) {
            Log.d("response", response.code() + response.message());
            responseStatusCode = response.code();
            Log.d("responseOTP", response.body().string());
            // header returns null when the response has no tbx-sas-token, and that null still
            // reaches the listener on a 200.
            sasToken = response.header("tbx-sas-token");
        } catch (Exception e) {
            Log.d("login exception", e.toString());
            responseStatusCode = 104;
        }
        return responseStatusCode;
    }

    /**
     * Same as createPin except for the endpoint and the PUT method; status, token and failure code
     * 104 are handled the same way.
     */
    private int updatePin(String mobile, String pin, String android_id) {
        int responseStatusCode;
        Log.d("pin", "get" + mobile);
        ApplicationSettings applicationSettings = new ApplicationSettings(context);
        String userName = applicationSettings.getAppSettingString(ApplicationSettings.STRING_LOGIN_USERNAME);

        JSONObject json = new JSONObject();
        try {
            json.put("androidId", android_id);
            json.put("userPin", pin);
            json.put("userName", userName);
            json.put("phoneNumber", mobile);
        } catch (Exception e) {
        }
        MediaType mediaType = MediaType.parse("text/plain");
        RequestBody body = RequestBody.create(mediaType, json.toString());
        Request request = new Request.Builder().url("https://" + ipAddress + ":9004/api/v1/auth/updateUserCredentials")
                .addHeader("tenantID", "1").method("PUT", body)
                .put(body).build();
        Log.d("url", "" + request.url());
        try (Response response = client.newCall(request).execute()) {
            Log.d("response", response.code() + response.message());
            responseStatusCode = response.code();
            Log.d("responseOTP", response.body().string());
            sasToken = response.header("tbx-sas-token");
        } catch (Exception e) {
            Log.d("login exception", e.toString());
            responseStatusCode = 104;
        }
        return responseStatusCode;
    }

    /**
     * Runs on the UI thread with the value doInBackground returned, so the toasts and the listener
     * call happen on the main thread.
     */
    @Override
    protected void onPostExecute(Integer integer) {
        super.onPostExecute(integer);
        switch (integer) {
            case 104:
                Toast.makeText(context, "Connection timed out while creating pin. If this persists, contact us at contactus@company.example", Toast.LENGTH_LONG).show();
                break;
            // Only exactly 200 reaches the listener; another success code such as 201 falls to the
            // default toast.
            case 200:
                pinCreationListener.onPinCreated(mobileNumber, sasToken, pin);
                break;
            case 102:
                Toast.makeText(context, "Connectivity issue. Retry", Toast.LENGTH_LONG).show();
                break;
            case 456: {
                Toast.makeText(context, "Error code 456 while generating pin. Email us at contactus@company.example", Toast.LENGTH_LONG).show();
                break;
            }
            case 457: {
                Toast.makeText(context, "Error code 457 while generating pin. Email us at contactus@company.example", Toast.LENGTH_LONG).show();
                break;
            }
            case 458: {
                Toast.makeText(context, "Error code 458 while generating pin. Device doesn't exist in db", Toast.LENGTH_LONG).show();
                break;
            }
            // Covers every code not listed, e.g. 401 shows "Error code 401 while generating pin".
            default:
                Toast.makeText(context, "Error code " + integer + " while generating pin", Toast.LENGTH_LONG).show();
                break;
        }
    }

    /**
     * Implemented by the Context given to the constructor and called once on success with the
     * mobile number, the token from the response header and the PIN that was sent.
     */
    public interface PinCreationListener {
        void onPinCreated(String mobileNumber, String sasToken, String pin);
    }
}
