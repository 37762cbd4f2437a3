/*
 * Runs on the given looper and turns messages into lifecycle actions for a NetworkServerService,
 * where arg1 selects an idle check or a full stop. The service is held weakly, so a message that
 * arrives after the service has been collected is dropped.
 */
package com.file.explorer.ftp;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import androidx.annotation.NonNull;
import androidx.arch.core.config.AppEnvironment;

import com.file.explorer.transfer.TransferActions;

import java.lang.ref.WeakReference;

public class ServiceHandler extends Handler {
    public final WeakReference<NetworkServerService> serviceRef;

    public ServiceHandler(Looper looper, NetworkServerService service) {
        super(looper);
        this.serviceRef = new WeakReference<>(service);
    }

    /**
     * setPackage limits delivery to receivers in the package named by
     * AppEnvironment.APPLICATION_PROCESS_NAME.
     */
    private void sendServiceBroadcast(NetworkServerService service, String action) {
        Intent intent = new Intent(action);
        intent.setPackage(AppEnvironment.APPLICATION_PROCESS_NAME);
        service.sendBroadcast(intent);
    }

    /**
     * Does nothing while a server is running. With no server, an active transfer keeps the service
     * alive and only an idle broadcast goes out; otherwise the service stops itself.
     */
    public void checkIdleStop(NetworkServerService service) {
        // 仅当服务器未启动时才考虑停止服务
        if (service.getServer() == null) {
            // 服务器未启动，如果传输不活跃则可以停止服务
            if (service.isTransferActive()) {
                // 发送闲置广播，不停止服务
                sendServiceBroadcast(service, TransferActions.ACTION_SERVICE_IDLE);
            } else {
                // 可以安全停止服务
                service.stopSelf();
            }
        }
    }

    /**
     * Stops any running server first, then the service, and reports the stop by broadcast.
     */
    public void handleStop(NetworkServerService service) {
        if (service.getServer() != null) {
            service.stopServer();
        }
        service.stopSelf();
        // 发送服务停止的广播通知
        sendServiceBroadcast(service, TransferActions.ACTION_SERVICE_STOPPED);
    }

    /**
     * Values of arg1 other than 1 and 2 match no case and do nothing.
     */
    @Override
    public void handleMessage(@NonNull Message msg) {
        NetworkServerService service = serviceRef.get();
        if (service == null) {
            return;
        }
        // arg1: 1 = idle check, 2 = stop
        switch (msg.arg1) {
            case 1:
                checkIdleStop(service);
                break;
            case 2:
                handleStop(service);
                break;
        }
    }
}
