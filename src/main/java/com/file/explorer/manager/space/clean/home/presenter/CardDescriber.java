package com.file.explorer.manager.space.clean.home.presenter;

import com.file.explorer.manager.space.clean.bean.CardModel;

/**
 * Implementations receive the card itself, so they can update it while producing its text.
 */
public interface CardDescriber {
    /**
     * Builds the description text of a tool card.
     */
    String describe(CardModel model, boolean isNotification);
}
