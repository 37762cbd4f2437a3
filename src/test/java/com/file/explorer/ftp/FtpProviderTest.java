package com.file.explorer.ftp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.provider.DocumentsContract;
import android.provider.DocumentsProvider;
import android.provider.DocumentsContract.Document;

import androidx.arch.router.generate.App_BridgeImpl;
import androidx.arch.router.service.Router;
import androidx.arch.ui.recycler.adapter.RecyclerAdapter;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.file.explorer.R;
import com.file.explorer.event.CodeEvent;
import com.file.explorer.file.ExplorerFragment;
import com.file.explorer.foundation.base.SimpleFragmentActivity;
import com.file.explorer.foundation.bean.DocumentField;
import com.file.explorer.provider.DocumentsUris;

import org.apache.ftpserver.FtpServer;
import org.apache.ftpserver.FtpServerFactory;
import org.apache.ftpserver.ftplet.Authority;
import org.apache.ftpserver.listener.Listener;
import org.apache.ftpserver.listener.ListenerFactory;
import org.apache.ftpserver.usermanager.impl.BaseUser;
import org.apache.ftpserver.usermanager.impl.WritePermission;
import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.InputStream;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The network documents provider on a saved connection to an FTP server on 127.0.0.1 and on this
 * device's own server, and that saved connection tapped on /connections opening its files in the
 * explorer.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = FtpProviderTest.ShadowDocumentsProvider.class)
public class FtpProviderTest {
    /**
     * Android's ContentResolver hands a DocumentsProvider its queries as a Bundle; Robolectric's
     * calls the selection form, which DocumentsProvider refuses. This passes them on as Android does.
     */
    @Implements(DocumentsProvider.class)
    public static class ShadowDocumentsProvider {
        @RealObject
        private DocumentsProvider real;

