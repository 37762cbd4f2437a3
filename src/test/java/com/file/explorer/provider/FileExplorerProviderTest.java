package com.file.explorer.provider;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.provider.DocumentsContract;
import android.provider.DocumentsContract.Document;
import android.provider.MediaStore;

import androidx.appcompat.app.AppCompatActivity;

import com.file.explorer.file.FakeMediaStore;
import com.file.explorer.foundation.bean.DocumentField;
import com.file.explorer.trail.TrailNode;


import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * The storage documents provider answers a ContentResolver through DocumentsBridge.
 */
@RunWith(RobolectricTestRunner.class)
public class FileExplorerProviderTest {

    private File folder;

    @Before
    public void setUp() throws IOException {
        folder = new File(Environment.getExternalStorageDirectory(), "Docs");
        new File(folder, "sub").mkdirs();
        write(new File(folder, "b.txt"), "bee");
        write(new File(folder, "a.txt"), "hello");
        ProviderInfo info = new ProviderInfo();
        info.authority = DocumentsUris.STORAGE_AUTHORITY;
        info.exported = true;
        info.grantUriPermissions = true;
        info.readPermission = android.Manifest.permission.MANAGE_DOCUMENTS;
        info.writePermission = android.Manifest.permission.MANAGE_DOCUMENTS;
        Robolectric.buildContentProvider(FileExplorerProvider.class).create(info);
    }

