/*
 * A horizontal LinearLayout holding a single text view, whose text setLabel replaces.
 */
package com.cyvitix.taglink;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * The name line of a row.
 */
public class CompoundCtrlLblTv extends LinearLayout {
    private AppCompatTextView label;

    public CompoundCtrlLblTv(Context context) {
        this(context, null);
    }

    /**
     * Serves both code and layout inflation, which passes attrs. The child view is created here
     * rather than inflated.
     */
    public CompoundCtrlLblTv(Context context, AttributeSet attrs) {
        super(context, attrs);
        label = new AppCompatTextView(context);
        addView(label);
    }

    public void setLabel(String text) {
        label.setText(text);
    }
}
