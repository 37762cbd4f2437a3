/*
 * Shows a confirm dialog for one function type, whose texts and analytics depend on the type and
 * status set before creation. onCreate picks action and confirm strings and a from tag by type,
 * then labels the buttons for the confirm case when status is codeOn and shows a scanning message
 * otherwise. Each button runs its optional listener, dismisses and logs a persuade_click event
 * with the from tag and a status flag; creation also logs a per-type show event through
 * reportPersuadeShow.
 */
package com.file.explorer.foundation.dialog;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.file.explorer.foundation.R;
import com.file.explorer.foundation.base.BaseDialog;
import com.file.explorer.foundation.constants.ExtraKey;
import com.file.explorer.foundation.constants.FunctionType;
import com.file.explorer.foundation.utils.AnalyticsUtils;

import java.util.HashMap;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

public class PersuadeDialog extends BaseDialog {
    public TextView stopButton;
    public TextView continueButton;

    public interface PersuadeStopListener {
        void onStop();
    }

    public interface PersuadeContinueListener {
        void onContinue();
    }

    public interface PersuadeDismissCallback {
        void onDismiss();
    }

    public PersuadeStopListener stopListener;
    public PersuadeContinueListener continueListener;
    public PersuadeDismissCallback dismissCallback;

    public final Context context;
    /**
     * Must be set before creation: onCreate switches on it, and switching on a null String throws
     * NullPointerException.
     */
    public String type;
    public String fromSource;
    /**
     * Defaults to 0, which equals codeOff, so the scanning layout shows unless setStatus(codeOn)
     * is called.
     */
    public int status;
    public static final int codeOn = 1;
    public static final int codeOff = 0;

    public PersuadeDialog(@NonNull @NotNull Context context) {
        super(context);
        this.context = context;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setDismissCallback(PersuadeDismissCallback dismissCallback) {
        this.dismissCallback = dismissCallback;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setContinueListener(PersuadeContinueListener continueListener) {
        this.continueListener = continueListener;
    }

    public void setStopListener(PersuadeStopListener stopListener) {
        this.stopListener = stopListener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_persuade);
        stopButton = findViewById(R.id.stop_button);
        continueButton = findViewById(R.id.continue_button);
        TextView message = findViewById(R.id.message);

        // Both stay empty for securityType and for unmatched types such as FLASHLIGHT.
        String action = "";
        String messageStop = "";
        switch (type) {
            default:
                break;
            case FunctionType.boostType:
                action = context.getString(R.string.dialog_boost_action);
                messageStop = context.getString(R.string.persuade_message_confirm_boost);

                // Sent as the from value in click events; it stays null for types no case matches.
                fromSource = "boost";
                break;
            case FunctionType.cleanType:
                action = context.getString(R.string.dialog_clean_action);
                messageStop = context.getString(R.string.persuade_message_confirm_clean);

                fromSource = "clean";
                break;
            case FunctionType.batteryType:
                action = context.getString(R.string.dialog_battery_action);
                messageStop = context.getString(R.string.persuade_message_confirm_battery);

                fromSource = "saver";
                break;
            case FunctionType.cpuCoolType:
                action = context.getString(R.string.dialog_cpu_action);
                messageStop = context.getString(R.string.persuade_message_confirm_cpu);

                fromSource = "cpu";
                break;
            case FunctionType.securityType:
                fromSource = "security";
                break;
        }

        // Example: status codeOn and type BOOST put the boost action on the stop button,
        // persuade_action_stop on the continue button and the boost confirm message in the body;
        // with securityType the stop button and message get empty text.
        if (status == codeOn) {
            stopButton.setText(action);
            continueButton.setText(R.string.persuade_action_stop);
            message.setText(messageStop);
        } else {
            // In this branch the labels and message are fixed and do not depend on type.
            stopButton.setText(context.getString(R.string.persuade_action_stop));
            continueButton.setText(context.getString(R.string.persuade_cancel));
            message.setText(context.getString(R.string.persuade_message_scanning));
        }

        bindListeners();
        // Logs the show event once the views and listeners are set up.
        reportPersuadeShow(this.type);
    }

    private void bindListeners() {
        stopButton.setOnClickListener(view -> {
            if (null != this.stopListener) {
                this.stopListener.onStop();
            }

            dismiss();

            // Stop logs status as the text of status == codeOn: true for codeOn, false otherwise.
            boolean isDefaultOn = status == codeOn;
            Map<String, String> paramMap = new HashMap<>();
            paramMap.put(ExtraKey.fromKey, fromSource);
            paramMap.put("status", String.valueOf(isDefaultOn));
            AnalyticsUtils.logEventWithParams(context, "persuade_click", paramMap);
        });

        continueButton.setOnClickListener(view -> {
            if (null != this.continueListener) {
                this.continueListener.onContinue();
            }

            dismiss();

            // The reverse of the stop button: codeOn logs false, any other status logs true.
            boolean isDefaultOn = status != codeOn;
            Map<String, String> paramMap = new HashMap<>();
            paramMap.put(ExtraKey.fromKey, fromSource);
            paramMap.put("status", String.valueOf(isDefaultOn));
            AnalyticsUtils.logEventWithParams(context, "persuade_click", paramMap);
        });

        // Every dismissal, by button or otherwise, reaches dismissCallback.
        setOnDismissListener(dialogInterface -> {
            if (null != this.dismissCallback) {
                this.dismissCallback.onDismiss();
            }
        });
    }

    /**
     * Maps the type to a show event name; empty or unmatched types, FLASHLIGHT included, log
     * nothing.
     */
    private void reportPersuadeShow(String type) {
        if (TextUtils.isEmpty(type)) {
            return;
        }

        String action = "";
        switch (type) {
            default:
                break;
            case FunctionType.boostType:
                action = "boost_persuade_show";
                break;
            case FunctionType.cleanType:
                action = "clean_persuade_show";
                break;
            case FunctionType.batteryType:
                action = "battery_persuade_show";
                break;
            case FunctionType.cpuCoolType:
                action = "cpu_persuade_show";
                break;
            case FunctionType.securityType:
                action = "security_persuade_show";
                break;
        }

        // Guards the unmatched case, where action is still empty.
        if (!TextUtils.isEmpty(action)) {
            AnalyticsUtils.logEvent(context, action);
        }
    }
}
