package com.file.explorer.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatCheckBox;

/**
 * A check box that also shows the partly checked state of a group, drawn half transparent.
 */
public class CheckBox extends AppCompatCheckBox {

    public CheckBox(Context context) {
        super(context);
    }

    public CheckBox(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CheckBox(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setChecked(CheckState state) {
        super.setChecked(state != CheckState.UNCHECKED);
        if (getButtonDrawable() != null) {
            getButtonDrawable().mutate().setAlpha(state == CheckState.INDETERMINATE ? 0x80 : 0xFF);
        }
    }
}
