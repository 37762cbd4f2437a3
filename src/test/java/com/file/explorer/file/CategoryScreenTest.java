package com.file.explorer.file;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.TextView;

import androidx.arch.router.generate.App_BridgeImpl;
import androidx.arch.router.service.Router;
import androidx.arch.ui.recycler.adapter.RecyclerAdapter;
import androidx.arch.util.date.DateUtil;

import com.file.explorer.R;
import com.file.explorer.foundation.base.SimpleFragmentActivity;
import com.file.explorer.foundation.bean.Cate;
import com.file.explorer.foundation.bean.DocumentField;
import com.file.explorer.manager.space.clean.home.presenter.HomeModel;
import com.file.explorer.provider.DocumentsBridge;
import com.file.explorer.provider.FileExplorerProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * /file_store lists a home category from the media store (documents only while still on disk),
 * opens an image folder as its child category, and deletes.
 */
@RunWith(RobolectricTestRunner.class)
public class CategoryScreenTest {

    private Application app;
    private File dir;

    @Before
    public void setUp() throws IOException {
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Router.getDefault().registerRouterBridge(new App_BridgeImpl());
        Robolectric.setupContentProvider(FakeMediaStore.class, "media");
        // the storage permission checks read the first external storage volume
        ShadowEnvironment.addExternalDir(app.getFilesDir().getPath());
        FileExplorerProvider.updateRoots(app);
        dir = new File(Environment.getExternalStorageDirectory(), "Pictures");
        dir.mkdirs();
        add("b.jpg", "image/jpeg", 7, true);
        add("a.png", "image/png", 7, true);
        add("other.png", "image/png", 8, true);
        add("report.pdf", "application/pdf", 9, true);
        add("notes.txt", "text/plain", 9, true);
        add("gone.txt", "text/plain", 9, false);
        add("song.mp3", "audio/mpeg", 9, true);
    }

    private void add(String name, String mime, long bucket, boolean onDisk) throws IOException {
        File file = new File(dir, name);
        if (onDisk) {
            file.createNewFile();
        }
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.DISPLAY_NAME, name);
        values.put(MediaStore.MediaColumns.TITLE, name);
        values.put(MediaStore.MediaColumns.MIME_TYPE, mime);
        values.put(MediaStore.MediaColumns.SIZE, 10);
        values.put(MediaStore.MediaColumns.DATA, file.getAbsolutePath());
        values.put(MediaStore.MediaColumns.DATE_MODIFIED, 1000);
        values.put("bucket_id", bucket);
        values.put("bucket_display_name", "bucket" + bucket);
        app.getContentResolver().insert(DocumentsBridge.CONTENT_URI, values);
    }

    private static List<DocumentField> items(CategoryFragment fragment) {
        @SuppressWarnings("unchecked")
        RecyclerAdapter<DocumentField> adapter = (RecyclerAdapter<DocumentField>) fragment.recyclerView.getAdapter();
        return adapter.getDataSet().getDataSet();
    }

    private static List<String> names(CategoryFragment fragment) {
        List<String> names = new ArrayList<>();
        for (DocumentField field : items(fragment)) {
            names.add(field.name);
        }
        return names;
    }

    private static List<String> waitFor(CategoryFragment fragment, int count) throws InterruptedException {
        for (int i = 0; i < 300 && names(fragment).size() != count; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        return names(fragment);
    }

    private CategoryFragment startedScreen() {
        Intent intent = shadowOf(app).getNextStartedActivity();
        SimpleFragmentActivity activity = Robolectric.buildActivity(SimpleFragmentActivity.class, intent).setup().get();
        return (CategoryFragment) activity.getSupportFragmentManager().findFragmentById(android.R.id.content);
    }

    @Test
    public void documentsListWhatIsOnDiskAndDeleteFromDisk() throws Exception {
        Router.link("/file_store").with("category", new Cate(4, "Documents")).go(app);
        CategoryFragment fragment = startedScreen();
        assertEquals(List.of("notes.txt", "report.pdf"), waitFor(fragment, 2));

        fragment.presenter.deleteFile(items(fragment).get(0));
        assertEquals(List.of("report.pdf"), waitFor(fragment, 1));
        assertFalse(new File(dir, "notes.txt").exists());
    }

    @Test
    public void homeAudioCategoryListsTheMusic() throws Exception {
        Router.link("/file_store").with("category", new HomeModel().getCategories().get(2)).go(app);
        assertEquals(List.of("song.mp3"), waitFor(startedScreen(), 1));
    }

    @Test
    public void imageFolderOpensItsImagesAndDeletesOne() throws Exception {
        Cate images = new Cate(0, "Images").withChild(new Cate(1, "Images"), null, 0);
        Router.link("/file_store").with("category", images).go(app);
        CategoryFragment folders = startedScreen();
        assertEquals(List.of("bucket7", "bucket8"), waitFor(folders, 2));

        // the folder opens the child category in the same screen
        folders.presenter.openFile(items(folders).get(0));
        shadowOf(Looper.getMainLooper()).idle();
        CategoryFragment bucket = (CategoryFragment) folders.requireActivity().getSupportFragmentManager()
                .findFragmentById(android.R.id.content);
        assertEquals(List.of("a.png", "b.jpg"), waitFor(bucket, 2));
        // an image row shows its date and size
        bucket.recyclerView.measure(0, 0);
        bucket.recyclerView.layout(0, 0, 1000, 2000);
        String summary = ((TextView) bucket.recyclerView.getChildAt(0).findViewById(R.id.itemSummary)).getText().toString();
        assertTrue(summary, summary.contains("10 B") && summary.contains(DateUtil.formatDate(items(bucket).get(0).lastModified)));

        bucket.presenter.deleteFile(items(bucket).get(0));
        assertEquals(List.of("b.jpg"), waitFor(bucket, 1));
    }
}
