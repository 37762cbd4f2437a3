package com.file.explorer.file;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;

import androidx.appcompat.app.AlertDialog;
import androidx.arch.core.module.SliceComponent;
import androidx.arch.router.generate.App_BridgeImpl;
import androidx.arch.router.service.Router;
import androidx.arch.ui.recycler.adapter.RecyclerAdapter;
import androidx.core.content.FileProvider;

import com.file.explorer.R;
import com.file.explorer.foundation.base.SimpleFragmentActivity;
import com.file.explorer.foundation.bean.DocumentField;
import com.file.explorer.foundation.service.ExplorerServiceKt;
import com.file.explorer.ftp.FtpProviderTest;
import com.file.explorer.provider.ArchivePath;
import com.file.explorer.provider.DocumentsUris;
import com.file.explorer.provider.FileExplorerProvider;
import com.file.explorer.provider.FileOperationsTest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * /explorer opens the folder the link carries and lists it sorted; its menu creates folders, and
 * a copied file is pasted into the folder opened next from the bottom sheet.
 */
@RunWith(RobolectricTestRunner.class)
public class ExplorerScreenTest {

    @org.junit.Before
    public void externalStorage() {
        // the storage permission checks read the first external storage volume
        org.robolectric.shadows.ShadowEnvironment.addExternalDir(
                org.robolectric.RuntimeEnvironment.getApplication().getFilesDir().getPath());
    }

    private Application app;
    private File folder;

    @Before
    public void setUp() throws IOException {
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        FileExplorerProvider.updateRoots(app);
        SliceComponent.getDefault().register(new ExplorerServiceImpl());
        Router.getDefault().registerRouterBridge(new App_BridgeImpl());
        folder = new File(Environment.getExternalStorageDirectory(), "Docs");
        new File(folder, "Zeta").mkdirs();
        new File(folder, "c.txt").createNewFile();
        new File(folder, "a.txt").createNewFile();
    }

    private static List<String> names(FileUI fragment) {
        List<String> names = new ArrayList<>();
        @SuppressWarnings("unchecked")
        RecyclerAdapter<DocumentField> adapter = (RecyclerAdapter<DocumentField>) fragment.recyclerView.getAdapter();
        for (DocumentField field : adapter.getDataSet().getDataSet()) {
            names.add(field.name);
        }
        return names;
    }

    @SuppressWarnings("unchecked")
    private static DocumentField item(FileUI fragment, String name) {
        for (DocumentField field : ((RecyclerAdapter<DocumentField>) fragment.recyclerView.getAdapter()).getDataSet().getDataSet()) {
            if (field.name.equals(name)) {
                return field;
            }
        }
        throw new AssertionError("no " + name);
    }

