/*
 * Mutable holder for an id, a type code, a text and a checked flag, with plain getters and setters
 * for each.
 */
package com.file.explorer.manager.space.clean.bean;

/**
 * None of the fields are final, so any holder of a CardItem can change them, including flipping
 * checked, and the change is visible to every other reference to the same instance.
 */
public class CardItem {
    public int id;
    public int type;
    public String text;
    public boolean checked;

    public CardItem(int id, int type, String text, boolean checked) {
        this.id = id;
        this.type = type;
        this.text = text;
        this.checked = checked;
    }

    public String getText() {
        return text;
    }

    public int getType() {
        return type;
    }

    public int getId() {
        return id;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setId(int id) {
        this.id = id;
    }
}
