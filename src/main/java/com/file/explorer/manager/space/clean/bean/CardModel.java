/*
 * Immutable card data (title, type, count, subtitle) whose display text is computed by a
 * CardDescriber, plus a free-form tag slot. The text is built once in the constructor and rebuilt
 * only when refresh is called.
 */
package com.file.explorer.manager.space.clean.bean;

import com.file.explorer.manager.space.clean.home.presenter.CardDescriber;

public final class CardModel {
    public final String title;
    public final int type;
    public final int count;
    public final String subtitle;
    public final CardDescriber presenter;
    public String text;
    public Object tag;

    public CardModel(CardDescriber presenter, int type, String title, int count, String subtitle) {
        this.type = type;
        this.title = title;
        this.count = count;
        this.subtitle = subtitle;
        this.presenter = presenter;
        // All final fields are assigned before this call because describe receives the half-built
        // object; a null presenter throws NullPointerException here.
        text = presenter.describe(this, false);
    }

    public String getText() {
        return text;
    }

    public Object getTag() {
        return tag;
    }

    /**
     * Recomputes text from the presenter, passing force through; the only way text changes besides
     * assigning the public field directly.
     */
    public void refresh(boolean force) {
        text = presenter.describe(this, force);
    }

    public void setTag(Object tag) {
        this.tag = tag;
    }
}
