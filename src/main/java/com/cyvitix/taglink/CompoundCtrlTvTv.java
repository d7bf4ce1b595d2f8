/*
 * Builds, in code, a horizontal, vertically centred row of an image and two text views, with one
 * setter for each. Children are added in the order icon, label, value.
 */
package com.cyvitix.taglink;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;

/**
 * One reading of a row: an icon, a label and a value side by side.
 */
public class CompoundCtrlTvTv extends LinearLayout {
    private AppCompatImageView icon;
    private AppCompatTextView label, value;

    public CompoundCtrlTvTv(Context context) {
        this(context, null);
    }

    public CompoundCtrlTvTv(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        icon = new AppCompatImageView(context);
        label = new AppCompatTextView(context);
        value = new AppCompatTextView(context);
        // The add order fixes the left-to-right order on screen.
        addView(icon);
        addView(label);
        addView(value);
    }

    public void setIcon(int drawableRes) {
        icon.setImageResource(drawableRes);
    }

    public void setLabel(String text) {
        label.setText(text);
    }

    public void setValue(String text) {
        value.setText(text);
    }

    /**
     * Takes a color resource id and resolves it through the view's context. A raw color value
     * instead of an id fails the resource lookup.
     */
    public void setValueColor(int colorRes) {
        value.setTextColor(ContextCompat.getColor(getContext(), colorRes));
    }
}
