package com.file.explorer.foundation.bean;

import android.graphics.drawable.Drawable;

import androidx.arch.ui.recycler.expand.Child;
import androidx.arch.ui.recycler.expand.Parent;

import com.file.explorer.widget.CheckState;

/**
 * A row of the junk list that can be checked for cleaning: its name, icon, size, file and type.
 */
public interface SizeSelector extends Child {

    String name();

    Drawable icon();

    long size();

    String getFilePath();

    int getType();

    CheckState checkState();

    void updateCheckState(CheckState checkState);

    /** True when the row is left out of cleaning whatever its check state. */
    boolean isExcluded();

    void attachParent(Parent<? extends Child> parent);

    Parent<? extends Child> getParent();
}
