/*
 * Shows two PIN fields and a confirm button, and forwards the PIN to the hosting activity once
 * both entries match and are six characters long. Two text watchers copy each field into enterPin
 * and confirmPin on every edit, and the click handler compares those copies instead of reading the
 * fields. The mobile number and the auth_expired flag come from the fragment's arguments and are
 * passed back unchanged with the PIN.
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
import androidx.appcompat.widget.AppCompatTextView;
import androidx.fragment.app.Fragment;

public class PinFragment extends Fragment {
    /**
     * Set in onAttach by casting the host context, so the host must implement OnPinConfirmListener
     * or attaching throws ClassCastException.
     */
    public OnPinConfirmListener onPinConfirmListener;
    /**
     * Both PINs start empty, so pressing confirm before typing shows the six-digit message rather
     * than a mismatch.
     */
    private String mobileNumber, confirmPin = "", enterPin = "";
    private AppCompatButton confirmButton, resendButton;
    private AppCompatEditText confirmEditText, enterEditText;
    private boolean authExpiredFlag;
    private AppCompatTextView appCompatTextView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_pin, container, false);
        // Arguments must be set before the view is created; a missing "auth_expired" key reads as
        // false and the normal prompt stays.
        mobileNumber = getArguments().getString("mobile");
        authExpiredFlag = getArguments().getBoolean("auth_expired");
        confirmButton = view.findViewById(R.id.confirmButton);
        confirmEditText = view.findViewById(R.id.confirm_edit);
        enterEditText = view.findViewById(R.id.enter_edit);
        appCompatTextView = view.findViewById(R.id.textIntent);
        if (authExpiredFlag) {
            appCompatTextView.setText("Session expired. Please re-create pin");
        }
        // Listeners are attached only after the views are looked up, since each one uses its view
        // field.
        addConfirmEditTextChangeListener();
        addLoginButtonListener();
        addEnterEditTextChangeListener();
        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        onPinConfirmListener = (OnPinConfirmListener) context;
    }

    public void addLoginButtonListener() {
        //check if pins match if not then prompt user to enter again
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the confirm PIN's length is checked because equality already gives the
                // entered PIN the same length. Example: 123456 in both fields calls onPinConfirm;
                // 123456 and 12345 gets the six-digit message.
                if (confirmPin.equals(enterPin) && confirmPin.length() == 6) {
                    onPinConfirmListener.onPinConfirm(confirmPin, mobileNumber, authExpiredFlag);
                } else if (confirmPin.length() != 6) {
                    Toast.makeText(getContext(), "Pin should be of 6 digits", Toast.LENGTH_LONG).show();
                } else if (!confirmPin.equals(enterPin)) {
                    Toast.makeText(getContext(), "Pin doesn't match", Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    public void addConfirmEditTextChangeListener() {
        confirmEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {
                // Copies the whole current text on each change, so confirmPin mirrors the field,
                // deletions included.
                confirmPin = s.toString();
            }
        });
    }

    public void addEnterEditTextChangeListener() {
        enterEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {
                // Same mirroring for the first field; enterPin is compared with confirmPin on each
                // click.
                enterPin = s.toString();
            }
        });
    }

    /**
     * Called from the confirm click with the matched PIN plus the mobile number and auth_expired
     * flag read from the arguments.
     */
    public interface OnPinConfirmListener {
        void onPinConfirm(String pin, String mobileNumber, boolean authExpiredFlag);
    }
}