    private static void write(File file, String text) throws IOException {
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(text.getBytes(StandardCharsets.UTF_8));
        }
    }

    /** The file operations check storage access: granted, on a primary volume Robolectric knows. */
    private static void grantStorage() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ShadowEnvironment.addExternalDir(RuntimeEnvironment.getApplication().getFilesDir().getPath());
    }

    @Test
    public void answersChildrenQueryAndOpensADocument() throws IOException {
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        List<String> names = new ArrayList<>();
        try (Cursor cursor = resolver.query(DocumentsUris.childDocumentsUri("primary:Docs"), null, (Bundle) null, null)) {
            while (cursor.moveToNext()) {
                names.add(cursor.getString(cursor.getColumnIndex(Document.COLUMN_DISPLAY_NAME))
                        + "|" + cursor.getString(cursor.getColumnIndex(Document.COLUMN_DOCUMENT_ID))
                        + "|" + cursor.getString(cursor.getColumnIndex(Document.COLUMN_MIME_TYPE)));
            }
        }
        Collections.sort(names);
        assertEquals(List.of("a.txt|primary:Docs/a.txt|text/plain", "b.txt|primary:Docs/b.txt|text/plain",
                "sub|primary:Docs/sub|" + Document.MIME_TYPE_DIR), names);

        try (InputStream in = resolver.openInputStream(DocumentsUris.documentUri("primary:Docs/a.txt"))) {
            assertEquals("hello", new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }

        // a zip's folder whose own entry follows its file's keeps its date and counts the file
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(new File(folder, "z.zip")))) {
            out.putNextEntry(new ZipEntry("dir/x.txt"));
            out.putNextEntry(new ZipEntry("dir/"));
        }
        try (Cursor cursor = resolver.query(DocumentsUris.childDocumentsUri("primary:Docs/z.zip"), null, (Bundle) null, null)) {
            assertTrue(cursor.moveToFirst());
            assertEquals(1, cursor.getInt(cursor.getColumnIndex(DocumentsUris.ColumnConstants.FILE_COUNT_COLUMN)));
            assertTrue(cursor.getLong(cursor.getColumnIndex(Document.COLUMN_LAST_MODIFIED)) > 0);
        }
    }

    @Test
    public void anEditInsideAZipShowsInItsListing() throws IOException {
        grantStorage();
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(new File(folder, "e.zip")))) {
            out.putNextEntry(new ZipEntry("top.txt"));
            out.putNextEntry(new ZipEntry("gone.txt"));
        }
        OperationProvider operations = OperationProviders.get(Robolectric.buildActivity(AppCompatActivity.class).setup().get());
        List<DocumentField> entries = FileExplorerProvider.listChildren("primary:Docs/e.zip");
        operations.rename(entries.get(0), "new.txt");
        assertEquals(List.of("new.txt", "gone.txt"), names(FileExplorerProvider.listChildren("primary:Docs/e.zip")));
        operations.delete(List.of(entries.get(1)));
        assertEquals(List.of("new.txt"), names(FileExplorerProvider.listChildren("primary:Docs/e.zip")));
    }

    @Test
    public void aZipDeletedAndCompressedAgainListsWhatItNowHolds() throws Exception {
        grantStorage();
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(new File(folder, "b.zip")))) {
            out.putNextEntry(new ZipEntry("old.txt"));
        }
        assertEquals(List.of("old.txt"), names(FileExplorerProvider.listChildren("primary:Docs/b.zip")));
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        OperationProvider operations = OperationProviders.get(activity);
        operations.delete(List.of(FileExplorerProvider.getDocumentField("primary:Docs/b.zip")));
        // compressing b.txt makes b.zip again
        PendingAction compress = operations.compress(activity,
                List.of(FileExplorerProvider.getDocumentField("primary:Docs/b.txt")));
        List<Throwable> done = new ArrayList<>();
        compress.setCallback(new PendingAction.Callback() {
            @Override
            public void onError(Throwable th) {
                done.add(th);
            }

            @Override
            public void onSuccess() {
                done.add(null);
            }
        });
        compress.execute(new TrailNode("Docs", "primary:Docs"));
        for (int i = 0; i < 500 && done.isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertEquals(Collections.singletonList(null), done);
        assertEquals(List.of("b.txt"), names(FileExplorerProvider.listChildren("primary:Docs/b.zip")));
    }

    @Test
    public void aZipEntryOffersNoDeleteOrRenameAndTheCallsLeaveTheZipAlone() throws IOException {
        File zip = new File(folder, "del.zip");
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            out.putNextEntry(new ZipEntry("top.txt"));
        }
        String entry = "primary:Docs/del.zip" + ArchivePath.SEPARATOR + "/top.txt";
        assertThrows(FileNotFoundException.class, () -> DocumentsBridge.getProvider().deleteDocument(entry));
        assertThrows(FileNotFoundException.class, () -> DocumentsBridge.getProvider().renameDocument(entry, "x.txt"));
        assertTrue(zip.isFile());
        assertEquals(0, FileExplorerProvider.getDocumentField(entry).flags);
    }

    @Test
    public void recentsAreDocumentRowsInTheAskedColumns() {
        Robolectric.setupContentProvider(FakeMediaStore.class, "media");
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.MIME_TYPE, "text/plain");
        values.put(MediaStore.MediaColumns.DATA, new File(folder, "a.txt").getPath());
        resolver.insert(DocumentsBridge.CONTENT_URI, values);
        String[] projection = {Document.COLUMN_DOCUMENT_ID, Document.COLUMN_DISPLAY_NAME, Document.COLUMN_FLAGS};
        try (Cursor cursor = resolver.query(DocumentsContract.buildRecentDocumentsUri(DocumentsUris.STORAGE_AUTHORITY,
                "primary"), projection, (Bundle) null, null)) {
            assertArrayEquals(projection, cursor.getColumnNames());
            assertTrue(cursor.moveToFirst());
            assertEquals("primary:Docs/a.txt", cursor.getString(0));
            assertEquals("a.txt", cursor.getString(1));
            assertTrue((cursor.getInt(2) & Document.FLAG_SUPPORTS_WRITE) != 0);
        }
    }

    @Test
    public void searchFindsNamesUnderTheRootAndAnEmptyQueryNothing() throws IOException {
        assertEquals(List.of("b.txt"), names(FileExplorerProvider.searchDocuments("primary", "B.T")));
        assertEquals(0, FileExplorerProvider.searchDocuments("primary", "").size());
    }

    private static List<String> names(List<com.file.explorer.foundation.bean.DocumentField> fields) {
        List<String> names = new ArrayList<>();
        for (com.file.explorer.foundation.bean.DocumentField field : fields) {
            names.add(field.name);
        }
        return names;
    }
}
