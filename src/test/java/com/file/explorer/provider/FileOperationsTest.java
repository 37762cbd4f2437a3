package com.file.explorer.provider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Environment;
import android.os.Looper;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.file.explorer.foundation.bean.DocumentField;
import com.file.explorer.trail.TrailNode;

import net.lingala.zip4j.ZipFile;
import net.lingala.zip4j.model.ZipParameters;
import net.lingala.zip4j.model.enums.EncryptionMethod;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/**
 * The browser's file operations, as FileListPresenter runs them through OperationProviders, change
 * the files on disk.
 */
@RunWith(RobolectricTestRunner.class)
public class FileOperationsTest {

    @org.junit.Before
    public void externalStorage() {
        // the storage permission checks read the first external storage volume
        org.robolectric.shadows.ShadowEnvironment.addExternalDir(
                org.robolectric.RuntimeEnvironment.getApplication().getFilesDir().getPath());
    }

    private File root;
    private AppCompatActivity activity;
    private OperationProvider operations;
    private final List<String> results = new ArrayList<>();

    @Before
    public void setUp() throws IOException {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        FileExplorerProvider.updateRoots(RuntimeEnvironment.getApplication());
        root = new File(Environment.getExternalStorageDirectory(), "ops");
        new File(root, "src/dir").mkdirs();
        new File(root, "dest").mkdirs();
        write(new File(root, "src/a.txt"), "alpha");
        write(new File(root, "src/dir/b.txt"), "beta");
        activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        operations = OperationProviders.get(activity);
    }

    private static void write(File file, String text) throws IOException {
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(text.getBytes(StandardCharsets.UTF_8));
        }
    }

    private static String read(File file) throws IOException {
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
    }

    private static DocumentField field(String documentId) throws IOException {
        for (DocumentField field : FileExplorerProvider.listChildren(documentId.substring(0, documentId.lastIndexOf('/')))) {
            if (field.documentId.equals(documentId)) {
                return field;
            }
        }
        throw new AssertionError("no " + documentId);
    }

    private static TrailNode node(String documentId) {
        return new TrailNode("node", documentId);
    }

    /** Runs the pending action in the folder and waits for its callback on the main thread. */
    private void run(PendingAction action, String folderId) throws InterruptedException {
        results.clear();
        action.setCallback(new PendingAction.Callback() {
            @Override
            public void onError(Throwable th) {
                results.add("error " + th);
            }

            @Override
            public void onSuccess() {
                results.add("success");
            }
        });
        action.execute(node(folderId));
        waitForResult();
    }

    private void waitForResult() throws InterruptedException {
        for (int i = 0; i < 500 && results.isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (results.isEmpty() && ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()) {
                return;
            }
            Thread.sleep(10);
        }
    }

    private void answerDialog(String text) throws InterruptedException {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        EditText input = findEditText(dialog.getWindow().getDecorView());
        input.setText(text);
        ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitForResult();
    }

    /** The first text field in a view tree (the app's dialogs and search bar build theirs in code). */
    public static EditText findEditText(android.view.View view) {
        if (view instanceof EditText) {
            return (EditText) view;
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                EditText found = findEditText(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void copyMoveRenameDeleteAndNewFolderChangeTheDisk() throws Exception {
        run(operations.copy(activity, List.of(field("primary:ops/src/a.txt"), field("primary:ops/src/dir"))), "primary:ops/dest");
        assertEquals(List.of("success"), results);
        assertEquals("alpha", read(new File(root, "dest/a.txt")));
        assertEquals("beta", read(new File(root, "dest/dir/b.txt")));
        assertTrue(new File(root, "src/a.txt").exists());

        operations.rename(field("primary:ops/dest/a.txt"), "renamed.txt");
        assertFalse(new File(root, "dest/a.txt").exists());
        assertEquals("alpha", read(new File(root, "dest/renamed.txt")));

        run(operations.cut(activity, List.of(field("primary:ops/dest/renamed.txt"))), "primary:ops/src/dir");
        assertEquals(List.of("success"), results);
        assertFalse(new File(root, "dest/renamed.txt").exists());
        assertEquals("alpha", read(new File(root, "src/dir/renamed.txt")));

        operations.delete(List.of(field("primary:ops/dest/dir")));
        assertFalse(new File(root, "dest/dir").exists());

        operations.createFolder(node("primary:ops/dest"), "made");
        assertTrue(new File(root, "dest/made").isDirectory());
        operations.rename(node("primary:ops/dest/made"), "note.txt");
        assertTrue(new File(root, "dest/made/note.txt").isFile());

        // A copy never overwrites: into its own folder it gets a free name beside the original.
        run(operations.copy(activity, List.of(field("primary:ops/src/a.txt"))), "primary:ops/src");
        assertEquals("alpha", read(new File(root, "src/a (1).txt")));
    }

    @Test
    public void replacingAFolderCutIntoItsOwnFolderKeepsItsFiles() throws Exception {
        run(operations.cut(activity, List.of(field("primary:ops/src/dir"))), "primary:ops/src");
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // the conflict dialog's first choice is Replace
        dialog.getListView().performItemClick(null, 0, 0);
        waitForResult();
        assertEquals(List.of("success"), results);
        assertEquals("beta", read(new File(root, "src/dir/b.txt")));
    }

    @Test
    public void aFolderCopiedUnderANewNameKeepsTheOriginal() throws Exception {
        run(operations.copy(activity, List.of(field("primary:ops/src/dir"))), "primary:ops/src");
        answerDialog("dir copy");
        assertEquals(List.of("success"), results);
        assertEquals("beta", read(new File(root, "src/dir copy/b.txt")));
        assertEquals("beta", read(new File(root, "src/dir/b.txt")));
    }

    @Test
    public void zipsAFolderAndExtractsEntriesOfTheArchive() throws Exception {
        run(operations.compress(activity, List.of(field("primary:ops/src/dir"))), "primary:ops/dest");
        assertEquals(List.of("success"), results);
        File zip = new File(root, "dest/dir.zip");
        assertTrue(new ZipFile(zip).isValidZipFile());

        // the archive opened in place lists its folder, whose entry is extracted elsewhere
        List<DocumentField> entries = FileExplorerProvider.listChildren("primary:ops/dest/dir.zip");
        assertEquals(1, entries.size());
        assertEquals("dir", entries.get(0).name);
        assertTrue(entries.get(0).isArchiveEntry());
        run(operations.move(activity, entries), "primary:ops/dest");
        assertEquals(List.of("success"), results);
        assertEquals("beta", read(new File(root, "dest/dir/b.txt")));
    }

    @Test
    public void extractsAPasswordArchiveAfterAskingForThePassword() throws Exception {
        ZipParameters parameters = new ZipParameters();
        parameters.setEncryptFiles(true);
        parameters.setEncryptionMethod(EncryptionMethod.ZIP_STANDARD);
        new ZipFile(new File(root, "src/secret.zip"), "pw".toCharArray())
                .addFile(new File(root, "src/a.txt"), parameters);

        run(operations.uncompress(activity, field("primary:ops/src/secret.zip")), "primary:ops/dest");
        assertTrue(results.isEmpty());
        answerDialog("pw");
        assertEquals(List.of("success"), results);
        assertEquals("alpha", read(new File(root, "dest/a.txt")));
    }
}
