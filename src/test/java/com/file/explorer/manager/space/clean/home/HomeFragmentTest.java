package com.file.explorer.manager.space.clean.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.arch.core.module.SliceComponent;
import androidx.arch.router.generate.App_BridgeImpl;
import androidx.arch.router.service.Router;
import androidx.arch.util.file.FileUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.file.explorer.foundation.bean.BookmarkItem;
import com.file.explorer.foundation.bean.Category;
import com.file.explorer.foundation.bean.ConnectionLink;
import com.file.explorer.foundation.bean.DocumentField;
import com.file.explorer.foundation.service.ExplorerService;
import com.file.explorer.manager.space.clean.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.util.Collections;
import java.util.List;

/**
 * The Home tab on a storage root and a bookmark the test made.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeFragmentTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void showsStorageAndCategoriesAndOpensTheirRoutes() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Router.getDefault().registerRouterBridge(new App_BridgeImpl());
        File root = folder.getRoot();
        org.robolectric.shadows.ShadowEnvironment.addExternalDir(root.getPath());
        File note = new File(root, "note.txt");
        Files.write(note.toPath(), new byte[4096]);
        BookmarkItem bookmark = new BookmarkItem(new DocumentField(1, null, Uri.fromFile(note), "note.txt",
                "text/plain", note.getPath(), note.lastModified(), 0, note.length()));
        registerExplorer(new ConnectionLink("primary", "primary:", "Internal", root.getFreeSpace(),
                root.getTotalSpace(), root, 0), Collections.singletonList(bookmark));

        long usedBefore = root.getTotalSpace() - root.getFreeSpace();
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        HomeFragment home = new HomeFragment();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, home).commitNow();
        RecyclerView categories = home.requireView().findViewById(R.id.categoryList);
        RecyclerView bookmarks = home.requireView().findViewById(R.id.recycler_book_marks);
        for (int i = 0; i < 200 && bookmarks.getAdapter().getItemCount() == 0; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }

        // Used is total less free; other programs may write to the disk meanwhile, so the used
        // part may be the one read before or after.
        String[] shown = ((TextView) home.requireView().findViewById(R.id.internal_data)).getText().toString().split("/");
        assertEquals(FileUtil.formatFileSize(root.getTotalSpace()), shown[1]);
        assertTrue(shown[0], shown[0].equals(FileUtil.formatFileSize(usedBefore))
                || shown[0].equals(FileUtil.formatFileSize(root.getTotalSpace() - root.getFreeSpace())));
        assertEquals(6, categories.getAdapter().getItemCount());

        ShadowActivity shadow = shadowOf(activity);
        layout(categories).findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent store = shadow.getNextStartedActivity();
        assertEquals(2, ((Category) store.getSerializableExtra("category")).type);

        home.requireView().findViewById(R.id.cleanAction).performClick();
        assertEquals("home_cleanup", shadow.getNextStartedActivity().getStringExtra("from"));

        // Long press, then a tap on the bookmark asks before deleting it.
        RecyclerView.ViewHolder holder = layout(bookmarks).findViewHolderForAdapterPosition(0);
        assertEquals("note.txt", ((TextView) holder.itemView.findViewById(R.id.bookmarkName)).getText().toString());
        holder.itemView.performLongClick();
        holder.itemView.performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void noBookmarksShowTheEmptyStripNotTheSpinner() {
        File root = folder.getRoot();
        org.robolectric.shadows.ShadowEnvironment.addExternalDir(root.getPath());
        registerExplorer(new ConnectionLink("primary", "primary:", "Internal", root.getFreeSpace(),
                root.getTotalSpace(), root, 0), Collections.emptyList());

        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        HomeFragment home = new HomeFragment();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, home).commitNow();
        // state 2 is the strip's empty layout, state 1 its spinner
        assertEquals("empty layout", View.VISIBLE, home.bookmarkStateManager.getViewByState(2).getVisibility());
        assertEquals("spinner", View.GONE, home.bookmarkStateManager.getViewByState(1).getVisibility());
    }

    private static RecyclerView layout(RecyclerView list) {
        list.measure(1080, 4000);
        list.layout(0, 0, 1080, 4000);
        return list;
    }

    private static void registerExplorer(ConnectionLink storage, List<BookmarkItem> bookmarks) {
        SliceComponent.getDefault().register((ExplorerService) Proxy.newProxyInstance(
                ExplorerService.class.getClassLoader(), new Class<?>[]{ExplorerService.class},
                (proxy, method, args) -> {
                    switch (method.getName()) {
                        case "getKeyClass":
                            return ExplorerService.class;
                        case "getNavigationState":
                            return storage;
                        case "getCategories":
                            return bookmarks;
                        case "getFavorites":
                            return Collections.emptyList();
                        case "hashCode":
                            return 0;
                        case "equals":
                            return proxy == args[0];
                        default:
                            return method.getReturnType() == boolean.class ? false : null;
                    }
                }));
    }
}
