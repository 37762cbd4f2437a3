/*
 * Contract that the context hosting the card fragments must meet; BaseCardFragment casts its
 * context to this type.
 */
package com.file.explorer.manager.space.clean.card;

public interface ToolkitHost {
    String getFrom();
    boolean shouldShowAd();
    String getResultType();
}
