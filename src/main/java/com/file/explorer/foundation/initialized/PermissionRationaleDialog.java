/*
 * A dialog that explains why permissions are needed. It shows one icon for each requested
 * permission group, joins the icons with '+' signs and reports which button was pressed. Callers
 * set it up through the chained setters before show(). onCreate then reads the argument Bundle for
 * the button and message texts, falls back to string resources that depend on goToSettings, and
 * builds the icon row from the permissions bit mask. Both buttons go through onClick, which
 * forwards to the registered listener and then dismisses the dialog.
 */
package com.file.explorer.foundation.initialized;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;

import com.file.explorer.foundation.R;

public class PermissionRationaleDialog extends Dialog implements DialogInterface.OnClickListener {

    /**
     * Read once from the system display metrics when the class loads; onCreate sets the window
     * width to four fifths of it.
     */
    public static final int screenWidth = Resources.getSystem().getDisplayMetrics().widthPixels;
    public Bundle arguments;
    /**
     * A bit mask of PermissionRequestHandler.PERMISSION_* flags; zero adds no icons.
     */
    public int permissions;
    public boolean goToSettings;
    public DialogInterface.OnClickListener clickListener;

    /**
     * The icon row, assigned in onCreate; the icon helpers depend on it and run only after it is
     * found.
     */
    public LinearLayout iconContainer;

    public PermissionRationaleDialog(@NonNull Context context) {
        super(context, R.style.FoundationPermissionBaseDialog);
        goToSettings = false;
        permissions = 0;
    }

    private void addPermissionIcon(@DrawableRes int iconId, boolean isFirst) {
        // Every icon except the first gets a white '+' before it (text color -1 is opaque white),
        // so three permissions render as icon + icon + icon.
        if (!isFirst) {
            TextView view = new TextView(getContext());
            view.setTextSize(20.0f);
            view.setText("+");
            view.setTextColor(-1);
            view.setPadding(30, 0, 30, 0);
            iconContainer.addView(view);
        }
        ImageView view = new ImageView(getContext());
        view.setImageResource(iconId);
        iconContainer.addView(view);
    }

    private void addPermissionIcons() {
        // count holds how many icons are already placed, so each later branch knows whether to add
        // a leading '+'. The check order fixes the icons from left to right: location, camera,
        // phone, phone device, file, message. With the mask 16384 | 8192 = 24576, camera is drawn
        // first and file follows with a '+' before it.
        int count = 0;
        if (hasPermission(PermissionRequestHandler.PERMISSION_LOCATION)) {
            addPermissionIcon(R.drawable.foundation_permission_location, true);
            count++;
        }
        if (hasPermission(PermissionRequestHandler.PERMISSION_CAMERA)) {
            addPermissionIcon(R.drawable.foundation_permission_camera, count < 1);
            count++;
        }
        if (hasPermission(PermissionRequestHandler.PERMISSION_PHONE)) {
            addPermissionIcon(R.drawable.foundation_permission_phone, count < 1);
            count++;
        }
        if (hasPermission(PermissionRequestHandler.PERMISSION_PHONE_DEVICE)) {
            addPermissionIcon(R.drawable.foundation_permission_phone_device, count < 1);
            count++;
        }
        if (hasPermission(PermissionRequestHandler.PERMISSION_FILE)) {
            addPermissionIcon(R.drawable.foundation_permission__file, count < 1);
            count++;
        }
        if (hasPermission(PermissionRequestHandler.PERMISSION_MESSAGE)) {
            addPermissionIcon(R.drawable.foundation_permission_message, count < 1);
        }
    }

    private boolean hasPermission(int permission) {
        // True when the flag's bit is set in the mask, e.g. 8192 & 24576 is non-zero, so the file
        // icon is shown.
        return (permission & permissions) != 0;
    }

    public PermissionRationaleDialog setArguments(Bundle arguments) {
        this.arguments = arguments;
        return this;
    }

    public PermissionRationaleDialog setClickListener(DialogInterface.OnClickListener listener) {
        clickListener = listener;
        return this;
    }

    public PermissionRationaleDialog setPermissions(int permissions) {
        this.permissions = permissions;
        return this;
    }

    public PermissionRationaleDialog setGoToSettings(boolean goToSettings) {
        this.goToSettings = goToSettings;
        return this;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The listener runs before dismiss(); with no listener set, the click just closes the
        // dialog.
        if (clickListener != null) {
            clickListener.onClick(dialog, which);
        }
        dismiss();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.foundation_permission_rationale_dialog);
        // Back presses and touches outside the window do not close the dialog.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        iconContainer = findViewById(R.id.titleBar);
        TextView textView1 = findViewById(R.id.rationaleMessage);
        TextView textView2 = findViewById(R.id.positiveButton);
        TextView textView3 = findViewById(R.id.negativeButton);
        CharSequence rationaleText = null;
        String positiveText = null;
        String negativeText = null;
        boolean showNegativeButton = true;
        // Without arguments, all three texts come from resources and the negative button stays
        // visible.
        if (arguments != null) {
            positiveText = arguments.getString("key_positive");
            negativeText = arguments.getString(PermissionRequestHandler.KEY_NEGATIVE);
            rationaleText = arguments.getCharSequence("key_rationale");
            showNegativeButton = arguments.getBoolean(PermissionRequestHandler.KEY_NEGATIVE, true);
        }
        Context context = getContext();
        // Empty texts are treated like missing ones. When goToSettings is set, the default
        // positive label and message switch to their settings variants.
        if (TextUtils.isEmpty(positiveText)) {
            positiveText = context.getString(goToSettings ? R.string.foundation_permission_btn_go : R.string.foundation_permission_btn_allow);
        }
        if (TextUtils.isEmpty(negativeText)) {
            negativeText = context.getString(R.string.foundation_permission_btn_cancel);
        }
        if (TextUtils.isEmpty(rationaleText)) {
            rationaleText = context.getString(goToSettings ? R.string.rationale_ask_again : R.string.rationale_ask);
        }
        textView1.setText(rationaleText);
        textView2.setText(positiveText);
        textView3.setText(negativeText);
        // A hidden negative button is given no click listener.
        if (!showNegativeButton) {
            textView3.setVisibility(View.GONE);
        } else {
            textView3.setOnClickListener(v -> onClick(PermissionRationaleDialog.this, DialogInterface.BUTTON_NEGATIVE));
        }
        textView2.setOnClickListener(v -> onClick(PermissionRationaleDialog.this, DialogInterface.BUTTON_POSITIVE));
        // The icons are added only after iconContainer has been looked up above.
        addPermissionIcons();
        Window window = getWindow();
        if (window == null) {
            return;
        }
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        // Division happens first: a 1080-pixel-wide screen gives 1080 / 5 * 4 = 864 pixels.
        layoutParams.width = (screenWidth / 5) * 4;
        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        getWindow().setAttributes(layoutParams);
    }
}
