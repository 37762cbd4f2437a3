package com.file.explorer.ftp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.arch.router.generate.App_BridgeImpl;
import androidx.arch.router.service.Router;

import com.file.explorer.R;

import org.apache.commons.net.ftp.FTPClient;
import org.apache.commons.net.ftp.FTPFile;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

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
        assertNotNull("/transfer_pc leads nowhere", open);
        @SuppressWarnings("unchecked")
        Class<Activity> screen = (Class<Activity>) Class.forName(open.getComponent().getClassName());
        Activity activity = Robolectric.buildActivity(screen, open).setup().get();
        TextView status = activity.findViewById(R.id.ftp_status);
        String stopped = app.getString(R.string.ftp_status_stopped);
        assertEquals(stopped, status.getText().toString());

        shadowOf(app).clearStartedServices();
        activity.findViewById(R.id.ftp_toggle).performClick();
        Intent start = shadowOf(app).getNextStartedService();
        assertNotNull(start);
        @SuppressWarnings("unchecked")
        Class<Service> service = (Class<Service>) Class.forName(start.getComponent().getClassName());
        Robolectric.buildService(service, start).create().startCommand(0, 1);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(status.getText().toString().endsWith(":" + port));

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
        assertEquals(1, shadowOf(notifications).getAllNotifications().size());
        Notification notification = shadowOf(notifications).getAllNotifications().get(0);
        notification.actions[0].actionIntent.send();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(stopped, status.getText().toString());
        assertTrue(shadowOf(notifications).getAllNotifications().isEmpty());
        try {
            new FTPClient().connect("127.0.0.1", port);
            throw new AssertionError("server still listening");
        } catch (IOException expected) {
            // refused
        }
    }
}
