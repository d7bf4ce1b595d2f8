/*
 * Checks an entered OTP against the server and, on success, hands the returned user info to the
 * host activity. doInBackground checks connectivity and calls validateOTP, which sends a GET with
 * the number and the OTP in the path and keeps the user-info response header. onPostExecute then
 * runs on the main thread. Status 200 calls onAuthenticated, and any other code shows a toast,
 * including the local 102 for no connection and 104 for a request that threw.
 */
package com.cyvitix.taglink;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Validates entered OTP.
 */
public class OTPValidationTask extends AsyncTask<Void, Void, Integer> {

    private String mobileNumber, ipAddress, otp;
    /**
     * Written on the background thread in validateOTP and read in onPostExecute. AsyncTask
     * delivers the result after doInBackground finishes, so the value is visible there.
     */
    private String userInfo;
    private AuthenticationListener authenticationListener;
    private Context context;
    private OkHttpClient client = OkHttpSingleton.getInstance().getOkHttpClient();

    //constructor
    OTPValidationTask(String mobile, String otpCode, Context context) {
        this.mobileNumber = mobile;
        this.context = context;
        this.otp = otpCode;
        ipAddress = ApplicationSettings.getSharedPref(context, "serverAddress");
        // The context must implement AuthenticationListener or this cast throws.
        authenticationListener = (AuthenticationListener) context;
    }

    @Override
    protected Integer doInBackground(Void... voids) {
        //check if phone's connected to the internet
        if (!Utils.checkInternetConnection(context)) {
            return 102;
        //validate the otp
        } else {
            return validateOTP(mobileNumber);
        }
    }

    /*
        Validates the otp for the mobile number and keeps the returned user info.
     */
    private int validateOTP(String mobileNumber) {

        Log.d("otp", "get" + mobileNumber);

        Request requestObject = new Request.Builder()
                .url("https://" + ipAddress + ":9003/api/v1/otp/validate/" + mobileNumber + "/" + otp)
                .addHeader("tenantID", "1")
                .get()
                .build();

        //Obtain response from cloud
        try (Response response = client.newCall(requestObject).execute()) {
            Log.d("response", response.code() + response.message());
            int errorCode = response.code();
            // The body is read here only for logging.
            Log.d("responseOTP", response.body().string() + response.header("uuid"));
            // Null when the header is absent. It is kept for every status but used only on 200.
            userInfo = response.header("user-info");
            return errorCode;
        } catch (Exception e) {
            Log.d("login exception", e.toString());
        }
        // Reached only when the call or reading its reply throws.
        return 104;
    }

    @Override
    protected void onPostExecute(Integer i) {
        super.onPostExecute(i);
        switch (i) {
            case 200:
                // The activity reads userInfo as JSON with uuid and ukey before moving on to the
                // pin screen.
                authenticationListener.onAuthenticated(mobileNumber, userInfo);
                break;
            case 102:
                Toast.makeText(context, "Connectivity issue. Retry", Toast.LENGTH_LONG).show();
                break;
            case 456:
                Toast.makeText(context, "Error code 456 while otp validation. Email us at support@vendor.example", Toast.LENGTH_LONG).show();
                break;
            case 457:
                Toast.makeText(context, "OTP mismatch", Toast.LENGTH_LONG).show();
                break;
            case 458:
                Toast.makeText(context, "Error code 458 while otp validation. User not found", Toast.LENGTH_LONG).show();
                break;
            case 459:
                Toast.makeText(context, "Error code 459 while otp validation. OTP has been generated recently", Toast.LENGTH_LONG).show();
                break;
            case 104:
                Toast.makeText(context, "Connection timed out while validating otp. If this persists, email us at support@vendor.example", Toast.LENGTH_LONG).show();
                break;
            default:
                Toast.makeText(context, "Error code " + i + " while otp validation", Toast.LENGTH_LONG).show();
                break;
        }

    }

    public interface AuthenticationListener {
        void onAuthenticated(String mobile, String userInfo);
    }

}
