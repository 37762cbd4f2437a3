package com.file.explorer.trail;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.media.MediaScannerConnection;
import android.os.FileObserver;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.arch.app.components.AppContextLike;
import androidx.arch.app.components.Resource;
import androidx.arch.ui.recycler.adapter.RecyclerAdapter;
import androidx.arch.ui.recycler.data.DataSet;
import androidx.arch.ui.recycler.decoration.DecorationFactory;
import androidx.arch.ui.recycler.decoration.LinearDecoration;
import androidx.arch.ui.recycler.generator.SingleType;
import androidx.arch.ui.recycler.holder.ViewTypeHolder;
import androidx.arch.ui.recycler.selection.SelectionMode;
import androidx.arch.ui.recycler.selection.SelectionTracker;
import androidx.arch.ui.recycler.selection.SelectionTrackers;
import androidx.arch.utils.UnitUtils;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.file.explorer.R;
import com.file.explorer.archive.ArchiveUtils;
import com.file.explorer.foundation.adapt.TargetInjector;
import com.file.explorer.foundation.bean.ConnectionLink;
import com.file.explorer.foundation.rx.EmptyObserver;
import com.file.explorer.foundation.utils.BrowserUtils;
import com.file.explorer.provider.ArchivePath;
import com.file.explorer.provider.DocumentsBridge;
import com.file.explorer.provider.DocumentsUris;
import com.file.explorer.provider.FileExplorerProvider;

import io.reactivex.subjects.BehaviorSubject;
import io.reactivex.subjects.Subject;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.ConcurrentModificationException;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.TimeUnit;

public final class TrailNodeView extends RecyclerView {

    public TrailNodeListener listener;
    public DirectoryWatcher watcher;

    public final RecyclerAdapter<TrailNode> trailAdapter;
    public final SelectionTracker<TrailNode, String> selectionTracker;

    // 是否处于搜索模式
    public boolean searchMode = false;

    // 为true时点击节点只切换选中, 保留其后的路径
    public boolean reverseMode = true;

    public File rootFile;
    public String authority = DocumentsUris.STORAGE_AUTHORITY;

    public final Subject<TrailNode> nodeSubject = BehaviorSubject.create();

    public interface TrailNodeListener {

        void onTrailRefreshed();

        void onSelectionCleared();

        void onNodeSelected(@NonNull TrailNode node);
    }

    public TrailNodeView(@NonNull Context context) {
        this(context, null);
    }

    public TrailNodeView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TrailNodeView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(RecyclerView.HORIZONTAL);
        setLayoutManager(layoutManager);
        addItemDecoration(new LinearDecoration.Builder(RecyclerView.HORIZONTAL)
                .decorationPainter(new DividerPainter())
                .size(UnitUtils.dp2px(16))
                .margin(UnitUtils.dp2px(4))
                .build());
        setItemAnimator(null);

        trailAdapter = SingleType.type()
                .layout(((adapter, parent) -> {
                    View view = LayoutInflater.from(context)
                            .inflate(R.layout.explorer_item_path, parent, false);
                    return new TrailNodeHolder(TrailNodeView.this, view);
                }))
                .injector(new TargetInjector<TrailNode>() {
                    @Override
                    public void onBindViewHolder(RecyclerAdapter<TrailNode> adapter,
                                                 TrailNode data,
                                                 @NonNull ViewTypeHolder holder,
                                                 List<Object> payloads) {

                        TextView view = (TextView) holder.itemView;
                        view.setText(data.name);
                    }
                })
                .adapt();
        setAdapter(trailAdapter);

        selectionTracker = SelectionTrackers.create(this,
                TrailNode.class,
                SelectionMode.SINGLE);
        selectionTracker.setSelectionEnable(true);
        trailAdapter.setItemClickListener((adapter, holder, position) -> {
            if (!reverseMode) {
                navigateTo(position);
                return;
            }
            selectionTracker.selectItem(position);
        });
        selectionTracker.addObserver(() -> {
            stopWatcher();
            int position = selectionTracker.lastSelectionIndex();
            if (position < 0) {
                if (listener != null) {
                    listener.onSelectionCleared();
                }
                return;
            }

            TrailNode node = trailAdapter.getDataItem(position);
            String path = node.path;
            if (path != null) {
                try {
                    File file = resolveFile(path);
                    if (file != null) {
                        if (!file.exists()) {
                            throw new FileNotFoundException();
                        }
                        if (file.isDirectory()
                                && !node.isFile()) {
                            watchDirectory(file.getAbsolutePath());
                        }
                    }
                } catch (FileNotFoundException exp) {
                    BrowserUtils.showText(Resource.getString(R.string.app_explorer_node_removed, node.name));
                    if (position != 0) {
                        goBack();
                        return;
                    }
                }
            }
            scrollToPosition(position);
            if (listener != null) {
                listener.onNodeSelected(node);
            }
        });

