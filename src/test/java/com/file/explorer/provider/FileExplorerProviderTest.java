package com.file.explorer.provider;

import static org.junit.Assert.assertEquals;

import android.content.ContentResolver;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Environment;
import android.provider.DocumentsContract.Document;


import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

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
