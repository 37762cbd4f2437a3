package com.file.explorer.foundation.bean;

import java.io.Serializable;

/**
 * An entry of the home screen's category grid, handed to the category screen. Its type says
 * which files it lists; a child is the category opened from inside it, with its own label.
 */
public class Category implements Serializable {

    public final int type;
    public final String name;
    public int icon;
    public Category child;
    public String label;

    public Category(int type, String name) {
        this.type = type;
        this.name = name;
    }
}
