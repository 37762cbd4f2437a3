package com.file.explorer.foundation.bean;

/**
 * A category built up with its child, label and icon.
 */
public class Cate extends Category {

    public Cate(int type, String name) {
        super(type, name);
    }

    public Cate withChild(Cate child, String label, int icon) {
        this.child = child;
        this.label = label;
        this.icon = icon;
        return this;
    }

    public Cate withLabeledChild(Cate child, String label, int icon) {
        return withChild(child, label, icon);
    }

    public Cate withIcon(int icon) {
        this.icon = icon;
        return this;
    }
}
