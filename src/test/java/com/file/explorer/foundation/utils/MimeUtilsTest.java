package com.file.explorer.foundation.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.provider.DocumentsContract;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.IOException;

@RunWith(RobolectricTestRunner.class)
public class MimeUtilsTest {

    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    @Test
    public void mimeTypesComeFromTheName() throws IOException {
        assertEquals(DocumentsContract.Document.MIME_TYPE_DIR, MimeUtils.getMimeType(temp.newFolder("dir.zip")));
        assertEquals("application/vnd.android.package-archive", MimeUtils.getMimeType(new File("Game.APK")));
        assertEquals("application/octet-stream", MimeUtils.getMimeType(new File("README")));
        assertTrue(MimeUtils.getMimeType(new File("song.mp3")).startsWith("audio/"));
    }
}
