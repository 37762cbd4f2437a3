package com.file.explorer.foundation.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.provider.DocumentsContract;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class MimeUtilsTest {

    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    private static File write(File file, String text) throws IOException {
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
        return file;
    }

    private static String read(File file) throws IOException {
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
    }

    @Test
    public void copyNeverOverwritesAndFoldersMerge() throws IOException {
        File src = temp.newFolder("src");
        File dest = temp.newFolder("dest");
        File note = write(new File(src, "note.txt"), "new");
        write(new File(src, "docs/a.txt"), "a");
        write(new File(dest, "note.txt"), "old");
        write(new File(dest, "src/docs/b.txt"), "b");

        MimeUtils.copyFile(note, dest);
        MimeUtils.copyDirectory(src, dest);

        assertEquals("old", read(new File(dest, "note.txt")));
        assertEquals("new", read(new File(dest, "note (1).txt")));
        assertEquals("a", read(new File(dest, "src/docs/a.txt")));
        assertEquals("b", read(new File(dest, "src/docs/b.txt")));
        assertEquals("note (2).txt", MimeUtils.findUniqueFile(new File(dest, "note.txt")).getName());
    }

    @Test
    public void moveAndDeleteTakeWholeFolders() throws IOException {
        File src = temp.newFolder("photos");
        write(new File(src, "2024/cat.jpg"), "cat");
        File target = new File(temp.getRoot(), "moved");

        MimeUtils.moveFile(src, target);
        assertFalse(src.exists());
        assertEquals("cat", read(new File(target, "2024/cat.jpg")));

        MimeUtils.delete(target);
        assertFalse(target.exists());
    }

    @Test
    public void mimeTypesComeFromTheName() throws IOException {
        assertEquals(DocumentsContract.Document.MIME_TYPE_DIR, MimeUtils.getMimeType(temp.newFolder("dir.zip")));
        assertEquals("application/vnd.android.package-archive", MimeUtils.getMimeType(new File("Game.APK")));
        assertEquals("application/octet-stream", MimeUtils.getMimeType(new File("README")));
        assertTrue(MimeUtils.getMimeType(new File("song.mp3")).startsWith("audio/"));
    }
}
