/*
 * Immutable record that bundles an integer id and a title with a Runnable; all three are fixed at
 * construction.
 */
package com.file.explorer.manager.space.clean.bean;

public final class ActionEntry {
    public final int id;
    public final String title;
    public final Runnable action;

    public ActionEntry(int id, String title, Runnable action) {
        this.id = id;
        this.title = title;
        this.action = action;
    }
}
