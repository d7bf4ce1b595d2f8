/*
 * Shows a PIN entry screen. Each text change copies the field into enterPin, and the button checks
 * that value against the PIN stored in application settings. A click needs six characters,
 * decrypts the stored value with Crypto and compares the two. On a match the host activity is told
 * through onPinVerfied; otherwise a toast reports the failure.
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
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.fragment.app.Fragment;

import com.cyvitix.gateway_library.utility.Crypto;

public class EnterPinFragment extends Fragment {
    private AppCompatEditText enterEditText;
    private AppCompatButton loginButton;

    private String enterPin;
    private String mobileNumber;
    public OnPinVerifiedListener onPinVerifiedListener;


    /**
     * Implemented by the host activity and called only once the entry matches the stored PIN.
     */
    public interface OnPinVerifiedListener{
        public void onPinVerfied();
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_enter_pin, container, false);

        enterEditText = view.findViewById(R.id.enter_edit);
        loginButton = view.findViewById(R.id.confirmButton);

        // Both helpers dereference the views found above, so they must run after the findViewById
        // calls.
        addLoginButtonListener();
        addEnterEditTextChangeListener();
        return view ;

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast throws ClassCastException if the host does not implement OnPinVerifiedListener,
        // so every host activity must implement it.
        onPinVerifiedListener = (OnPinVerifiedListener)context ;
    }



    public void addLoginButtonListener(){
        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // enterPin stays null until the first text change, so a click on an untouched
                // field shows the six-digit toast instead of dereferencing null.
                if(enterPin!=null && enterPin.length()==6) {
                    ApplicationSettings appSettings=new ApplicationSettings(getActivity());
                    String appPin=appSettings.getAppSettingString(ApplicationSettings.STRING_PIN);
                    if(Crypto.decrypt(getActivity(),appPin).equals(enterPin))
                    {
                        onPinVerifiedListener.onPinVerfied();

                    }
                    else {
                        Toast.makeText(getContext(), "Pin verification Failed", Toast.LENGTH_LONG).show();
                    }
                }
                else{
                    Toast.makeText(getContext(),"Pin should be of 6 digits",Toast.LENGTH_LONG).show();
                }
            }
        });

    }

    public void addEnterEditTextChangeListener(){
        enterEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Copies the whole field on every change, so enterPin mirrors what is currently
                // typed, including an empty string after the field is cleared.
                enterPin = charSequence.toString();
                if(charSequence.length()!=0){
                    Log.d("input","length "+enterPin.length());
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

    }
    }
