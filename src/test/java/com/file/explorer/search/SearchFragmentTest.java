package com.file.explorer.search;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.arch.ui.recycler.adapter.RecyclerAdapter;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.file.explorer.R;
import com.file.explorer.file.ExplorerServiceImpl;
import com.file.explorer.foundation.bean.DocumentField;
import com.file.explorer.provider.FileExplorerProvider;
import com.file.explorer.provider.FileOperationsTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The dashboard's search tab finds files by name, keeps the query in its history and offers it
 * again; an empty query searches nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class SearchFragmentTest {

    private static List<String> names(RecyclerAdapter<DocumentField> adapter) {
        List<String> names = new ArrayList<>();
        for (DocumentField field : adapter.getDataSet().getDataSet()) {
            names.add(field.name);
        }
        Collections.sort(names);
        return names;
    }

    @Test
    public void findsFilesKeepsTheQueryAndIgnoresAnEmptyOne() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        FileExplorerProvider.updateRoots(app);
        File dir = new File(Environment.getExternalStorageDirectory(), "notes/deep");
        dir.mkdirs();
        new File(dir, "report-2024.txt").createNewFile();
        new File(dir.getParentFile(), "Report.pdf").createNewFile();
        new File(dir, "other.txt").createNewFile();

        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        Fragment fragment = new ExplorerServiceImpl().createFragment();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        SearchFragment search = (SearchFragment) fragment;
        View searchView = fragment.requireView().findViewById(R.id.floating_search_view);
        EditText query = FileOperationsTest.findEditText(searchView);

        query.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, search.adapter.getDataSet().getDataSize());
        assertEquals(0, new SearchHistoryDb().getRecentHistory().size());

        query.setText("report");
        query.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        for (int i = 0; i < 300 && search.adapter.getDataSet().getDataSize() < 2; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertEquals(List.of("Report.pdf", "report-2024.txt"), names(search.adapter));
        assertEquals(2, ((RecyclerView) fragment.requireView().findViewById(R.id.recycler_view)).getAdapter().getItemCount());

        query.setText("");
        ViewGroup suggestions = (ViewGroup) ((ViewGroup) searchView).getChildAt(1);
        assertEquals(1, suggestions.getChildCount());
        TextView offered = (TextView) ((ViewGroup) suggestions.getChildAt(0)).getChildAt(1);
        assertEquals("report", offered.getText().toString());
    }
}