        nodeSubject.throttleLast(1, TimeUnit.SECONDS)
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new EmptyObserver<TrailNode>() {

                    @Override
                    public void onNext(@NonNull TrailNode node) {
                        // 仅当节点仍处于选中状态时通知刷新
                        if (getTrailNode() == node
                                && TrailNodeView.this.listener != null) {
                            TrailNodeView.this.listener.onTrailRefreshed();
                        }
                    }

                    @Override
                    public void onError(@NonNull Throwable tr) {
                    }
                });
    }

    public void setTrailNodeChangedListener(TrailNodeListener listener) {
        this.listener = listener;
    }

    private void stopWatcher() {
        if (watcher != null) {
            watcher.stopWatching();
            this.watcher = null;
        }
    }

    public boolean isNormalMode() {
        return !searchMode;
    }

    private File resolveFile(String path) throws FileNotFoundException {
        if (path == null) return null;
        if (!Objects.equals(authority, DocumentsUris.STORAGE_AUTHORITY)) {
            return null;
        }

        if (ArchiveUtils.isArchivePath(path)) {
            path = ArchivePath.parse(path).archivePath;
        }

        if (rootFile != null) {
            String documentId = DocumentsUris.getDocumentId(path);
            return new File(rootFile, documentId);
        }
        return DocumentsBridge.getInstance().resolveFile(path);
    }

    private void trimAfter(int afterIndex, boolean publish) {
        DataSet<TrailNode> dataSet = trailAdapter.getDataSet();
        int end = dataSet.getDataSize() - 1;
        if (afterIndex < 0 || afterIndex > end) {
            return;
        }

        if (afterIndex < end) {
            dataSet.remove(afterIndex + 1,
                    end - afterIndex);
        }
        if (publish) {
            selectionTracker.selectItem(afterIndex);
        }
    }

    public TrailNode getTrailNode() {
        return selectionTracker.lastSelectionItem();
    }

    public void addNodes(List<TrailNode> nodes) {
        trailAdapter.getDataSet().addData(nodes);

        int lastNode = trailAdapter.getItemCount() - 1;
        selectionTracker.selectItem(lastNode);
    }

    public void deactivate() {
        stopWatcher();
        selectionTracker.setSelectionEnable(false);
    }

    public void pushNode(@NonNull TrailNode node) {
        DataSet<TrailNode> dataSet = trailAdapter.getDataSet();
        if (dataSet.getDataSet().contains(node)) {
            trimToNode(node);
            return;
        }
        if (searchMode) {
            loadPath(node.path);
            return;
        }

        int start;
        int selection = selectionTracker.lastSelectionIndex();
        int end = dataSet.getDataSize();
        if (selection < end - 1) {
            // 路径发生折线 不能直接添加
            start = selection + 1;
            dataSet.setItem(selection + 1, node);

            int left = end - selection - 2;
            if (left > 0) {
                dataSet.remove(start + 1, left);
            }
        } else {
            dataSet.addItem(node);
        }
        selectionTracker.selectItem(node);
    }

    public int getNodeSize() {
        return trailAdapter.getItemCount();
    }

    public TrailNode getRoot() {
        return trailAdapter.getItemCount() > 0 ? trailAdapter.getDataSet().getItem(0) : null;
    }

    public int getSelection() {
        return selectionTracker.lastSelectionIndex();
    }

    public void loadPath(String path) {
        try {
            String fragment = null;
            if (ArchiveUtils.isArchivePath(path)) {
                ArchivePath p = ArchivePath.parse(path);
                path = p.archivePath;
                fragment = p.entryPath;
            }

            DocumentsBridge.RootBuilder builder = DocumentsBridge.buildRoot(authority, path);
            File root = builder.rootFile;
            TrailNode ancestry = new TrailNode(builder.name, builder.documentId);
            setRootFile(root);

            String documentId = DocumentsUris.getDocumentId(path);
            boolean shouldReplace = TextUtils.isEmpty(documentId);
            replaceNode(ancestry, shouldReplace);
            String authority = builder.authority;
            String targetPath = root.getAbsolutePath();
            if (!shouldReplace) {
                String[] nodes = documentId.split(File.separator);
                List<TrailNode> sequence = new ArrayList<>();
                for (String node : nodes) {
                    if (!TextUtils.isEmpty(node)) {
                        root = new File(root, node);
                        String oriPath = DocumentsBridge.buildPath(authority,
                                targetPath,
                                root.getAbsolutePath());
                        sequence.add(new TrailNode(node, oriPath, !root.isDirectory()));
                    }
                }
                if (fragment != null) {
                    String[] fragments = fragment.split(File.separator);
                    String archivePath = File.separator;
                    for (String node : fragments) {
                        if (!TextUtils.isEmpty(node)) {
                            archivePath = archivePath + node + File.separator;
                            ArchivePath archive = new ArchivePath(path, archivePath);
                            String oriPath = archive.toPath('\u0000');
                            sequence.add(new TrailNode(node, oriPath));
                        }
                    }
                }
                addNodes(sequence);
            }
        } catch (FileNotFoundException exp) {
            throw new IllegalArgumentException(exp);
        }
    }

    public boolean goBack() {
        int selection = selectionTracker.lastSelectionIndex();
        if (selection <= 0) {
            return false;
        }
        trimToNode(trailAdapter.getDataSet().getItem(selection - 1));
        return true;
    }

    public void navigateTo(int index) {
        trimAfter(index, true);
    }

    public void trimToNode(@NonNull TrailNode node) {
        DataSet<TrailNode> dataSet = trailAdapter.getDataSet();
        int index = dataSet.getItemIndex(node);
        int end = dataSet.getDataSize() - 1;
        if (index < 0 || index > end) {
            return;
        }
        if (index < end) {
            try {
                dataSet.remove(index + 1, end - index);
            } catch (ConcurrentModificationException e) {
                e.printStackTrace();
            }
        }
        selectionTracker.selectItem(index);
    }

    public void selectIndex(int index) {
        selectionTracker.selectItem(index);
    }

    public void setAuthority(@NonNull String authority) {
        this.authority = authority;
    }

    public void setReverseMode(boolean useReverse) {
        if (this.reverseMode == useReverse) {
            return;
        }
        this.reverseMode = useReverse;

        if (!useReverse) {
            // 移除当前选中节点之后的路径
            int selection = selectionTracker.lastSelectionIndex();
            int end = trailAdapter.getItemCount() - selection - 1;
            if (selection >= 0 && end > 0) {
                trailAdapter.getDataSet().remove(selection + 1,
                        end);
            }
        }
    }

    public void setRootFile(File file) {
        if (file.isDirectory()) {
            this.rootFile = file;
        }
    }

    public void setRootTrailNode(TrailNode node) {
        replaceNodes(node, false, true);
    }

    public void setSearchMode(boolean enabled) {
        if (searchMode == enabled) {
            return;
        }
        searchMode = enabled;
        if (enabled) {
            stopWatcher();
            return;
        }
        TrailNode node = getTrailNode();
        try {
            File file = resolveFile(node != null ? node.path : null);
            if (file != null) {
                watchDirectory(file.getAbsolutePath());
            }
        } catch (FileNotFoundException ignored) {
        }
        if (listener != null) {
            listener.onTrailRefreshed();
        }
    }

    private void watchDirectory(String path) {
        if (path == null) {
            return;
        }

        if (watcher != null) {
            if (Objects.equals(watcher.getPath(), path)) {
                return;
            }
        }
        watcher = new DirectoryWatcher(path);
        watcher.startWatching();
    }

    public void replaceNode(TrailNode node, boolean focus) {
        replaceNodes(node, false, focus);
    }

    public void replaceNodes(TrailNode path, boolean resetRootFile, boolean focus) {
        List<TrailNode> sequence = new ArrayList<>();
        sequence.add(path);
        trailAdapter.submitData(sequence);

        if (resetRootFile) {
            String ancestor = path.path;
            if (ancestor != null) {
                String authority = DocumentsUris.getRootId(ancestor);
                ConnectionLink root = FileExplorerProvider.getRoot(authority);
                if (root != null) {
                    setRootFile(root.file);
                }
            }
        }

        if (focus) {
            selectionTracker.selectItem(0);
        }
    }

    public void publishSelection() {
        nodeSubject.onNext(getTrailNode());
    }

    public class DirectoryWatcher extends FileObserver {

        public static final int EVENT_MASK = FileObserver.ATTRIB
                | FileObserver.CLOSE_WRITE
                | FileObserver.MOVED_FROM
                | FileObserver.MOVED_TO
                | FileObserver.CREATE
                | FileObserver.DELETE
                | FileObserver.DELETE_SELF
                | FileObserver.MOVE_SELF;

        public final String path;

        public DirectoryWatcher(String path) {
            super(path, EVENT_MASK);
            this.path = path;
        }

        public String getPath() {
            return path;
        }

        @Override
        public void onEvent(int event, final String fileName) {
            int mask = EVENT_MASK & event;
            if (mask == 0) {
                return;
            }
            switch (mask) {
                case CREATE:
                case DELETE:
                case MOVED_FROM:
                case MOVED_TO:
                    MediaScannerConnection.scanFile(
                            AppContextLike.getAppContext(),
                            new String[]{path + File.separator + fileName},
                            null,
                            null
                    );
                    TrailNodeView.this.post(() -> {
                        TrailNode node = getTrailNode();
                        if (node != null) {
                            nodeSubject.onNext(node);
                        }
                    });
                    break;
            }
        }
    }

    public static class DividerPainter implements DecorationFactory.DecorationPainter {

        public final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        public final int slantOffset;

        public DividerPainter() {
            paint.setColor(0xff657387);
            paint.setStrokeWidth(UnitUtils.dp2px(2));
            slantOffset = UnitUtils.dp2px(6);
        }

        @Override
        public void painting(RecyclerView parent, Canvas canvas,
                             Rect decoration, int position) {
            canvas.drawLine(decoration.right - slantOffset,
                    decoration.top,
                    decoration.left + slantOffset,
                    decoration.bottom,
                    paint);
        }
    }
}
