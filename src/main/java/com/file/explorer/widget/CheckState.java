package com.file.explorer.widget;

/**
 * The state of a check box that stands for a group: all, none or some of it checked.
 */
public enum CheckState {
    CHECKED, UNCHECKED, INDETERMINATE
}
