package androidx.arch.ui.recycler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.arch.ui.recycler.adapter.RecyclerAdapter;
import androidx.arch.ui.recycler.binder.AbstractBinder;
import androidx.arch.ui.recycler.decoration.LinearDecoration;
import androidx.arch.ui.recycler.edit.EditModeTracker;
import androidx.arch.ui.recycler.edit.EditModeViewHolder;
import androidx.arch.ui.recycler.expand.Child;
import androidx.arch.ui.recycler.expand.Group;
import androidx.arch.ui.recycler.expand.Parent;
import androidx.arch.ui.recycler.generator.ClassType;
import androidx.arch.ui.recycler.generator.SingleType;
import androidx.arch.ui.recycler.holder.ViewTypeHolder;
import androidx.arch.ui.recycler.selection.SelectionMode;
import androidx.arch.ui.recycler.selection.SelectionState;
import androidx.arch.ui.recycler.selection.SelectionTracker;
import androidx.arch.ui.recycler.selection.SelectionTrackers;
import androidx.arch.ui.recycler.selection.SelectionViewHolder;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RecyclerListTest {

    /** Shows selection as the activated state, as the file list rows do. */
    static class SelectRow extends SelectionViewHolder {
        SelectRow(ViewGroup parent) {
            super(new TextView(parent.getContext()));
        }

        @Override
        public void onSelectionStateChanged(SelectionState oldState, SelectionState newState) {
            itemView.setActivated(newState == SelectionState.SELECTED);
        }
    }

    /** Shows edit mode 1000 as the selected state, as the bookmark rows show their delete button. */
    static class EditRow extends EditModeViewHolder {
        EditRow(ViewGroup parent) {
            super(new TextView(parent.getContext()));
        }

        @Override
        public void onEditStateChanged(int oldMode, int state) {
            itemView.setSelected(state == 1000);
        }
    }

    static class Leaf implements Child {
        final String name;
        Parent<? extends Child> parent;

        Leaf(String name) {
            this.name = name;
        }

        @Override
        public void attachParent(Parent<? extends Child> parent) {
            this.parent = parent;
        }

        @Override
        public Parent<? extends Child> getParent() {
            return parent;
        }

        @Override
        public String toString() {
            return name;
        }
    }

    static class Folder extends Group<Leaf> {
        Folder(String name, String... leaves) {
            super(name);
            for (String leaf : leaves) {
                addChild(new Leaf(leaf));
            }
        }

        @Override
        public String toString() {
            return name;
        }
    }

    /** Writes each item's string form into the row. */
    static <D, F extends D> AbstractBinder<D, F> text() {
        return new AbstractBinder<D, F>() {
            @NonNull
            @Override
            public ViewTypeHolder onCreateViewTypeHolder(@NonNull RecyclerAdapter<D> adapter, @NonNull ViewGroup parent) {
                throw new AssertionError("rows come from the layout");
            }

            @Override
            public void onBindViewHolder(@NonNull RecyclerAdapter<D> adapter, F data,
                                         @NonNull ViewTypeHolder holder, List<Object> payloads) {
                ((TextView) holder.itemView).setText(String.valueOf(data));
            }
        };
    }

    static RecyclerView list(RecyclerAdapter<?> adapter) {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RecyclerView view = new RecyclerView(activity);
        view.setLayoutManager(new LinearLayoutManager(activity));
        view.setItemAnimator(null);
        adapter.attachTo(view);
        activity.setContentView(view);
        return view;
    }

    static List<String> rows(RecyclerView view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 480, 800);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < view.getChildCount(); i++) {
            TextView row = (TextView) view.getChildAt(i);
            texts.add(row.getText() + (row.isActivated() || row.isSelected() ? "*" : ""));
        }
        return texts;
    }

    @Test
    public void clicksSelectRowsOfASingleTypeList() {
        AbstractBinder<String, String> binder = text();
        RecyclerAdapter<String> adapter = SingleType.<String>type()
                .layout((a, parent) -> new SelectRow(parent))
                .injector(binder)
                .adapt();
        RecyclerView view = list(adapter);
        SelectionTracker<String, String> tracker = SelectionTrackers.create(view, String.class, SelectionMode.MULTI);
        List<Integer> clicks = new ArrayList<>();
        adapter.setItemClickListener((a, holder, position) -> {
            clicks.add(position);
            tracker.selectItem(position);
        });
        int[] changes = {0};
        tracker.addObserver(() -> changes[0]++);
        adapter.submitData(new ArrayList<>(Arrays.asList("a", "b", "c")));
        assertEquals(Arrays.asList("a", "b", "c"), rows(view));

        view.getChildAt(1).performClick();
        assertEquals(0, tracker.getSelectionKeySize());

        tracker.setSelectionEnable(true);
        view.getChildAt(2).performClick();
        view.getChildAt(1).performClick();
        assertEquals(Arrays.asList(1, 2, 1), clicks);
        assertEquals(Arrays.asList("a", "b*", "c*"), rows(view));
        assertEquals("b", tracker.lastSelectionItem());
        assertEquals(1, tracker.lastSelectionIndex());

        tracker.selectAll();
        assertEquals(Arrays.asList("c", "b", "a"), tracker.getSelectedItems());
        assertEquals(Arrays.asList("a*", "b*", "c*"), rows(view));

        tracker.clearSelections();
        assertEquals(Arrays.asList("a", "b", "c"), rows(view));
        assertEquals(-1, tracker.lastSelectionIndex());
        assertEquals(4, changes[0]);
    }

    @Test
    public void singleSelectionFollowsTheDataSet() {
        AbstractBinder<String, String> binder = text();
        RecyclerAdapter<String> adapter = SingleType.<String>type()
                .layout((a, parent) -> new SelectRow(parent))
                .injector(binder)
                .adapt();
        RecyclerView view = list(adapter);
        SelectionTracker<String, String> tracker = SelectionTrackers.create(view, String.class, SelectionMode.SINGLE);
        tracker.setSelectionEnable(true);
        adapter.submitData(new ArrayList<>(Arrays.asList("root", "a", "b")));
        rows(view);

        tracker.selectItem(2);
        tracker.selectItem(1);
        tracker.selectAll();
        assertEquals(Arrays.asList("root", "a*", "b"), rows(view));

        adapter.getDataSet().remove(1, 2);
        assertEquals(0, tracker.getSelectionKeySize());
        assertEquals(-1, tracker.lastSelectionIndex());

        tracker.setSelectionEnable(false);
        tracker.selectItem(0);
        assertEquals(Arrays.asList("root"), rows(view));
        assertSame(SelectionState.NONE,
                ((SelectionViewHolder) view.getChildViewHolder(view.getChildAt(0))).mSelectionState);
    }

    @Test
    public void removingAnItemWhileFilteredRemovesThatItem() {
        RecyclerAdapter<String> adapter = textAdapter();
        RecyclerView view = list(adapter);
        adapter.submitData(new ArrayList<>(Arrays.asList("a", "b", "c")));
        adapter.getDataSet().setFilter(item -> !item.equals("a"));
        assertEquals(Arrays.asList("b", "c"), rows(view));

        adapter.getDataSet().remove("c");
        adapter.getDataSet().setFilter(null);
        assertEquals(Arrays.asList("a", "b"), rows(view));
    }

    @Test
    public void longClickEntersEditModeOnEveryRow() {
        AbstractBinder<String, String> binder = text();
        RecyclerAdapter<String> adapter = SingleType.<String>type()
                .layout((a, parent) -> new EditRow(parent))
                .injector(binder)
                .adapt();
        RecyclerView view = list(adapter);
        EditModeTracker tracker = new EditModeTracker(view);
        adapter.setItemLongClickListener((a, holder, position) -> tracker.setEditMode(1000));
        adapter.setItemClickListener((a, holder, position) -> tracker.setEditMode(-1));
        adapter.submitData(new ArrayList<>(Arrays.asList("a", "b")));
        assertEquals(Arrays.asList("a", "b"), rows(view));

        assertTrue(view.getChildAt(1).performLongClick());
        assertEquals(1000, tracker.getEditMode());
        adapter.getDataSet().addItem("c");
        assertEquals(Arrays.asList("a*", "b*", "c*"), rows(view));

        view.getChildAt(0).performClick();
        assertEquals(Arrays.asList("a", "b", "c"), rows(view));
    }

    @Test
    public void clickingAGroupExpandsAndCollapsesIt() {
        Folder docs = new Folder("docs", "a.txt", "b.txt");
        Folder music = new Folder("music", "x.mp3");
        RecyclerAdapter<Object> adapter = ClassType.type(Folder.class)
                .layout((a, parent) -> new ViewTypeHolder(new TextView(parent.getContext())))
                .injector(text())
                .save()
                .type(Leaf.class)
                .layout((a, parent) -> new ViewTypeHolder(new TextView(parent.getContext())))
                .injector(text())
                .save()
                .adapt();
        adapter.setItemClickListener((a, holder, position) -> {
            Object item = adapter.getDataItem(position);
            if (item instanceof Folder) {
                Folder folder = (Folder) item;
                if (folder.isExpanded()) {
                    folder.collapse(adapter.getDataSet());
                } else {
                    folder.expand(adapter.getDataSet());
                }
            }
        });
        RecyclerView view = list(adapter);
        adapter.submitData(new ArrayList<>(Arrays.asList(docs, music)));
        assertEquals(Arrays.asList("docs", "music"), rows(view));
        assertSame(docs, docs.getChildren().get(0).getParent());

        view.getChildAt(0).performClick();
        assertEquals(Arrays.asList("docs", "a.txt", "b.txt", "music"), rows(view));
        view.getChildAt(3).performClick();
        assertEquals(Arrays.asList("docs", "a.txt", "b.txt", "music", "x.mp3"), rows(view));

        view.getChildAt(0).performClick();
        assertEquals(Arrays.asList("docs", "music", "x.mp3"), rows(view));
        assertFalse(docs.isExpanded());
    }

    @Test
    public void gridDecorationSpacesRowsWithHeaderAndFooter() {
        RecyclerAdapter<String> adapter = textAdapter();
        RecyclerView view = list(adapter);
        GridLayoutManager grid = new GridLayoutManager(view.getContext(), 3);
        view.setLayoutManager(grid);
        view.addItemDecoration(new LinearDecoration.Builder().header(0, 20).size(16).footer(0, 60).build());
        adapter.submitData(new ArrayList<>(Arrays.asList("1", "2", "3", "4", "5")));
        rows(view);

        List<String> offsets = new ArrayList<>();
        for (int i = 0; i < view.getChildCount(); i++) {
            View child = view.getChildAt(i);
            offsets.add(grid.getTopDecorationHeight(child) + "/" + grid.getBottomDecorationHeight(child));
        }
        assertEquals(Arrays.asList("20/16", "20/16", "20/16", "0/60", "0/60"), offsets);
    }

    private static RecyclerAdapter<String> textAdapter() {
        return SingleType.<String>type()
                .layout((a, parent) -> new ViewTypeHolder(new TextView(parent.getContext())))
                .injector(RecyclerListTest.<String, String>text())
                .adapt();
    }
}
