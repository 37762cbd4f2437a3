/*
 * Row holder for a single file selector that shows the check state, the formatted size as checkbox
 * text, the name and an icon. For the two types listed it loads a thumbnail from the selector's
 * file path, and otherwise it uses the selector's own drawable.
 */
package com.file.explorer.clean;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.LayoutRes;

import com.file.explorer.foundation.bean.SizeSelector;
import com.file.explorer.foundation.view.PictureView;
import com.file.explorer.widget.CheckBox;
import com.file.explorer.widget.CheckState;

public class SimpleChildViewHolder extends CheckableChildViewHolder {
    public final CheckBox checkBox;
    public final TextView nameText;
    public final PictureView iconView;

    public SimpleChildViewHolder(View itemView) {
        super(itemView);
        this.checkBox = itemView.findViewById(R.id.checkbox);
        this.nameText = itemView.findViewById(R.id.name);
        this.iconView = itemView.findViewById(R.id.icon);
    }

    public static SimpleChildViewHolder create(@LayoutRes int layoutRes, ViewGroup parent) {
        final View view = LayoutInflater.from(parent.getContext())
                .inflate(layoutRes, parent, false);
        return new SimpleChildViewHolder(view);
    }

    @Override
    public void setChecked(CheckState checked) {
        checkBox.setChecked(checked);
    }

    public void bindSelector(Context context, SizeSelector selector) {
        checkBox.setChecked(selector.checkState());
        final FileSizeFormatter.FormattedSize fs = FileSizeFormatter.formatBytes(selector.size());
        // The number and unit are joined with no separator, as in MultiPartChildViewHolder.
        checkBox.setText(fs.value + fs.unit);
        nameText.setText(selector.name());
        int type = selector.getType();
        // Types 8 and 7 show a thumbnail of the file itself
        if (type == 8 || type == 7) {
            iconView.loadImage("file://" + selector.getFilePath(), R.mipmap.ic_file_images);
        } else {
            iconView.setImageDrawable(selector.icon());
        }
    }
}