    private static void waitFor(FileUI fragment, int count) throws InterruptedException {
        for (int i = 0; i < 300 && names(fragment).size() != count; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(1100));
            Thread.sleep(10);
        }
    }

    @Test
    public void aBookmarkInsideAZipOpensThatFolderOfTheZip() throws Exception {
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(new File(folder, "w.zip")))) {
            out.putNextEntry(new ZipEntry("europe/paris.txt"));
        }
        ExplorerServiceImpl service = new ExplorerServiceImpl();
        service.addFavorite(FileExplorerProvider.listChildren("primary:Docs/w.zip").get(0));
        ExplorerServiceKt.openExplorer(app, service.getCategories().get(0).getField());
        SimpleFragmentActivity activity = Robolectric.buildActivity(SimpleFragmentActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        ExplorerFragment fragment = (ExplorerFragment) activity.getSupportFragmentManager()
                .findFragmentById(android.R.id.content);
        waitFor(fragment, 1);
        assertEquals(List.of("paris.txt"), names(fragment));
    }

    @Test
    public void aFileInsideAZipOpensAndSharesByItsDocumentUri() throws Exception {
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(new File(folder, "maps.zip")))) {
            out.putNextEntry(new ZipEntry("rome.txt"));
            out.write("rome map".getBytes(StandardCharsets.UTF_8));
        }
        Router.link("/explorer").withData(DocumentsUris.childDocumentsUri("primary:Docs/maps.zip")).go(app);
        SimpleFragmentActivity activity = Robolectric.buildActivity(SimpleFragmentActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        ExplorerFragment fragment = (ExplorerFragment) activity.getSupportFragmentManager()
                .findFragmentById(android.R.id.content);
        waitFor(fragment, 1);
        fragment.recyclerView.findViewHolderForAdapterPosition(0).itemView.performClick();
        Uri opened = shadowOf(app).getNextStartedActivity().getData();
        assertEquals("rome map", FtpProviderTest.read(app.getContentResolver(), opened));
        // long press selects the row; Share from the action mode's menu
        fragment.recyclerView.findViewHolderForAdapterPosition(0).itemView.performLongClick();
        ((FileListPresenter) fragment.presenter).actionMode.getMenu().performIdentifierAction(R.id.action_share, 0);
        Intent send = shadowOf(app).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(opened, send.getParcelableExtra(Intent.EXTRA_STREAM));

        // A zip made from the storage names its entries by their storage path, which the working directory ("/" on a
        // device) would turn into files on the disk: here the storage's path from this test's working directory.
        Field strategies = FileProvider.class.getDeclaredField("sCache");
        strategies.setAccessible(true);
        ((Map<?, ?>) strategies.get(null)).clear(); // FileProvider's root is this test's storage
        File storage = Environment.getExternalStorageDirectory();
        String download = new File("").getCanonicalFile().toPath().relativize(storage.toPath()) + "/Download/";
        new File(storage, "Download").mkdirs();
        Files.write(new File(storage, "Download/report.txt").toPath(),
                "disk report v2".getBytes(StandardCharsets.UTF_8));
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(new File(folder, "phone.zip")))) {
            out.putNextEntry(new ZipEntry(download + "other.txt"));
            out.write("zip other".getBytes(StandardCharsets.UTF_8));
            out.putNextEntry(new ZipEntry(download + "report.txt"));
            out.write("zip report v1".getBytes(StandardCharsets.UTF_8));
        }
        Router.link("/explorer").withData(DocumentsUris.childDocumentsUri(
                new ArchivePath("primary:Docs/phone.zip", "/" + download).toPath(ArchivePath.SEPARATOR))).go(app);
        activity = Robolectric.buildActivity(SimpleFragmentActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        fragment = (ExplorerFragment) activity.getSupportFragmentManager().findFragmentById(android.R.id.content);
        waitFor(fragment, 2);
        fragment.recyclerView.findViewHolderForAdapterPosition(1).itemView.performClick();
        opened = shadowOf(app).getNextStartedActivity().getData();
        assertEquals("zip report v1", FtpProviderTest.read(app.getContentResolver(), opened));
        fragment.recyclerView.findViewHolderForAdapterPosition(0).itemView.performLongClick();
        fragment.recyclerView.findViewHolderForAdapterPosition(1).itemView.performClick();
        ((FileListPresenter) fragment.presenter).actionMode.getMenu().performIdentifierAction(R.id.action_share, 0);
        List<String> shared = new ArrayList<>();
        for (Uri uri : shadowOf(app).getNextStartedActivity().<Intent>getParcelableExtra(Intent.EXTRA_INTENT)
                .<Uri>getParcelableArrayListExtra(Intent.EXTRA_STREAM)) {
            shared.add(FtpProviderTest.read(app.getContentResolver(), uri));
        }
        assertEquals(List.of("zip other", "zip report v1"), shared);
    }

    @Test
    public void listsTheLinkedFolderSortedCreatesAFolderAndPastesACopy() throws Exception {
        Router.link("/explorer").withData(DocumentsUris.childDocumentsUri("primary:Docs")).go(app);
        Intent intent = shadowOf(app).getNextStartedActivity();
        SimpleFragmentActivity activity = Robolectric.buildActivity(SimpleFragmentActivity.class, intent).setup().get();
        ExplorerFragment fragment = (ExplorerFragment) activity.getSupportFragmentManager()
                .findFragmentById(android.R.id.content);
        waitFor(fragment, 3);
        assertEquals(List.of("Zeta", "a.txt", "c.txt"), names(fragment));

        fragment.onOptionsItemSelected(new RoboMenuItem(R.id.action_new_folder));
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        FileOperationsTest.findEditText(dialog.getWindow().getDecorView()).setText("New");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(new File(folder, "New").isDirectory());

        // copy a.txt, open Zeta and paste it there from the bottom sheet
        fragment.presenter.copyFile(item(fragment, "a.txt"));
        fragment.presenter.openFile(item(fragment, "Zeta"));
        waitFor(fragment, 0);
        fragment.pasteButton.performClick();
        File pasted = new File(folder, "Zeta/a.txt");
        for (int i = 0; i < 300 && !pasted.exists(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(pasted.isFile());
    }
}
