package com.file.explorer.clean;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.file.explorer.foundation.bean.SizeSelector;
import com.file.explorer.widget.CheckBox;
import com.file.explorer.widget.CheckState;

import java.util.ArrayList;
import java.util.List;

/**
 * The junk list: one row per group (icon, name, checked size, check box), followed by its
 * selectors while the group is expanded. Tapping a group expands or collapses it; its check box
 * checks or unchecks all of it, a row's check box toggles that row. Checking is possible once the
 * scan has finished and until the clean starts.
 */
public final class CleanAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public interface OnSizeChangedListener {
        void onSizeChanged(long totalSize);
    }

    private static final int TYPE_GROUP = 0;
    private static final int TYPE_FILE = 1;
    private static final int TYPE_APP = 2;

    public final List<JunkGroup> groups;
    public final List<Object> rows = new ArrayList<>();
    public OnSizeChangedListener listener;
    public boolean scanFinished;
    public boolean cleaning;

    public CleanAdapter(List<JunkGroup> groups) {
        this.groups = groups;
        buildRows();
    }

    public void setOnSizeChangedListener(OnSizeChangedListener listener) {
        this.listener = listener;
    }

    private void buildRows() {
        rows.clear();
        for (JunkGroup group : groups) {
            rows.add(group);
            if (group.expanded) {
                rows.addAll(group.getChildren());
            }
        }
    }

    public void notifyGroupChanged(JunkGroup group) {
        group.refreshCheckState();
        buildRows();
        notifyDataSetChanged();
    }

    public void finishScan() {
        scanFinished = true;
        for (JunkGroup group : groups) {
            group.refreshCheckState();
        }
        buildRows();
    }

    public void startClean() {
        cleaning = true;
        notifyDataSetChanged();
    }

    public long getTotalSize() {
        long total = 0;
        for (JunkGroup group : groups) {
            total += group.getSize();
        }
        return total;
    }

    private void onChecked() {
        buildRows();
        notifyDataSetChanged();
        if (listener != null) {
            listener.onSizeChanged(getTotalSize());
        }
    }

    @Override
    public int getItemCount() {
        return rows.size();
    }

    @Override
    public int getItemViewType(int position) {
        Object row = rows.get(position);
        return row instanceof JunkGroup ? TYPE_GROUP : row instanceof AppCacheSizeSelector ? TYPE_APP : TYPE_FILE;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == TYPE_GROUP) {
            return new GroupViewHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.clean_item_group, parent, false));
        }
        return viewType == TYPE_APP ? MultiPartChildViewHolder.create(R.layout.clean_item_app, parent)
                : SimpleChildViewHolder.create(R.layout.clean_item_file, parent);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        Object row = rows.get(position);
        boolean checkable = scanFinished && !cleaning;
        if (holder instanceof GroupViewHolder) {
            JunkGroup group = (JunkGroup) row;
            ((GroupViewHolder) holder).bind(group, checkable);
            holder.itemView.setOnClickListener(v -> {
                group.expanded = !group.expanded;
                buildRows();
                notifyDataSetChanged();
            });
            ((GroupViewHolder) holder).checkBox.setOnClickListener(v -> {
                group.setCheckState(group.isChecked() ? CheckState.UNCHECKED : CheckState.CHECKED);
                onChecked();
            });
            return;
        }
        SizeSelector selector = (SizeSelector) row;
        CheckBox checkBox;
        if (holder instanceof MultiPartChildViewHolder) {
            ((MultiPartChildViewHolder) holder).bindSelector(holder.itemView.getContext(), selector);
            checkBox = ((MultiPartChildViewHolder) holder).checkBox;
        } else {
            ((SimpleChildViewHolder) holder).bindSelector(holder.itemView.getContext(), selector);
            checkBox = ((SimpleChildViewHolder) holder).checkBox;
        }
        checkBox.setEnabled(checkable);
        checkBox.setOnClickListener(v -> {
            JunkGroup group = findGroup(selector);
            if (group != null) {
                group.toggleSelector(selector);
            }
            onChecked();
        });
    }

    private JunkGroup findGroup(SizeSelector selector) {
        for (JunkGroup group : groups) {
            if (group.indexOf(selector) >= 0) {
                return group;
            }
        }
        return null;
    }

    static final class GroupViewHolder extends CheckableChildViewHolder {
        final ImageView icon;
        final TextView nameText;
        final TextView sizeText;
        final CheckBox checkBox;

        GroupViewHolder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.icon);
            nameText = itemView.findViewById(R.id.name);
            sizeText = itemView.findViewById(R.id.size);
            checkBox = itemView.findViewById(R.id.checkbox);
        }

        void bind(JunkGroup group, boolean checkable) {
            // A group's count holds its icon's drawable id.
            icon.setImageResource(group.getCount());
            nameText.setText(group.name);
            FileSizeFormatter.FormattedSize fs = FileSizeFormatter.formatBytes(group.getSize());
            sizeText.setText(fs.value + fs.unit);
            setChecked(group.getCheckState());
            checkBox.setEnabled(checkable);
        }

        @Override
        public void setChecked(CheckState checked) {
            checkBox.setChecked(checked);
        }
    }
}
