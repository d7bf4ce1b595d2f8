/*
 * Shows the first login screen, which collects the customer name, user name and mobile number and
 * passes them to the host activity. Each text field has a watcher that copies its latest text into
 * a field. The send button checks those fields before calling onSendOTPClick on the host, which
 * onAttach requires to implement OnCLickOTPListener.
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
 * Fetch otp screen. Accepts mobile number to send otp.
 *
 */
public class OTPFetchFragment extends Fragment{

    /**
     * Set in onAttach from the host context; the cast throws ClassCastException if the host does
     * not implement the interface.
     */
    public OnCLickOTPListener onCLickOTPListener;
    public OnCLickLoginListener onCLickLoginListener;
    private AppCompatEditText mobileEditText, userEditText, customerEditText;
    private AppCompatButton appCompatButton;
    /**
     * Each holds the latest text of its field. They stay null until the user first types in that
     * field, and the button check treats null like empty.
     */
    private String mobileInput, customerInput, userName;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
        View view = inflater.inflate(R.layout.fragment_fetch_otp,container,false);
        appCompatButton = view.findViewById(R.id.otp_send) ;
        mobileEditText = view.findViewById(R.id.mobile_edit);
        userEditText = view.findViewById(R.id.user_edit);
        customerEditText = view.findViewById(R.id.customer_edit);
        addMobileEditTextChangeListener();
        addCustomerEditTextChangeListener();
        addUserEditTextChangeListener();
        addButtonListener();
        return view;
    }

    @Override
    public void onAttach(Context context){
        super.onAttach(context);
        onCLickOTPListener = (OnCLickOTPListener) context;
    }

    /*
        Set button listener.
        Sends mobile number to initiate authentication process.
     */
    public void addButtonListener(){
        appCompatButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Needs exactly 10 characters for the mobile number and non-empty customer and
                // user names; only the length of the number is checked here.
                if(mobileInput!=null && mobileInput.length()==10 && customerInput!=null && customerInput.length()>0
                        && userName!=null && userName.length()>0) {
                    onCLickOTPListener.onSendOTPClick(customerInput, mobileInput, userName);
                }
                else if(customerInput==null || customerInput.length()==0){
                    customerEditText.setError("Enter customer name");
                }
                else if(userName==null || userName.length()==0){
                    userEditText.setError("Enter user name");
                    }
                else                     {
                    mobileEditText.setError("Enter valid 10 digit number");
                    }
                }
            });
        }

    /*
        Updates text on edit text change
     */
    public void addMobileEditTextChangeListener() {
        mobileEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Updated on every change, deletions included, so the field always holds the
                // current text.
                mobileInput = s.toString();
                if(s.length()!=0) {
                    Log.d("input", mobileInput);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    public void addUserEditTextChangeListener() {
        userEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Same pattern as the mobile watcher, for the user name.
                userName = s.toString();
                if(s.length()!=0) {
                    Log.d("input", userName);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    public void addCustomerEditTextChangeListener() {
        customerEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Same pattern, for the customer name.
                customerInput = s.toString();
                if(s.length()!=0) {
                    Log.d("input", customerInput);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * Implemented by the hosting activity, which receives the checked input.
     */
    public interface OnCLickOTPListener {
        void onSendOTPClick(String customer, String mobile, String userName);
    }

    public interface OnCLickLoginListener {
        void onLoginCLick();
    }
}
