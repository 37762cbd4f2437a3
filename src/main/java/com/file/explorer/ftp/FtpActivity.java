package com.file.explorer.ftp;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.arch.core.config.AppEnvironment;

import com.file.explorer.R;
import com.file.explorer.foundation.base.BasicActivity;
import com.file.explorer.transfer.TransferActions;

/**
 * Starts and stops this device's FTP server (routes /transfer_pc and /wifi_share) and shows the
 * address a computer connects to.
 */
public class FtpActivity extends BasicActivity {

    public TextView statusText;
    public Button toggleButton;

    private final BroadcastReceiver stateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            refresh();
        }
    };

    @Override
    public void onCreateActivity(@Nullable Bundle savedInstanceState) {
        setContentView(R.layout.activity_ftp);
        statusText = findViewById(R.id.ftp_status);
        toggleButton = findViewById(R.id.ftp_toggle);
        toggleButton.setOnClickListener(v -> {
            if (NetworkServerService.isRunning()) {
                Intent stop = new Intent(TransferActions.ACTION_STOP_TRANSFER);
                stop.setPackage(AppEnvironment.APPLICATION_PROCESS_NAME);
                sendBroadcast(stop);
            } else {
                startService(new Intent(this, NetworkServerService.class));
            }
        });
        IntentFilter filter = new IntentFilter(TransferActions.ACTION_SERVICE_STOPPED);
        filter.addAction(TransferActions.ACTION_SERVICE_IDLE);
        filter.addAction(NetworkServerService.ACTION_SERVICE_STARTED);
        if (Build.VERSION.SDK_INT >= 33) {
            registerReceiver(stateReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(stateReceiver, filter);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        refresh();
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(stateReceiver);
        super.onDestroy();
    }

    public void refresh() {
        boolean running = NetworkServerService.isRunning();
        statusText.setText(FtpUtils.getStatusText(this));
        toggleButton.setText(running ? R.string.app_explorer_action_stop : R.string.ftp_action_start);
    }
}
