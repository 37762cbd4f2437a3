package androidx.arch.ui.state;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class StateLayoutManagerTest {

    @Test
    public void statesReplaceTheContentAndReportClicks() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout parent = new FrameLayout(activity);
        View content = new View(activity);
        parent.addView(content);
        List<Integer> clicks = new ArrayList<>();
        StateLayoutManager manager = StateLayoutManager.newBuilder(activity)
                .bindState(1, android.R.layout.simple_list_item_1)
                .bindState(5, android.R.layout.simple_list_item_2)
                .setTargetStateId(5, android.R.id.text2)
                .setOnStateViewClickListener((state, view) -> clicks.add(state))
                .build()
                .attach(content);

        manager.showLoading(false);
        View loading = manager.getViewByState(1);
        assertEquals(View.VISIBLE, loading.getVisibility());
        assertEquals(View.GONE, content.getVisibility());
        assertEquals(parent.getChildAt(0), loading.getParent());

        manager.showState(5, true);
        assertEquals(View.GONE, loading.getVisibility());
        manager.getViewByState(5).findViewById(android.R.id.text2).performClick();
        loading.performClick();
        assertEquals(List.of(5, 1), clicks);

        manager.showError(true);
        assertNull(manager.getViewByState(3));
        assertEquals(View.VISIBLE, content.getVisibility());
        assertEquals(View.GONE, manager.getViewByState(5).getVisibility());
    }
}
