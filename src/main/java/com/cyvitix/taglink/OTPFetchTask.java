/*
 * Requests a login OTP for a mobile number from the server stored under serverAddress, and
 * registers the user first when the server answers 458. doInBackground checks connectivity, then
 * getOTP calls the OTP endpoint. On 458 it calls registerUser, which calls getOTP again when
 * registration succeeds. The final status reaches onPostExecute, which shows a toast for it on the
 * main thread. The local codes 102 and 104 mean no connection and a request that threw.
 */
package com.cyvitix.taglink;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import java.util.Date;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONObject;

/**
 * Register user and fetch otp from cloud.
 */
public class OTPFetchTask extends AsyncTask<Void, Void, Integer> {

    private String mobileNumber, ipAddress;
    private Integer returnCode;
    private Context context;
    private OTPGeneratedListener otpGeneratedListener;
    private OkHttpClient client = OkHttpSingleton.getInstance().getOkHttpClient();

    OTPFetchTask(String mobile, Integer errorCode, Context context){
        mobileNumber = mobile;
        this.context = context;
        returnCode = errorCode;
        // Read once at construction, so the address must be stored before the task is created.
        ipAddress = ApplicationSettings.getSharedPref(context, "serverAddress");
        // The context must implement OTPGeneratedListener or this cast throws.
        otpGeneratedListener = (OTPGeneratedListener) context;
    }

    @Override
    protected Integer doInBackground(Void... voids) {
        if (!Utils.checkInternetConnection(context)) {
            return 102;
        }
        return getOTP(mobileNumber);
    }

    private int getOTP(String mobileNumber) {
        Log.d("otp", "get"+mobileNumber);
        Utils.getISO8601StringForDate(new Date());

        Request requestObject = new Request.Builder()
                .url("https://"+ipAddress+":9003/api/v1/otp/"+mobileNumber)
                .addHeader("tenantID", "1")
                .get()
                .build();

        //Obtain response from cloud
        try (Response response = client.newCall(requestObject).execute()) {
            Log.d("response", response.code()+response.message());
            int errorCode = response.code();
            // The body is read only for logging; a response body can be read just once.
            Log.d("responseOTP", response.body().string());
            if(errorCode == 200){
                // This call runs on the background thread, not the main thread.
                otpGeneratedListener.onOTPGenerated(mobileNumber);
            }
            else if(errorCode == 458){
                // The registration result replaces the OTP result. On success it is the status of
                // the retried OTP request; otherwise it is a shifted registration status.
                return registerUser(mobileNumber);
            }
            return errorCode;
        } catch (Exception e) {
            Log.d("login exception", e.toString());
        }
        // Reached only when the request or reading its reply throws.
        return 104;
    }

    private int registerUser(String mobileNumber) {
        Log.d("registerUser", mobileNumber);
        Utils.getISO8601StringForDate(new Date());
        ApplicationSettings mSettings = new ApplicationSettings(context);
        // The activity saves this name in onSendOTPClick, before the address fetch that leads
        // here.
        String userName = mSettings.getAppSettingString(ApplicationSettings.STRING_LOGIN_USERNAME);

        JSONObject bodyObject = new JSONObject();

        try {
            bodyObject.put("type", "taglink");
            bodyObject.put("phoneNumber", mobileNumber);
            bodyObject.put("userName", userName);
        } catch (Exception e){}

        // The JSON body is sent with a text/plain media type.
        RequestBody requestBody = RequestBody.create(MediaType.parse("text/plain"), bodyObject.toString());
        Request requestObject = new Request.Builder()
                .url("https://"+ipAddress+":9002/api/v1/user/register")
                .addHeader("tenantID", "1")
                .method("POST", requestBody)
                .post(requestBody)
                .build();

        //Obtain response from cloud
        try (Response response = client.newCall(requestObject).execute()) {
            Log.d("response", response.code()+response.message());
            int errorCode = response.code();
            // The body is lowercased before comparing, so "Success" also counts.
            if(response.body().string().toLowerCase().equals("success")){
                return getOTP(mobileNumber);
            }
            // Adding 4 keeps registration failures apart from OTP codes: 456 becomes 460, 458
            // becomes 462 and 459 becomes 463. The matching toasts quote the unshifted code.
            return errorCode+4;
        } catch (Exception e) {
            Log.d("login exceptionS", e.toString());
        }
        return 104;
    }

    @Override
    protected void onPostExecute(Integer i){
        returnCode = i;
        // Known codes get fixed messages, and any other code is shown as a number.
        switch(returnCode){
            case 200:
                Toast.makeText(context, "Enter otp", Toast.LENGTH_LONG).show();
                break;
            case 102:
                Toast.makeText(context, "Connectivity issue. Retry", Toast.LENGTH_LONG).show();
                break;
            case 456:
                Toast.makeText(context, "Error code 456 while generating OTP. Email us at support@vendor.example", Toast.LENGTH_LONG).show();
                break;
            case 457:
                Toast.makeText(context, "Error code 457 while generating OTP. Email us at support@vendor.example", Toast.LENGTH_LONG).show();
                break;
            case 459:
                Toast.makeText(context, "Error code 459. Retry after 10 minutes", Toast.LENGTH_LONG).show();
                break;
            case 460:
                Toast.makeText(context, "Error code 456 while registering user", Toast.LENGTH_LONG).show();
                break;
            case 462:
                Toast.makeText(context, "Error code 458. User limit exceeded. Email us at support@vendor.example", Toast.LENGTH_LONG).show();
                break;
            case 463:
                Toast.makeText(context, "Error code 459. User already registered", Toast.LENGTH_LONG).show();
                break;
            case 104:
                Toast.makeText(context, "Connection timed out while generating otp. If this persists, email us at support@vendor.example", Toast.LENGTH_LONG).show();
                break;
            default:
                Toast.makeText(context, "Error code " + returnCode + " while generating OTP", Toast.LENGTH_LONG).show();
                break;
        }
        super.onPostExecute(i);
    }

    public interface OTPGeneratedListener{
        void onOTPGenerated(String mobileNumber);
    }
}
