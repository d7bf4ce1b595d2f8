/*
 * Hosts the login flow, swapping fragments in R.id.container and chaining background tasks through
 * the listener callbacks it implements. A new user goes from OTPFetchFragment through the server
 * address fetch, the OTP request and its validation to PinFragment, then on to PinCreationTask and
 * RecordKeyFetch. A returning user enters the pin in EnterPinFragment, and an expired
 * authentication goes straight to PinFragment. ApplicationSettings carries state between the
 * steps: the user name stored before the OTP request, and the pin, mobile number and login time
 * stored at the end. Each path ends in onWhitelistFetched, which opens MainActivity.
 */
package com.cyvitix.taglink;

import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.cyvitix.gateway_library.utility.Crypto;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Manages the login activity.
 *
 */
public class OTPActivity extends AppCompatActivity implements PinFragment.OnPinConfirmListener, OTPFetchFragment.OnCLickOTPListener,
        OTPInputFragment.OnCLickLoginListener, OTPValidationTask.AuthenticationListener,
        PinCreationTask.PinCreationListener, EnterPinFragment.OnPinVerifiedListener,
        FetchAddressTask.FetchAddressListener, OTPFetchTask.OTPGeneratedListener, RecordKeyFetch.FetchWhitelistListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_otp);
        // When recreated, e.g. on rotation, the fragment manager restores the screen that showed
        if (savedInstanceState != null) return;
        //get the application settings
        ApplicationSettings mSettings = new ApplicationSettings(this);
        // The first screen depends on stored flags. With no pin yet, the OTP request screen opens.
        // With an expired authentication, the stored mobile number is reused to set a new pin.
        // Otherwise the user only enters the existing pin.
        if (!mSettings.getAppSettingBoolean(ApplicationSettings.BOOL_PIN_CREATED)) {
            //replace current fragment with otp fragment
            Fragment otpFrag = new OTPFetchFragment();
            FragmentManager mManager = getSupportFragmentManager();
            FragmentTransaction fragmentTransaction = mManager.beginTransaction();
            fragmentTransaction.replace(R.id.container, otpFrag);
            fragmentTransaction.commit();
        }
        //if the authentication has expired
        else if (mSettings.getAppSettingBoolean(ApplicationSettings.BOOL_AUTH_EXPIRED)){
            FragmentManager mManager = getSupportFragmentManager();
            FragmentTransaction fragmentTransaction = mManager.beginTransaction();
            String mobile = mSettings.getAppSettingString(ApplicationSettings.STRING_MOBILE_NUMBER);
            Bundle mBundle = new Bundle();
            mBundle.putString("mobile", mobile);
            // A true auth_expired marks this path, and onPinConfirm passes the flag on to
            // PinCreationTask.
            mBundle.putBoolean("auth_expired", true);
            Fragment pinFragment = new PinFragment();
            pinFragment.setArguments(mBundle);
            fragmentTransaction.add(R.id.container, pinFragment);
            fragmentTransaction.commit();
        }
        else {
            FragmentManager mManager = getSupportFragmentManager();
            FragmentTransaction fragmentTransaction = mManager.beginTransaction();
            fragmentTransaction.add(R.id.container, new EnterPinFragment());
            fragmentTransaction.commit();
        }
    }

    /*
        Stores the user name and fetches the server address for the customer.
     */
    @Override
    public void onSendOTPClick(String customer, String mobile, String userName) {
        Log.d("input", mobile+" "+userName);
        ApplicationSettings mSettings = new ApplicationSettings(this);
        // The user name must be saved before the OTP request, because OTPFetchTask reads it from
        // these settings when it registers the user.
        mSettings.setAppSetting(ApplicationSettings.STRING_LOGIN_USERNAME, userName);
        fetchAddress(customer, mobile);
    }

    @Override
    public void onLoginCLick(String otp, String mobile) {
        Log.d("input","test");
        authenticateOTP(otp, mobile);
    }

    @Override
    public void resendOTP(String mobile) {
        //start otp fetch task
        Integer errorCode = 0;
        // The task runs in the background and reports its outcome through its own toasts and
        // onOTPGenerated. errorCode is only the starting value handed to it, so the log below
        // shows that value.
        OTPFetchTask fetchTask = new OTPFetchTask(mobile, errorCode, this);
        fetchTask.execute();
        Log.d("returnFetch", errorCode+"");
    }

    /*
        Fetches the server address for the given customer.
     */
    public void fetchAddress(String customer, String mobile) {
        Log.d("testM",mobile);
        FetchAddressTask fetchAddressTask = new FetchAddressTask(customer, mobile, 0, this);
        fetchAddressTask.execute();
    }

    public void authenticateOTP(String otp, String mobile) {
        OTPValidationTask validateTask = new OTPValidationTask(mobile, otp, this);
        validateTask.execute();
    }

    /*
        Creates a pin for this device, identified by its android id.
     */
    @Override
    public void onPinConfirm(String pin, String mobileNumber, boolean authExpired) {
        // The device's ANDROID_ID goes into the pin creation request along with the number and the
        // pin.
        String android_id = Settings.Secure.getString(this.getContentResolver(),
                Settings.Secure.ANDROID_ID);

        PinCreationTask createTask = new PinCreationTask(mobileNumber, pin, android_id, authExpired, this);
        createTask.execute();
    }

    @Override
    public void onAuthenticated(String mobile, String userInfo) {
        ApplicationSettings settings = new ApplicationSettings(this);
        try {
            // userInfo is the user-info header from OTP validation, read here as JSON holding uuid
            // and ukey. If it does not parse, the error is printed and the flow still moves on to
            // the pin screen without storing them.
            JSONObject info = new JSONObject(userInfo);
            String uuid = info.getString("uuid");
            String ukey = info.getString("ukey");
            Log.d("uuid", uuid);
            settings.setAppSetting(ApplicationSettings.STRING_UUID, uuid);
            settings.setAppSetting(ApplicationSettings.STRING_UKEY, ukey);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        FragmentManager mManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = mManager.beginTransaction();
        Bundle mBundle = new Bundle();
        mBundle.putString("mobile", mobile);
        mBundle.putBoolean("auth_expired", false);
        Log.d("input", "test3");
        Fragment pinFragment = new PinFragment();
        pinFragment.setArguments(mBundle);
        fragmentTransaction.replace(R.id.container, pinFragment);
        // This transaction is added to the back stack, so Back returns to the OTP input screen.
        fragmentTransaction.addToBackStack(null);
        fragmentTransaction.commit();
    }

    /*
        Encrypts and stores pin and dynamics variables in our shared preferences.
     */
    @Override
    public void onPinCreated(String mobileNumber, String sasToken, String pin) {
        // Login time is stored in seconds, not milliseconds.
        long currentTime = System.currentTimeMillis()/1000;
        Toast.makeText(this, "Pin Created", Toast.LENGTH_LONG).show();
        //save current pin, phone number and update last login time
        ApplicationSettings settings = new ApplicationSettings(this);
        settings.setAppSetting(ApplicationSettings.LONG_LAST_LOGIN, currentTime);
        settings.setAppSetting(ApplicationSettings.BOOL_PIN_CREATED, true);
        settings.setAppSetting(ApplicationSettings.STRING_PIN, Crypto.encrypt(this, pin));
        settings.setAppSetting(ApplicationSettings.STRING_MOBILE_NUMBER, mobileNumber);
        settings.setAppSetting(ApplicationSettings.BOOL_AUTH_EXPIRED, false);
        // Each mobile number gets its own database name; for example, 5550001111 gives
        // iotNetworkData5550001111.
        settings.setAppSetting(com.cyvitix.gateway_library.constants.ApplicationSettings.STRING_DATABASE_NAME, "iotNetworkData"+mobileNumber);

        // Drops the first 25 characters of the token, keeps the text before the first '&' and
        // splits it on '/'. For remaining text "a/b/c&rest", "c" (segment 2) and "a" (segment 0)
        // are stored along with the full token. A token shorter than 25 characters, or fewer than
        // three segments, throws here.
        String endpoint = sasToken.substring(25);
        String[] endpointSegments = endpoint.split("&");
        String[] subSegments = endpointSegments[0].split("/");
        Log.d("scanner", subSegments[0]+subSegments[2]);
        ApplicationSettings.setIothubSasKeyPref(this.getApplicationContext(), sasToken, subSegments[2], subSegments[0]);

        // Both pin paths end by fetching record keys, and that callback opens the main screen.
        RecordKeyFetch fetch = new RecordKeyFetch(this);
        fetch.execute();
    }

    @Override
    public void onPinVerfied() {
        // A verified pin only refreshes the login time; the stored pin and token stay unchanged.
        long currentTime = System.currentTimeMillis()/1000;
        ApplicationSettings settings = new ApplicationSettings(this);
        settings.setAppSetting(ApplicationSettings.LONG_LAST_LOGIN, currentTime);
        RecordKeyFetch fetch = new RecordKeyFetch(this);
        fetch.execute();
    }

    @Override
    public void onAddressFetched(String mobile) {
        Bundle mBundle = new Bundle();
        mBundle.putString("mobile", mobile);
        Fragment inputFragment = new OTPInputFragment();
        inputFragment.setArguments(mBundle);
        FragmentManager mManager = getSupportFragmentManager();
        FragmentTransaction addressFragmentTransaction = mManager.beginTransaction();
        addressFragmentTransaction.replace(R.id.container, inputFragment);
        addressFragmentTransaction.addToBackStack(null);
        addressFragmentTransaction.commit();
        //start otp fetch task
        Integer errorCode = 0;
        // The OTP is requested only after the address fetch, because OTPFetchTask reads
        // serverAddress from shared preferences when it is constructed.
        OTPFetchTask fetchTask = new OTPFetchTask(mobile, errorCode, this);
        fetchTask.execute();
        Log.d("returnFetch", errorCode+"");
    }

    @Override
    public void onOTPGenerated(String mobileNumber) {

    }

    @Override
    public void onWhitelistFetched(boolean whitelisted) {
        // The whitelist result is only logged. finish removes this activity, so Back from
        // MainActivity does not return to login.
        Log.d("whitelist", whitelisted+"");
        Intent intent = new Intent(this, MainActivity.class);
        startActivity(intent);
        finish();
    }
}
