package com.file.explorer.ftp;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.IBinder;
import android.os.Looper;
import android.text.TextUtils;

import androidx.annotation.Nullable;
import androidx.arch.core.config.AppEnvironment;

import com.file.explorer.notification.NotificationHelper;
import com.file.explorer.transfer.TransferActions;

import org.apache.ftpserver.FtpServer;
import org.apache.ftpserver.FtpServerFactory;
import org.apache.ftpserver.ftplet.Authority;
import org.apache.ftpserver.ftplet.FtpException;
import org.apache.ftpserver.impl.DefaultFtpServer;
import org.apache.ftpserver.listener.ListenerFactory;
import org.apache.ftpserver.usermanager.impl.BaseUser;
import org.apache.ftpserver.usermanager.impl.WritePermission;

import java.util.Collections;

/**
 * This device's FTP server (Apache FtpServer): serves the "server" connection's path on its port,
 * on every interface, to its user or anonymously. Shown in the notification bar while it runs;
 * the notification's stop action (TransferActions.ACTION_STOP_TRANSFER) stops it through
 * ServiceHandler.
 */
public class NetworkServerService extends Service {

    public static final int NOTIFICATION_ID = 12002;
    public static final String ACTION_SERVICE_STARTED = AppEnvironment.APPLICATION_PROCESS_NAME + ".ftp.SERVICE_STARTED";

    private static volatile NetworkServerService running;

    private FtpServer server;
    private ServiceHandler handler;

    private final BroadcastReceiver stopReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            handler.sendMessage(handler.obtainMessage(0, 2, 0));
        }
    };

    public static boolean isRunning() {
        return running != null && running.server != null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        handler = new ServiceHandler(Looper.getMainLooper(), this);
        IntentFilter filter = new IntentFilter(TransferActions.ACTION_STOP_TRANSFER);
        if (Build.VERSION.SDK_INT >= 33) {
            registerReceiver(stopReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(stopReceiver, filter);
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (server == null) {
            try {
                startServer();
            } catch (FtpException | RuntimeException e) {
                // Not started (port taken, folder missing): the idle check stops the service.
                handler.sendMessage(handler.obtainMessage(0, 1, 0));
                return START_NOT_STICKY;
            }
        }
        NotificationHelper.showFtpNotification(this, intent, NOTIFICATION_ID);
        return START_NOT_STICKY;
    }

    private void startServer() throws FtpException {
        NetworkConnection settings = ConnectionManager.getServer();
        BaseUser user = new BaseUser();
        user.setName(settings.anonymous || TextUtils.isEmpty(settings.username) ? "anonymous" : settings.username);
        user.setPassword(settings.anonymous ? "" : settings.password);
        user.setHomeDirectory(settings.path);
        user.setAuthorities(Collections.<Authority>singletonList(new WritePermission()));
        FtpServerFactory factory = new FtpServerFactory();
        ListenerFactory listener = new ListenerFactory();
        listener.setPort(settings.port);
        factory.addListener("default", listener.createListener());
        factory.getUserManager().save(user);
        FtpServer ftpServer = factory.createServer();
        ftpServer.start();
        server = ftpServer;
        running = this;
        Intent started = new Intent(ACTION_SERVICE_STARTED);
        started.setPackage(AppEnvironment.APPLICATION_PROCESS_NAME);
        sendBroadcast(started);
    }

    public FtpServer getServer() {
        return server;
    }

    /**
     * Whether a client is connected.
     */
    public boolean isTransferActive() {
        return server instanceof DefaultFtpServer
                && ((DefaultFtpServer) server).getServerContext().getFtpStatistics().getCurrentConnectionNumber() > 0;
    }

    public void stopServer() {
        if (server != null) {
            server.stop();
            server = null;
        }
        NotificationHelper.cancelNotification(this, NOTIFICATION_ID);
    }

    @Override
    public void onDestroy() {
        stopServer();
        unregisterReceiver(stopReceiver);
        if (running == this) {
            running = null;
        }
        super.onDestroy();
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
