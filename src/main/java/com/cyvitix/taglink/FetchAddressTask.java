/*
 * Looks up a customer by name on the master REST service in the background and saves the returned
 * server address and UI flags in application settings. doInBackground first checks connectivity,
 * then getCustAddress builds the request, parses the JSON reply and yields a status code.
 * onPostExecute runs on the main thread and either hands the mobile number to the
 * FetchAddressListener host or shows a failure toast.
 */
package com.cyvitix.taglink;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import java.text.SimpleDateFormat;
import java.util.Date;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class FetchAddressTask extends AsyncTask<Void,Void,Integer>{
    private OkHttpClient client;
    private String customerName;
    private Context context;
    private String mobileNumber;
    private Integer returnCode;
    private FetchAddressListener fetchAddressListener;

    FetchAddressTask(String customerName, String mobileNumber, Integer returnCode, Context context){
        client = OkHttpSingleton.getInstance().getOkHttpClient();
        this.customerName=customerName;
        this.mobileNumber=mobileNumber;
        this.context=context;
        this.returnCode=returnCode;
        // Casting here throws ClassCastException at construction if the context is not a
        // FetchAddressListener, so the caller must pass one.
        fetchAddressListener=(FetchAddressListener) context;
    }

    @Override
    protected Integer doInBackground(Void... voids) {

        // Returns 102 without making any network call when there is no connection; onPostExecute
        // treats it like every other non-zero code.
        if(!(com.cyvitix.taglink.Utils.checkInternetConnection(context))) {
            Log.d("url","102");
            return 102;
        } else {
            Log.d("url","103");
            return getCustAddress(customerName);
        }
    }
    /**
     * Status codes: 0 when a 200 reply was parsed and the address saved, 1 for any other HTTP
     * status, and 2 when the request, JSON parsing or date parsing throws.
     */
    private int getCustAddress(String tagBoxCustomer) {
        String url = new HttpUrl.Builder()
                .scheme("https")
                .host(ApplicationSettings.MASTER_HOST)
                .port(8080)
                .addPathSegments("restservice/v1/master/customer")
                .addQueryParameter("name", tagBoxCustomer).build().toString();
        Log.d("url",""+url);


        ApplicationSettings appSettings = new ApplicationSettings(context);
        Request request = new Request.Builder().url(url).build();
        // Make the call
        try (Response response = client.newCall(request).execute()) {
            if (response.code() == 200) {
                final JSONObject obj=new JSONObject(response.body().string());
                String custAddress = obj.get("customerVirtualAddress").toString();

                String sTime = obj.get("serverTimeUtc").toString();
                // A serverTimeUtc value that does not fit this pattern makes parse throw, and the
                // outer catch then returns 2.
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
                Date date = sdf.parse(sTime);
                Log.d("time",date+" "+custAddress);
                // Adds 330 minutes, which is 19,800,000 ms, to the difference between server time
                // and device time before taking the absolute value.
                long timeOffset=Math.abs(date.getTime() - System.currentTimeMillis() + (330L * 60L * 1000L));

                // Config errors are caught here, so a malformed customerConfig is only logged and
                // the address below is still saved with status 0.
                try {
                    if(obj.has("customerConfig")) {
                        // customerConfig is read as a string holding JSON and parsed a second
                        // time. Each flag is copied only if its key is present, so absent keys
                        // keep their earlier stored values.
                        JSONObject uiObject = new JSONObject(obj.getString("customerConfig"));
                        Log.d("config",""+uiObject);
                        if(uiObject.has(ApplicationSettings.BOOL_UI)){
                            appSettings.setAppSetting(ApplicationSettings.BOOL_UI,uiObject.getBoolean(ApplicationSettings.BOOL_UI));
                        }
                        if(uiObject.has(ApplicationSettings.BOOL_BARCODE)){
                            appSettings.setAppSetting(ApplicationSettings.BOOL_BARCODE,uiObject.getBoolean(ApplicationSettings.BOOL_BARCODE));
                        }
                        if(uiObject.has(ApplicationSettings.BOOL_END_TRIP)){
                            appSettings.setAppSetting(ApplicationSettings.BOOL_END_TRIP,uiObject.getBoolean(ApplicationSettings.BOOL_END_TRIP));
                        }
                        if(uiObject.has(ApplicationSettings.BOOL_LOCATION)){
                            appSettings.setAppSetting(ApplicationSettings.BOOL_LOCATION,uiObject.getBoolean(ApplicationSettings.BOOL_LOCATION));
                        }
                        if(uiObject.has(ApplicationSettings.BOOL_LOGOUT)){
                            appSettings.setAppSetting(ApplicationSettings.BOOL_LOGOUT,uiObject.getBoolean(ApplicationSettings.BOOL_LOGOUT));
                        }
                        if(uiObject.has(ApplicationSettings.LONG_LOGOUT)){
                            appSettings.setAppSetting(ApplicationSettings.LONG_LOGOUT,uiObject.getLong(ApplicationSettings.LONG_LOGOUT));
                        }
                        if(uiObject.has(ApplicationSettings.BOOL_BARCODE_MATCH_ENABLED)){
                            appSettings.setAppSetting(ApplicationSettings.BOOL_BARCODE_MATCH_ENABLED,uiObject.getBoolean(ApplicationSettings.BOOL_BARCODE_MATCH_ENABLED));
                        }
                    } else Log.d("configE",""+obj);

                } catch (JSONException e) {

                    Log.d("configP",""+e);
                }

                // Keeps the part before the first colon, so a value like host:port stores just
                // host; a value without a colon is kept whole.
                String couchServerAddress = custAddress.split(":")[0];

                Log.d("custAddress",couchServerAddress);
                ApplicationSettings.setServerAddressPref(context, couchServerAddress);
                return 0;
            }
        } catch (Exception e) {
            Log.d("login exception",e.toString());
            return 2;
        }
        return 1;
    }
    @Override
    protected void onPostExecute(Integer integer) {
        // Only status 0 reaches the listener; 1, 2 and 102 all show the same toast.
        if(integer==0){
            fetchAddressListener.onAddressFetched(mobileNumber);
        } else{
            Toast.makeText(context, "Failed to get customer info", Toast.LENGTH_SHORT).show();

        }
        super.onPostExecute(integer);
    }

    public interface FetchAddressListener{
        public void onAddressFetched(String mobileNumber);
    }
}
