/*
 * Shows a modal guide for granting a permission. Its text and button labels come from an optional
 * Bundle, with layout defaults and a stock rationale string as fallbacks. A switch in the layout
 * toggles once a second as an animated hint while the dialog is attached to its window. Both
 * buttons go through onClick, which forwards the button code to an optional listener and then
 * dismisses. Because back and outside touches cannot cancel the dialog, those buttons are its only
 * way to close. The window width is set to four fifths of the screen.
 */
package com.file.explorer.foundation.initialized;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.SwitchCompat;

import com.file.explorer.foundation.R;

public class PermissionGuideDialog extends Dialog implements DialogInterface.OnClickListener {

    /**
     * Read once from the system display metrics when the class loads, so it is not updated after
     * rotation or a display change.
     */
    public static final int screenWidth = Resources.getSystem().getDisplayMetrics().widthPixels;
    public DialogInterface.OnClickListener clickListener;
    public SwitchCompat switchCompat;
    /**
     * Toggles the switch and reschedules itself one second later, so it keeps running until it is
     * removed in onDetachedFromWindow.
     */
    public final Runnable blinkTask = new Runnable() {

        @Override
        public void run() {
            if (switchCompat != null) {
                switchCompat.setChecked(!switchCompat.isChecked());
                switchCompat.postDelayed(this, 1000);
            }
        }
    };
    public final Bundle arguments;

    public PermissionGuideDialog(@NonNull Context context, Bundle arguments) {
        super(context, R.style.FoundationPermissionBaseDialog);
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        this.arguments = arguments;
        initView();
    }

    private void initView() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.foundation_permission_guide_dialog, null);
        switchCompat = view.findViewById(R.id.bluray_switchcompat);
        final TextView contentView = view.findViewById(R.id.tv_guide_content);
        final TextView positiveButton = view.findViewById(R.id.positiveButton);
        final TextView negativeButton = view.findViewById(R.id.negativeButton);
        final TextView itemNameView = view.findViewById(R.id.item_name);
        CharSequence rationale;
        String positiveStr;
        String negativeStr;
        String itemName;
        // With null arguments every value stays null, and the defaults below apply.
        if (arguments != null) {
            rationale = arguments.getCharSequence("key_rationale");
            positiveStr = arguments.getString("key_positive");
            negativeStr = arguments.getString("key_negative");
            itemName = arguments.getString("key_permission_name");
        } else {
            rationale = null;
            positiveStr = null;
            negativeStr = null;
            itemName = null;
        }
        // A missing or empty rationale falls back to R.string.rationale_ask; empty labels and an
        // empty item name leave the layout's own text in place.
        if (TextUtils.isEmpty(rationale)) {
            rationale = getContext().getString(R.string.rationale_ask);
        }
        if (!TextUtils.isEmpty(positiveStr)) {
            positiveButton.setText(positiveStr);
        }
        if (!TextUtils.isEmpty(negativeStr)) {
            negativeButton.setText(negativeStr);
        }
        if (!TextUtils.isEmpty(itemName)) {
            itemNameView.setText(itemName);
        }
        contentView.setText(rationale);
        negativeButton.setOnClickListener(v -> onClick(PermissionGuideDialog.this, DialogInterface.BUTTON_NEGATIVE));
        positiveButton.setOnClickListener(v -> onClick(PermissionGuideDialog.this, DialogInterface.BUTTON_POSITIVE));
        setContentView(view);
    }

    /**
     * 添加点击回调
     */
    public PermissionGuideDialog setClickListener(DialogInterface.OnClickListener listener) {
        clickListener = listener;
        return this;
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The first toggle comes one second after attach, and blinkTask then keeps itself going.
        switchCompat.postDelayed(blinkTask, 1000);
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (clickListener != null) {
            clickListener.onClick(dialog, which);
        }
        // Dismissal follows the listener call, so the listener runs while the dialog is still
        // showing.
        dismiss();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final Window window = getWindow();
        if (window == null) {
            return;
        }
        final WindowManager.LayoutParams layoutParams = window.getAttributes();
        // Integer math divides first: a screen 1080 px wide gives 1080 / 5 * 4 = 864 px.
        layoutParams.width = screenWidth / 5 * 4;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        getWindow().setAttributes(layoutParams);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (switchCompat != null) {
            switchCompat.removeCallbacks(blinkTask);
        }
    }
}
