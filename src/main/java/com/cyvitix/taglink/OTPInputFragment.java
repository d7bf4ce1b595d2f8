/*
 * Shows the OTP entry screen for the mobile number passed in the "mobile" argument. A text watcher
 * keeps the typed OTP. The login button hands it, with the number, to the host's onLoginCLick, and
 * the resend button asks the host for a new OTP through resendOTP. onAttach requires the host to
 * implement OnCLickLoginListener.
 */
package com.cyvitix.taglink;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.fragment.app.Fragment;

/**
 * Input otp fragment.
 *
 */
public class OTPInputFragment extends Fragment{

    public OnCLickOTPListener onCLickOTPListener;
    public OnCLickLoginListener onCLickLoginListener;
    private AppCompatEditText otpEditText;
    private AppCompatButton loginButton, resendButton;
    private String otpInput, mobileNumber;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
        View view = inflater.inflate(R.layout.fragment_input_otp,container,false);
        // The host must set the "mobile" argument before adding this fragment; without arguments,
        // getArguments returns null and this line throws.
        mobileNumber = getArguments().getString("mobile");
        loginButton = view.findViewById(R.id.loginButton);
        resendButton = view.findViewById(R.id.resendButton);
        otpEditText = view.findViewById(R.id.mobile_edit);
        addEditTextChangeListener();
        addLoginButtonListener();
        addResendButtonListener();
        return view;
    }

    @Override
    public void onAttach(Context context){
        super.onAttach(context);
        // Throws ClassCastException when the host does not implement the interface.
        onCLickLoginListener = (OnCLickLoginListener) context;
    }

    /*
        Set button listener. Sends otp to initiate authentication process.
     */
    public void addLoginButtonListener(){
        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            // No length or emptiness check is made. The OTP is passed on as typed, or as null if
            // nothing was typed.
            onCLickLoginListener.onLoginCLick(otpInput, mobileNumber);
            }
        });
        }

    /*
        Set button listener. Requests a new otp for the mobile number.
     */
    public void addResendButtonListener(){
        resendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onCLickLoginListener.resendOTP(mobileNumber);
            }
        });
    }

    /*
        Updates text on edit text change
     */
    public void addEditTextChangeListener() {
        otpEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Holds the current text after each change.
                otpInput = s.toString();
                if(s.length()!=0) {
                    Log.d("input", otpInput);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    public interface OnCLickOTPListener {
        void onLoginOTP(String input);
    }

    /**
     * Implemented by the hosting activity, which starts the OTP request or the validation task.
     */
    public interface OnCLickLoginListener {
        void resendOTP(String mobileNumber);

        void onLoginCLick(String otp, String mobile);
    }
}
