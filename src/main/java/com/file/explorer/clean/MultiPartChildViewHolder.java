/*
 * Row holder for a selector with an icon, a name and a checkbox that carries the formatted size as
 * its text. create inflates the layout without attaching it, and bindSelector fills every view
 * from one SizeSelector. setChecked changes only the checkbox, so the check can be redrawn without
 * a full rebind.
 */
package com.file.explorer.clean;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.LayoutRes;

import com.file.explorer.foundation.bean.SizeSelector;
import com.file.explorer.widget.CheckBox;
import com.file.explorer.widget.CheckState;

public final class MultiPartChildViewHolder extends CheckableChildViewHolder {
    public final ImageView icon;
    public final TextView nameText;
    public final CheckBox checkBox;

    public MultiPartChildViewHolder(View itemView) {
        super(itemView);
        this.icon = itemView.findViewById(R.id.icon);
        this.nameText = itemView.findViewById(R.id.name);
        this.checkBox = itemView.findViewById(R.id.checkbox);
    }

    public static MultiPartChildViewHolder create(@LayoutRes int layoutRes, ViewGroup parent) {
        final View view = LayoutInflater.from(parent.getContext())
                .inflate(layoutRes, parent, false);
        return new MultiPartChildViewHolder(view);
    }

    @Override
    public void setChecked(CheckState checked) {
        checkBox.setChecked(checked);
    }

    public void bindSelector(Context context, SizeSelector selector) {
        final CheckState state = selector.checkState();
        checkBox.setChecked(state);
        nameText.setText(selector.name());
        final FileSizeFormatter.FormattedSize fs = FileSizeFormatter.formatBytes(selector.size());
        // The number and unit from FileSizeFormatter are joined with no separator.
        checkBox.setText(fs.value + fs.unit);
        icon.setImageDrawable(selector.icon());
    }


}
