/*
 * Shows a message with two buttons, with text and callbacks supplied through setters before the
 * dialog is created. onCreate inflates dialog_persuade, copies the stored message and labels into
 * its views, then wires the clicks. Each button runs its optional listener and dismisses; every
 * dismissal then reaches the optional dismiss callback.
 */
package com.file.explorer.foundation.dialog;

import android.content.Context;
import android.os.Bundle;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.file.explorer.foundation.R;
import com.file.explorer.foundation.base.BaseDialog;

public class MessageDialog extends BaseDialog {
    public TextView stopButton;
    public TextView continueButton;
    public CharSequence message;
    public String stopText;
    public String continueText;

    public interface MessageStopListener {
        void onStop();
    }

    public interface MessageContinueListener {
        void onContinue();
    }

    public interface MessageDismissCallback {
        void onDismiss();
    }

    public MessageStopListener stopListener;
    public MessageContinueListener continueListener;
    public MessageDismissCallback dismissCallback;

    public final Context context;

    public MessageDialog(@NonNull Context context) {
        super(context);
        this.context = context;
    }

    public void setDismissCallback(MessageDismissCallback dismissCallback) {
        this.dismissCallback = dismissCallback;
    }

    /**
     * Like the two text setters, this only stores a value that onCreate reads, so calls after
     * creation leave the shown text unchanged.
     */
    public void setMessage(CharSequence message) {
        this.message = message;
    }

    public void setContinueListener(MessageContinueListener continueListener) {
        this.continueListener = continueListener;
    }

    public void setContinueText(String continueText) {
        this.continueText = continueText;
    }

    public void setStopListener(MessageStopListener stopListener) {
        this.stopListener = stopListener;
    }

    public void setStopText(String stopText) {
        this.stopText = stopText;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_persuade);
        stopButton = findViewById(R.id.stop_button);
        continueButton = findViewById(R.id.continue_button);
        // This local view shadows the message field, hence this.message on the next line for the
        // stored text.
        TextView message = findViewById(R.id.message);
        message.setText(this.message);
        stopButton.setText(this.stopText);
        continueButton.setText(this.continueText);
        // Comes after the findViewById calls, since it sets listeners on the buttons found there.
        bindListeners();
    }

    private void bindListeners() {
        stopButton.setOnClickListener(view -> {
            if (null != this.stopListener) {
                this.stopListener.onStop();
            }

            // Dismisses after the listener, whether or not one is set.
            dismiss();
        });

        continueButton.setOnClickListener(view -> {
            if (null != this.continueListener) {
                this.continueListener.onContinue();
            }

            dismiss();
        });

        // Replaces any dismiss listener set before onCreate; back presses and other dismissals
        // also reach dismissCallback here.
        setOnDismissListener(dialogInterface -> {
            if (null != this.dismissCallback) {
                this.dismissCallback.onDismiss();
            }
        });
    }
}
