package com.file.explorer.ftp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import androidx.arch.app.components.AppContext;
import androidx.arch.router.generate.App_BridgeImpl;
import androidx.arch.router.service.Router;

import org.apache.commons.net.ftp.FTPClient;
import org.apache.commons.net.ftp.FTPFile;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * This device's FTP server, started from its screen, serves a folder and stops from its
 * notification.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = AppContext.class)
public class FtpServerTest {
    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    @Test
    public void servesTheFolderUntilTheNotificationStopsIt() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File shared = temp.newFolder("shared");
        Files.write(new File(shared, "photo.jpg").toPath(), "jpeg bytes".getBytes(StandardCharsets.UTF_8));
        int port;
        try (ServerSocket probe = new ServerSocket(0)) {
            port = probe.getLocalPort();
        }
        NetworkConnection settings = ConnectionManager.getServer();
        settings.path = shared.getAbsolutePath();
        settings.port = port;
        assertTrue(ConnectionManager.saveConnection(settings, ConnectionManager.SERVER_ID));

        Router.getDefault().registerRouterBridge(new App_BridgeImpl());
        Router.link("/transfer_pc").go(app);
        Intent open = shadowOf(app).getNextStartedActivity();
        assertEquals(FtpActivity.class.getName(), open.getComponent().getClassName());
        FtpActivity activity = Robolectric.buildActivity(FtpActivity.class, open).setup().get();
        assertEquals(app.getString(com.file.explorer.R.string.ftp_status_stopped), activity.statusText.getText().toString());

        activity.toggleButton.performClick();
        Intent start = shadowOf(app).getNextStartedService();
        assertEquals(NetworkServerService.class.getName(), start.getComponent().getClassName());
        Robolectric.buildService(NetworkServerService.class, start).create().startCommand(0, 1);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.statusText.getText().toString().endsWith(":" + port));

        FTPClient client = new FTPClient();
        client.connect("127.0.0.1", port);
        assertTrue(client.login("anonymous", ""));
        client.enterLocalPassiveMode();
        FTPFile[] files = client.listFiles();
        assertEquals(1, files.length);
        assertEquals("photo.jpg", files[0].getName());
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        assertTrue(client.retrieveFile("photo.jpg", body));
        assertEquals("jpeg bytes", body.toString("UTF-8"));
        client.disconnect();

        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = shadowOf(notifications).getNotification(NetworkServerService.NOTIFICATION_ID);
        assertNotNull(notification);
        notification.actions[0].actionIntent.send();
        shadowOf(Looper.getMainLooper()).idle();

        assertFalse(NetworkServerService.isRunning());
        assertEquals(app.getString(com.file.explorer.R.string.ftp_status_stopped), activity.statusText.getText().toString());
        try {
            new FTPClient().connect("127.0.0.1", port);
            throw new AssertionError("server still listening");
        } catch (IOException expected) {
            // refused
        }
    }
}