        @Implementation
        protected Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            return real.query(uri, projection, (Bundle) null, null);
        }
    }

    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    private FtpServer server;
    private File home;
    private int port;
    private NetworkConnection connection;

    @Before
    public void setUp() throws Exception {
        home = temp.newFolder("home");
        Files.write(new File(home, "readme.txt").toPath(), "hello over ftp".getBytes(StandardCharsets.UTF_8));
        BaseUser user = new BaseUser();
        user.setName("alice");
        user.setPassword("wonder");
        user.setHomeDirectory(home.getAbsolutePath());
        user.setAuthorities(Collections.<Authority>singletonList(new WritePermission()));
        FtpServerFactory factory = new FtpServerFactory();
        ListenerFactory listenerFactory = new ListenerFactory();
        listenerFactory.setServerAddress("127.0.0.1");
        listenerFactory.setPort(0);
        Listener listener = listenerFactory.createListener();
        factory.addListener("default", listener);
        factory.getUserManager().save(user);
        server = factory.createServer();
        server.start();
        port = listener.getPort();

        connection = NetworkConnection.findById(0);
        connection.name = "Test server";
        connection.host = "127.0.0.1";
        connection.port = port;
        connection.username = "alice";
        connection.password = "wonder";
        assertTrue(ConnectionManager.saveConnection(connection, 0));

        ProviderInfo info = new ProviderInfo();
        info.authority = DocumentsUris.NETWORK_AUTHORITY;
        info.exported = true;
        info.grantUriPermissions = true;
        info.readPermission = Manifest.permission.MANAGE_DOCUMENTS;
        info.writePermission = Manifest.permission.MANAGE_DOCUMENTS;
        @SuppressWarnings("unchecked")
        Class<ContentProvider> provider = (Class<ContentProvider>) Class.forName("com.file.explorer.provider.ConnectionProvider");
        Robolectric.buildContentProvider(provider).create(info);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void listsReadsCreatesAndDeletesFilesOnTheSavedConnection() throws Exception {
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();

        String rootDocument = null;
        try (Cursor roots = resolver.query(DocumentsContract.buildRootsUri(DocumentsUris.NETWORK_AUTHORITY), null, null, null, null)) {
            while (roots.moveToNext()) {
                if (connection.getId().equals(roots.getString(roots.getColumnIndexOrThrow(DocumentsContract.Root.COLUMN_ROOT_ID)))) {
                    rootDocument = roots.getString(roots.getColumnIndexOrThrow(DocumentsContract.Root.COLUMN_DOCUMENT_ID));
                }
            }
        }
        assertEquals(connection.getId() + ":", rootDocument);

        Map<String, Long> listed = list(resolver, rootDocument);
        assertEquals(Collections.singletonMap("readme.txt", 14L), listed);

        Uri readme = DocumentsContract.buildDocumentUri(DocumentsUris.NETWORK_AUTHORITY, rootDocument + "readme.txt");
        assertEquals("hello over ftp", read(resolver, readme));

        Uri parent = DocumentsContract.buildDocumentUri(DocumentsUris.NETWORK_AUTHORITY, rootDocument);
        Uri created = DocumentsContract.createDocument(resolver, parent, "text/plain", "notes.txt");
        assertEquals(rootDocument + "notes.txt", DocumentsContract.getDocumentId(created));
        assertTrue(new File(home, "notes.txt").isFile());
        assertTrue(list(resolver, rootDocument).containsKey("notes.txt"));

        assertTrue(DocumentsContract.deleteDocument(resolver, created));
        assertFalse(new File(home, "notes.txt").exists());
    }

    @Test
    public void connectionTenListsItsOwnFilesNotThoseOfConnectionOne() throws Exception {
        NetworkConnection tenth = ConnectionManager.getConnection(2);
        for (int i = 0; i < 8; i++) {
            assertTrue(ConnectionManager.saveConnection(tenth, 0));
        }
        assertEquals("10", tenth.getId());
        EventBus.getDefault().post(new CodeEvent(0));

        Uri children = DocumentsContract.buildChildDocumentsUri(DocumentsUris.NETWORK_AUTHORITY, "10:");
        try (Cursor cursor = RuntimeEnvironment.getApplication().getContentResolver().query(children, null, null, null, null)) {
            assertTrue(cursor.moveToNext());
            assertEquals("10:readme.txt", cursor.getString(cursor.getColumnIndexOrThrow(Document.COLUMN_DOCUMENT_ID)));
        }
    }

    @Test
    public void aTappedConnectionOpensTheServersFilesInTheExplorer() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ShadowEnvironment.addExternalDir(app.getFilesDir().getPath());
        Router.getDefault().registerRouterBridge(new App_BridgeImpl());
        Router.link("/connections").go(app);
        ActivityController<SimpleFragmentActivity> controller = Robolectric.buildActivity(SimpleFragmentActivity.class,
                shadowOf(app).getNextStartedActivity());
        controller.get().setTheme(R.style.AppTheme_NoActionBar);
        FragmentActivity activity = controller.setup().get();
        RecyclerView list = activity.getSupportFragmentManager().findFragmentById(android.R.id.content).requireView()
                .findViewById(R.id.recycler_view);
        for (int i = 0; i < 300 && list.getAdapter().getItemCount() < 2; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();

        ExplorerFragment explorer = (ExplorerFragment) activity.getSupportFragmentManager().findFragmentById(android.R.id.content);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < 300 && names.isEmpty(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
            @SuppressWarnings("unchecked")
            RecyclerAdapter<DocumentField> adapter = (RecyclerAdapter<DocumentField>) explorer.recyclerView.getAdapter();
            for (DocumentField field : adapter.getDataSet().getDataSet()) {
                names.add(field.name);
            }
        }
        assertEquals(List.of("readme.txt"), names);
    }

    @Test
    public void theDevicesOwnServerRootListsAndOpensWhatItServes() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        NetworkConnection settings = ConnectionManager.getServer();
        settings.path = home.getAbsolutePath();
        try (ServerSocket probe = new ServerSocket(0)) {
            settings.port = probe.getLocalPort();
        }
        assertTrue(ConnectionManager.saveConnection(settings, ConnectionManager.SERVER_ID));
        EventBus.getDefault().post(new CodeEvent(0));
        Router.getDefault().registerRouterBridge(new App_BridgeImpl());
        Router.link("/transfer_pc").go(app);
        Robolectric.buildActivity(FtpActivity.class, shadowOf(app).getNextStartedActivity()).setup().get()
                .findViewById(R.id.ftp_toggle).performClick();
        ServiceController<NetworkServerService> service = Robolectric.buildService(NetworkServerService.class,
                shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
        try {
            ContentResolver resolver = app.getContentResolver();
            assertEquals(Collections.singletonMap("readme.txt", 14L), list(resolver, "1:"));
            assertEquals("hello over ftp", read(resolver, DocumentsContract.buildDocumentUri(DocumentsUris.NETWORK_AUTHORITY, "1:readme.txt")));
        } finally {
            service.destroy();
        }
    }

    /**
     * Robolectric's pipe is a plain file, which the provider's worker fills after openDocument
     * returns: this reads it once that worker is done.
     */
    public static String read(ContentResolver resolver, Uri uri) throws Exception {
        try (InputStream in = resolver.openInputStream(uri)) {
            for (Thread worker : Thread.getAllStackTraces().keySet()) {
                if ("document-stream".equals(worker.getName())) {
                    worker.join();
                }
            }
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    private static Map<String, Long> list(ContentResolver resolver, String documentId) {
        Map<String, Long> names = new HashMap<>();
        Uri children = DocumentsContract.buildChildDocumentsUri(DocumentsUris.NETWORK_AUTHORITY, documentId);
        try (Cursor cursor = resolver.query(children, null, null, null, null)) {
            while (cursor.moveToNext()) {
                names.put(cursor.getString(cursor.getColumnIndexOrThrow(Document.COLUMN_DISPLAY_NAME)),
                        cursor.getLong(cursor.getColumnIndexOrThrow(Document.COLUMN_SIZE)));
            }
        }
        return names;
    }
}
